/*
 * Drives ProjectEditor through the project-administration forms against the fixture project of
 * ProjectAdministrationTestCase. The leader test adds the extra fixture leaders and checks that
 * old and new leaders are all present. It then expels the extras one at a time, reloading after
 * each commit. The owner test hands ownership to the first extra leader and back, leaving the
 * fixture as it started. Each test runs through DBTestAdapter with the same-named Connection
 * overload.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.ProjectEditor;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectLeadersForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectOwnerForm;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.Assert;

public class ProjectAdministrationTest extends ProjectAdministrationTestCase {

	public ProjectAdministrationTest(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void testLeaderAdditionSubtraction() throws Throwable {
        new DBTestAdapter(this, "testLeaderAdditionSubtraction").runTest();
    }
	
	public void testLeaderAdditionSubtraction(Connection con) throws Exception {
	        ManageProjectLeadersForm form = new ManageProjectLeadersForm();
	        
	        ArrayList originalLeaderIds = ProjectAdministrationTestCase.getTestLeaderIds();
	        ArrayList additionalLeaderIds = ProjectAdministrationTestCase.getTestAdditionalLeaderIds();
	        
	        // The form takes the new leaders both as Integers and as decimal strings; for example,
	        // ids 7 and 9 become {"7", "9"}.
	        String[] addedLeaderIds = new String[additionalLeaderIds.size()];
	        for (int i = 0; i < additionalLeaderIds.size(); i++) {
	        	addedLeaderIds[i] = Integer.toString(((Integer)additionalLeaderIds.get(i)).intValue());
	        }
	        
	        //add and test
	        form.setProjectID(ProjectAdministrationTestCase.getTestProjectId());
        	form.setNewLeaders(additionalLeaderIds);
        	form.setNewProjectLeaderIds(addedLeaderIds);
	        // Each edit is committed and the project reloaded with getFull, so the checks read
	        // what was stored rather than what is in the form.
	        ProjectEditor.addProjectLeaders(form, con);
	        con.commit();
	        
	        Project project = ProjectQuery.getFull(ProjectAdministrationTestCase.getTestProjectId(), con);
	        ArrayList newLeaderIds = project.getProjectLeaders();
	        
	        assertContains(newLeaderIds,additionalLeaderIds);
	        assertContains(newLeaderIds,originalLeaderIds);
	        
	        //remove and test
	        for (int i = 0; i < additionalLeaderIds.size(); i++) {
	        	// Expels one extra leader per pass. After each pass the original leaders must
	        	// remain and the expelled id must be gone, so removing the wrong leader fails at
	        	// once.
	        	ManageProjectLeadersForm expelForm = new ManageProjectLeadersForm();
	        	Integer expelledLeader = (Integer)additionalLeaderIds.get(i);
	        	expelForm.setProjectID(ProjectAdministrationTestCase.getTestProjectId());
	        	expelForm.setDroppedLeader(expelledLeader);
	        	ProjectEditor.expelProjectLeader(expelForm, con);
	        	con.commit();
	        	
	        	Project updatedProject = ProjectQuery.getFull(ProjectAdministrationTestCase.getTestProjectId(), con);
	        	ArrayList remainingLeaderIds = updatedProject.getProjectLeaders();
	        	
	        	assertContains(remainingLeaderIds,originalLeaderIds);
	        	assertDoesNotContain(remainingLeaderIds,expelledLeader);
	        }
	 }
	
	 public void testOwnerUpdate() throws Throwable {
		 new DBTestAdapter(this, "testOwnerUpdate").runTest();
	 }
	 
	 public void testOwnerUpdate(Connection con) throws Exception {
		 ManageProjectOwnerForm form = new ManageProjectOwnerForm();
		 
		 Integer originalOwnerId = ProjectAdministrationTestCase.getTestProjectOwnerId();
		 // Index 0 requires the fixture to supply at least one additional leader.
		 Integer updatedOwnerId = (Integer)ProjectAdministrationTestCase.getTestAdditionalLeaderIds().get(0);
		 
		 //Change the owner to an additional leader and test
		 form.setProjectID(ProjectAdministrationTestCase.getTestProjectId());
		 form.setOwnerID(updatedOwnerId);
		 ProjectEditor.updateProjectOwner(form, con);
		 con.commit();
		 
		 Project project = ProjectQuery.getFull(ProjectAdministrationTestCase.getTestProjectId(), con);
		 Assert.assertEquals(updatedOwnerId.intValue(), project.getOwnerUserId().intValue());
		 
		//Change the owner back to the original owner and test
		 form.setOwnerID(originalOwnerId);
		 // Restores the original owner so later tests see the fixture unchanged.
		 ProjectEditor.updateProjectOwner(form, con);
		 con.commit();
		 
		 project = ProjectQuery.getFull(ProjectAdministrationTestCase.getTestProjectId(), con);
		 Assert.assertEquals(originalOwnerId.intValue(), project.getOwnerUserId().intValue());
	 }
	 
	 /**
	  * Passes when every element of subset is in fullList, compared with equals; an empty subset
	  * always passes.
	  */
	 public void assertContains(ArrayList fullList, ArrayList subset) {
		 if (fullList.containsAll(subset)) {
			 return; //test passed
		 } else {
			 Assert.fail("FullList did not contain subset");
		 }
	 }
	 
	 /**
	  * Fails, naming the offending id, when fullList holds an element equal to it.
	  */
	 public void assertDoesNotContain(ArrayList fullList, Integer id) {
		 if (fullList.contains(id)) {
			 Assert.fail(new StringBuffer().append("Error: ").append(id.intValue()).append(" found in fullList").toString()); 
		 }
	 }
}
