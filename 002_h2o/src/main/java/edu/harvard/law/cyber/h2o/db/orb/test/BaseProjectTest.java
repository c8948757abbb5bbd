/*
 * JUnit 3 tests that exercise the Project persistence layer against a live JDBC connection: get by
 * id, per-column query restrictions, insert, update, save, delete, two id-list links and ordering.
 * Every test gets its connection in setUp from a WorkingDataGenerator, whose data is loaded only
 * once per run because of a static flag. Most tests insert a row through
 * ProjectTest.insertProject, commit and re-read it with ProjectQuery, compare it field by field,
 * and delete it in a finally block. suite() registers ProjectTest rather than this class, and the
 * static value helpers here fill and mutate a Project's columns.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test methods rely on the working data holding a Project with id 1, and on ids 1 and 2 being
 * valid as link targets.
 */
public class BaseProjectTest extends TestCase {   

  protected static Random random = new Random();
  /**
   * Static, so it stays false for the rest of the JVM after the first setUp has loaded the data;
   * later tests reuse rows that earlier tests committed.
   */
  private static boolean loadWorkingData = true;
 
  /**
   * Committed at the start and end of every test, so each test begins and ends outside an open
   * transaction.
   */
  protected java.sql.Connection testDb;
  /**
   * Recreated per test, but load() runs only on the first one; later instances serve only to
   * supply the connection.
   */
  WorkingDataGenerator workingData;
        
  public BaseProjectTest(String c) {
    super(c);
  }
   
  /**
   * Same order as TestCase.runBare, setUp then runTest then tearDown, except that any
   * java.lang.Exception is printed before being rethrown. Errors, and JUnit 3 assertion failures
   * are Errors, pass through unprinted. tearDown runs in finally, so the connection is committed
   * even when a test fails.
   */
  public void runBare() throws Throwable {
    setUp();
    try {
      runTest();
    } catch (java.lang.Exception e) {
      // Printing here puts the stack trace on the console even if the runner reports the failure
      // somewhere else; rethrowing keeps the test marked as failed.
      e.printStackTrace();
      throw e;
    } finally {
      tearDown();
    }
  }
        
  /**
   * H2O.init() must run before the generator is built or the data is loaded, since both may depend
   * on the initialised application.
   */
  protected void setUp() throws Exception {
    H2O.init();    
    workingData = new WorkingDataGenerator();
    // After the first test the flag is false, so no reload happens; rows a test leaves behind stay
    // visible to the tests that follow.
    if(loadWorkingData) {
      workingData.load();
      loadWorkingData = false;
    }
    testDb = workingData.exposeConnection();
    // Commits anything pending from loading or from an earlier test before this test starts.
    testDb.commit();
  }
        
  /**
   * Commits whatever the test left open, including deletes made in the tests' finally blocks.
   */
  protected void tearDown() throws Exception {
    testDb.commit();
  }

  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    // Looks up ProjectTest by name on first use and keeps it in projectTestClass, so later calls
    // reuse the cached Class.
    suite.addTestSuite(projectTestClass == null ? (projectTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.ProjectTest")) : projectTestClass);
    return suite;
  }

  /**
   * Depends on the working data: a row with id 1 must exist, or get fails or returns null.
   */
  public void testProjectGet() throws Exception {
    Project obj = ProjectQuery.get(new Integer(1), testDb);
    if (obj == null) Assert.fail("no obj returned");
    Assert.assertEquals("id", new Integer(1), obj.getId());
  }

  /**
   * Passes only if the query returns exactly one row and that row's id equals id. Zero rows or
   * duplicates fail on the length check before the id is looked at.
   */
  public void assertObjExists(String message, Integer id, ProjectQueryBuilder qb) throws Exception {
    ArrayList objs = ProjectQuery.getList(qb, testDb);
    Assert.assertEquals(message + " list length", 1, objs.size());
    Assert.assertEquals(message + " id", id, ((Project) objs.get(0)).getId());
  }

  /**
   * Each block restricts by id plus one column set to the row's own value, so a correct
   * restriction must still match exactly that one row. A wrong SQL clause for that column yields
   * zero rows and fails the length check in assertObjExists.
   */
  public void testProjectQueryBuilder() throws Exception {
    Project obj = ProjectQuery.get(new Integer(1), testDb);
    obj = ProjectQuery.get(obj.getId(), testDb)
;
    ProjectQueryBuilder qb = new ProjectQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    assertObjExists("id", obj.getId(), qb );

  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId() );
    // The name filter is applied only for a non-null name under 128 characters. It is upper-cased,
    // so a match shows that the comparison ignores case, e.g. "Foo" found by "FOO"; otherwise the
    // block checks the id restriction alone.
    if (obj.getName() !=  null &&  obj.getName().toString() !=  null && obj.getName().toString().length() < 128 )  {
    	qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase()));
    }	
    assertObjExists("name", obj.getId(), qb );
  
   
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    // Dates are restricted by the exact value read back from the database, so any precision lost
    // on storage already shows in obj.
    qb.restrictStartDate( obj.getStartDate());
    assertObjExists("startDate", obj.getId(), qb );
  
    
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictOwnerUserId( obj.getOwnerUserId() );
    assertObjExists("ownerUserId", obj.getId(), qb );
  
   
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictEndDate( obj.getEndDate());
    assertObjExists("endDate", obj.getId(), qb );
  
    
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictRegistrationDeadline( obj.getRegistrationDeadline()); 
    assertObjExists("registrationDeadline", obj.getId(), qb );
  
    
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId()); 
    // Same guard as the name: a null or 128-plus-character affiliation leaves only the id
    // restriction, and the assertion still passes.
    if ( obj.getAffiliation() !=  null &&  obj.getAffiliation().length() < 128 )  {
    	qb.restrictAffiliation( obj.getAffiliation() );
    }
    assertObjExists("affiliation", obj.getId(), qb );
  
    
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId()); 
    if ( obj.getKeywords() !=  null &&  obj.getKeywords().length() < 128 )  {
       qb.restrictKeywords( obj.getKeywords() );
    }
    assertObjExists("keywords", obj.getId(), qb );
  
    
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    if ( obj.getDescription() !=  null &&  obj.getDescription().length() < 128 )  {
       qb.restrictDescription( obj.getDescription() );
    }
    assertObjExists("description", obj.getId(), qb );
  
    // Non-string columns are restricted without a null guard, so the builder must accept whatever
    // value the row holds.
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictUseBoards(obj.getUseBoards());
    assertObjExists("useBoards", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictRotisserieVisibility(obj.getRotisserieVisibility());
    assertObjExists("RotisserieVisibility", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictMessageBoardVisibility(obj.getMessageBoardVisibility());
    assertObjExists("MessageBoardVisibility", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictProjectRegistration(obj.getProjectRegistration());
    assertObjExists("projectRegistration", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictSystemShow(obj.getSystemShow());
    assertObjExists("systemShow", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    qb.restrictRotisserieInvitationPolicy(obj.getRotisserieInvitationPolicy());
    assertObjExists("rotisserieInvitationPolicy", obj.getId(), qb );
  
       
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    if ( obj.getLicense() !=  null &&  obj.getLicense().length() < 128 )  {
       qb.restrictLicense( obj.getLicense() );
    }
    assertObjExists("license", obj.getId(), qb );
  
    qb = new ProjectQueryBuilder();
    qb.restrictId( obj.getId());
    if ( obj.getDefaultFileLicense() !=  null &&  obj.getDefaultFileLicense().length() < 128 )  {
       qb.restrictDefaultFileLicense( obj.getDefaultFileLicense() );
    }
    assertObjExists("defaultFileLicense", obj.getId(), qb );
  
  }

  /**
   * Fills every column with fresh values: strings carry a millisecond timestamp tag, dates are set
   * to now, Integers to 1 and Booleans to false. setBaseProjectUpdateValues later relies on these
   * non-null values when it flips and increments them.
   */
  protected static void setBaseProjectInsertValues(Project obj) {
    int i = 0;
    // The timestamp tag makes each inserted row's strings differ from earlier ones, e.g. a
    // 13-digit tag gives "name " plus 13 digits, 18 characters in all.
    String tag = Long.toString(System.currentTimeMillis());

    String testString = "name " +  tag;
    // Only strings longer than 128 are cut, and they are cut to 127 characters: 130 characters
    // become 127, while exactly 128 stays as it is.
    if (testString.length() >  128 ) testString = testString.substring(0, 127);
    obj.setName(new CaseInsensitiveString(testString));
    
    // Start, end and registration dates all get the current time; the tests compare them within
    // one second rather than exactly.
    obj.setStartDate(new java.util.Date());
    
    obj.setOwnerUserId( new Integer(1) );
    
    obj.setEndDate(new java.util.Date());
    
    obj.setRegistrationDeadline(new java.util.Date());
    
        testString = "affiliation " +  tag;
       if (testString.length() >  128 ) testString = testString.substring(0, 127);
    obj.setAffiliation(testString);
    
        testString = "keywords " +  tag;
       // Keywords use the larger bound: over 256 characters is cut to 255.
       if (testString.length() >  256 ) testString = testString.substring(0, 255);
    obj.setKeywords(testString);
    
        testString = "description " +  tag;
       if (testString.length() >  128 ) testString = testString.substring(0, 127);
    obj.setDescription(testString);
    
    // Gives Booleans false and Integers 1, so the update step yields true and 2 and every column
    // changes.
    obj.setUseBoards( new Boolean(false) );
    
    obj.setRotisserieVisibility( new Integer(1) );
    
    obj.setMessageBoardVisibility( new Integer(1) );
    
    obj.setProjectRegistration( new Integer(1) );
    
    obj.setSystemShow( new Boolean(false) );
    
    obj.setRotisserieInvitationPolicy( new Integer(1) );
    
        testString = "license " +  tag;
       if (testString.length() >  128 ) testString = testString.substring(0, 127);
    obj.setLicense(testString);
    
        testString = "defaultFileLicense " +  tag;
       if (testString.length() >  128 ) testString = testString.substring(0, 127);
    obj.setDefaultFileLicense(testString);
    
  }
  /**
   * All insert-based tests go through here, so the row creation in ProjectTest.insertProject
   * decides what values the row starts with.
   */
  protected Project insertProject()
    throws Exception {

    return ProjectTest.insertProject(testDb);
  }

  
  


  /**
   * Deletes a fresh row, commits, then expects get to throw ProjectNotFoundException rather than
   * return null.
   */
  public void testDeleteProject () throws Exception {  
    Project obj = insertProject();
    Integer id = obj.getId();
    ProjectQuery.delete(obj, testDb);
    // Commit before the lookup, so the read sees the delete as committed state.
    testDb.commit();
    boolean caughtException = false;
    try {
      ProjectQuery.get(id, testDb);
    } catch (ProjectNotFoundException e) {
      caughtException = true;
    }
    
    if (!caughtException) {
      // The message string is passed as the only argument, so assertNull gets a non-null object
      // and fails; this is the branch where get found the row anyway.
      Assert.assertNull("deleted obj still exists");
    }
  }

  /**
   * Round-trips one inserted row: each column read back must equal what was set. The finally block
   * deletes the row whatever the outcome.
   */
  public void testProjectInsert() throws Exception {
    Project obj = insertProject();
    try {
      Project compObj = ProjectQuery.get(obj.getId(), testDb);
      
      Assert.assertEquals("projects_id", obj.getId(), compObj.getId());

      
                 Assert.assertEquals("name", obj.getName(), compObj.getName());
                
                 // Timestamps are compared as epoch milliseconds and may differ by up to 1000 ms;
                 // e.g. a value of 5000 set and 5400 read back passes.
                 H2OAssert.assertWithin("start_date", obj.getStartDate().getTime(), compObj.getStartDate().getTime(), (long)1000);
                
                 Assert.assertEquals("owner_users_id", obj.getOwnerUserId(), compObj.getOwnerUserId());
                
                 H2OAssert.assertWithin("end_date", obj.getEndDate().getTime(), compObj.getEndDate().getTime(), (long)1000);
                
                 H2OAssert.assertWithin("registration_deadline", obj.getRegistrationDeadline().getTime(), compObj.getRegistrationDeadline().getTime(), (long)1000);
                 Assert.assertEquals("affiliation", obj.getAffiliation(), compObj.getAffiliation());
                 Assert.assertEquals("keywords", obj.getKeywords(), compObj.getKeywords());
                 Assert.assertEquals("description", obj.getDescription(), compObj.getDescription());
                 Assert.assertEquals("use_boards", obj.getUseBoards(), compObj.getUseBoards());
                 Assert.assertEquals("rotisserie_visibility", obj.getRotisserieVisibility(), compObj.getRotisserieVisibility());
                 Assert.assertEquals("board_visibility", obj.getMessageBoardVisibility(), compObj.getMessageBoardVisibility());
                 Assert.assertEquals("project_registration", obj.getProjectRegistration(), compObj.getProjectRegistration());
                 Assert.assertEquals("system_show", obj.getSystemShow(), compObj.getSystemShow());
                 Assert.assertEquals("rotisserie_invitation_policy", obj.getRotisserieInvitationPolicy(), compObj.getRotisserieInvitationPolicy());        
                   Assert.assertEquals("license", obj.getLicense(), compObj.getLicense());
                
                 Assert.assertEquals("default_file_license", obj.getDefaultFileLicense(), compObj.getDefaultFileLicense());
                    }
    catch (java.lang.Exception e) {
      throw e;
    }
    finally {
      // Cleanup runs after both success and assertion failure; the delete is committed by
      // tearDown.
      ProjectQuery.delete(obj, testDb);
    }
  }

  /**
   * Precondition: every Boolean and Integer column must be non-null, since booleanValue() and
   * intValue() are called on them; values from setBaseProjectInsertValues satisfy this. Each
   * column is changed so that an update that skips a column is caught.
   */
  protected static void setBaseProjectUpdateValues(Project obj) {
   // String concatenation calls toString on the name, e.g. "name 42" becomes "Uname 42"; repeated
   // calls keep adding "U" until the length bound cuts the string.
   String newString = "U" +  obj.getName() ;
   if (newString.length() >  128 ) newString = newString.substring(0, 127);
     
    obj.setName(new CaseInsensitiveString(newString));
       obj.setStartDate(new java.util.Date() );
       obj.setOwnerUserId( new Integer(2) );
       obj.setEndDate(new java.util.Date() );
       obj.setRegistrationDeadline(new java.util.Date() );
   newString = "U" +  obj.getAffiliation() ;
   if (newString.length() >  128 ) newString = newString.substring(0, 127);
     
    obj.setAffiliation(newString);
   newString = "U" +  obj.getKeywords() ;
   // Keywords again use the 256/255 bound instead of 128/127.
   if (newString.length() >  256 ) newString = newString.substring(0, 255);
     
    obj.setKeywords(newString);
   newString = "U" +  obj.getDescription() ;
   if (newString.length() >  128 ) newString = newString.substring(0, 127);
     
    obj.setDescription(newString);
     // Booleans are inverted and Integers incremented, e.g. rotisserieVisibility 1 becomes 2, so
     // each new value differs from the stored one.
     obj.setUseBoards( new Boolean(!obj.getUseBoards().booleanValue()) );
     // No bound is applied to the increment; repeated updates keep raising the value.
     obj.setRotisserieVisibility( new Integer(obj.getRotisserieVisibility().intValue() + 1) );
      obj.setMessageBoardVisibility( new Integer(obj.getMessageBoardVisibility().intValue() + 1) );
      obj.setProjectRegistration( new Integer(obj.getProjectRegistration().intValue() + 1) );
      obj.setSystemShow( new Boolean(!obj.getSystemShow().booleanValue()) );
      obj.setRotisserieInvitationPolicy( new Integer(obj.getRotisserieInvitationPolicy().intValue() + 1) );
   newString = "U" +  obj.getLicense() ;
   if (newString.length() >  128 ) newString = newString.substring(0, 127);
     
    obj.setLicense(newString);
   newString = "U" +  obj.getDefaultFileLicense() ;
   if (newString.length() >  128 ) newString = newString.substring(0, 127);
     
    obj.setDefaultFileLicense(newString);
     }
  

  /**
   * Updates an inserted row with the ProjectTest.setProjectUpdateValues values, commits, re-reads
   * it and compares every column, using the same one-second window for dates.
   */
  public void testProjectUpdate() throws Exception {
    Project obj = insertProject();
    try {
      // Calls ProjectTest's update-value method rather than setBaseProjectUpdateValues directly,
      // so what changes is decided in ProjectTest.
      ProjectTest.setProjectUpdateValues(obj);
      ProjectQuery.update(obj, testDb);
      // Committing before get makes sure the comparison reads the stored row, not only uncommitted
      // state.
      testDb.commit();
      Project compObj = ProjectQuery.get(obj.getId(), testDb);
      if (compObj == null) Assert.fail("unable to find updated object");
      Assert.assertEquals("id", obj.getId(), compObj.getId());
      Assert.assertEquals("name" ,obj.getName(), compObj.getName());
       H2OAssert.assertWithin("startDate" ,obj.getStartDate().getTime(), compObj.getStartDate().getTime(), (long)1000);
       Assert.assertEquals("ownerUserId" ,obj.getOwnerUserId(), compObj.getOwnerUserId());
       H2OAssert.assertWithin("endDate" ,obj.getEndDate().getTime(), compObj.getEndDate().getTime(), (long)1000);
       H2OAssert.assertWithin("registrationDeadline" ,obj.getRegistrationDeadline().getTime(), compObj.getRegistrationDeadline().getTime(), (long)1000);
       Assert.assertEquals("affiliation" ,obj.getAffiliation(), compObj.getAffiliation());
       Assert.assertEquals("keywords" ,obj.getKeywords(), compObj.getKeywords());
       Assert.assertEquals("description" ,obj.getDescription(), compObj.getDescription());
       Assert.assertEquals("useBoards" ,obj.getUseBoards(), compObj.getUseBoards());
       Assert.assertEquals("RotisserieVisibility" ,obj.getRotisserieVisibility(), compObj.getRotisserieVisibility());
       Assert.assertEquals("MessageBoardVisibility" ,obj.getMessageBoardVisibility(), compObj.getMessageBoardVisibility());
       Assert.assertEquals("projectRegistration" ,obj.getProjectRegistration(), compObj.getProjectRegistration());
       Assert.assertEquals("systemShow" ,obj.getSystemShow(), compObj.getSystemShow());
       Assert.assertEquals("rotisserieInvitationPolicy" ,obj.getRotisserieInvitationPolicy(), compObj.getRotisserieInvitationPolicy());
       Assert.assertEquals("license" ,obj.getLicense(), compObj.getLicense());
       Assert.assertEquals("defaultFileLicense" ,obj.getDefaultFileLicense(), compObj.getDefaultFileLicense());
       }
     catch (java.lang.Exception e) {
       throw e;
     }
     finally {
       ProjectQuery.delete(obj, testDb);
     }
  }
  /**
   * Checks both branches of save: first on a row that already exists, which must behave as an
   * update, then on a new Project, which must behave as an insert.
   */
  public void testProjectSave() throws Exception {
    Project obj = insertProject();
    Project newObj = new Project();
    try {
      ProjectTest.setProjectUpdateValues(obj);
      // obj already has an id from insertProject, so this save must keep that id and change the
      // stored columns.
      ProjectQuery.save(obj, testDb);
      testDb.commit();
      
      Project compObj = ProjectQuery.get(obj.getId(), testDb);
      if (compObj == null) Assert.fail("Unable to find saved (updated) object");
      Assert.assertEquals("id", obj.getId(), compObj.getId());
      Assert.assertEquals("name" ,obj.getName(), compObj.getName());
       H2OAssert.assertWithin("startDate" ,obj.getStartDate().getTime(), compObj.getStartDate().getTime(), (long)1000);
       Assert.assertEquals("ownerUserId" ,obj.getOwnerUserId(), compObj.getOwnerUserId());
       H2OAssert.assertWithin("endDate" ,obj.getEndDate().getTime(), compObj.getEndDate().getTime(), (long)1000);
       H2OAssert.assertWithin("registrationDeadline" ,obj.getRegistrationDeadline().getTime(), compObj.getRegistrationDeadline().getTime(), (long)1000);
       Assert.assertEquals("affiliation" ,obj.getAffiliation(), compObj.getAffiliation());
       Assert.assertEquals("keywords" ,obj.getKeywords(), compObj.getKeywords());
       Assert.assertEquals("description" ,obj.getDescription(), compObj.getDescription());
       Assert.assertEquals("useBoards" ,obj.getUseBoards(), compObj.getUseBoards());
       Assert.assertEquals("RotisserieVisibility" ,obj.getRotisserieVisibility(), compObj.getRotisserieVisibility());
       Assert.assertEquals("MessageBoardVisibility" ,obj.getMessageBoardVisibility(), compObj.getMessageBoardVisibility());
       Assert.assertEquals("projectRegistration" ,obj.getProjectRegistration(), compObj.getProjectRegistration());
       Assert.assertEquals("systemShow" ,obj.getSystemShow(), compObj.getSystemShow());
       Assert.assertEquals("rotisserieInvitationPolicy" ,obj.getRotisserieInvitationPolicy(), compObj.getRotisserieInvitationPolicy());
       Assert.assertEquals("license" ,obj.getLicense(), compObj.getLicense());
       Assert.assertEquals("defaultFileLicense" ,obj.getDefaultFileLicense(), compObj.getDefaultFileLicense());
       
      // newObj has never been stored; after save it must carry an id, or the get below cannot find
      // it.
      ProjectTest.setProjectInsertValues(newObj);
      ProjectQuery.save(newObj, testDb);
      testDb.commit();
      
      // Reads back by the id that save assigned and compares every column, the same way as the
      // update branch.
      Project compNewObj = ProjectQuery.get(newObj.getId(), testDb);
      if (compNewObj == null) Assert.fail("Unable to find saved (inserted) object.");
      Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
      Assert.assertEquals("name" ,newObj.getName(), compNewObj.getName());
       H2OAssert.assertWithin("startDate" ,newObj.getStartDate().getTime(), compNewObj.getStartDate().getTime(), (long)1000);
       Assert.assertEquals("ownerUserId" ,newObj.getOwnerUserId(), compNewObj.getOwnerUserId());
       H2OAssert.assertWithin("endDate" ,newObj.getEndDate().getTime(), compNewObj.getEndDate().getTime(), (long)1000);
       H2OAssert.assertWithin("registrationDeadline" ,newObj.getRegistrationDeadline().getTime(), compNewObj.getRegistrationDeadline().getTime(), (long)1000);
       Assert.assertEquals("affiliation" ,newObj.getAffiliation(), compNewObj.getAffiliation());
       Assert.assertEquals("keywords" ,newObj.getKeywords(), compNewObj.getKeywords());
       Assert.assertEquals("description" ,newObj.getDescription(), compNewObj.getDescription());
       Assert.assertEquals("useBoards" ,newObj.getUseBoards(), compNewObj.getUseBoards());
       Assert.assertEquals("RotisserieVisibility" ,newObj.getRotisserieVisibility(), compNewObj.getRotisserieVisibility());
       Assert.assertEquals("MessageBoardVisibility" ,newObj.getMessageBoardVisibility(), compNewObj.getMessageBoardVisibility());
       Assert.assertEquals("projectRegistration" ,newObj.getProjectRegistration(), compNewObj.getProjectRegistration());
       Assert.assertEquals("systemShow" ,newObj.getSystemShow(), compNewObj.getSystemShow());
       Assert.assertEquals("rotisserieInvitationPolicy" ,newObj.getRotisserieInvitationPolicy(), compNewObj.getRotisserieInvitationPolicy());
       Assert.assertEquals("license" ,newObj.getLicense(), compNewObj.getLicense());
       Assert.assertEquals("defaultFileLicense" ,newObj.getDefaultFileLicense(), compNewObj.getDefaultFileLicense());
       }
    catch (java.lang.Exception e) {
      throw e;
    }
    finally {
      // Both rows are deleted here, the updated original and the newly inserted one.
      ProjectQuery.delete(obj, testDb);
      ProjectQuery.delete(newObj, testDb);
    }
  }

 
  /**
   * Fixed link ids 1 and 2 in ascending order, so get(0) and get(1) stay 1 and 2 after the sorts
   * in the link test.
   */
  public ArrayList getProjectParticipants() throws Exception {
    ArrayList ids = new ArrayList();
    ids.add(new Integer(1));
    ids.add(new Integer(2));
    return ids;
  }

  /**
   * Three phases against the participant link list: set one id, replace it with both ids, then
   * remove the first. Each phase is saved with update and commit, and then read back.
   */
  public void testProjectProjectParticipants() throws Exception {
    ArrayList expectedLinkIds = getProjectParticipants();
    Project obj = insertProject();
    try {
       
      // Starts from an empty list so the first update stores exactly one link, whatever
      // insertProject left in place.
      obj.setProjectParticipants(new ArrayList());
      obj.addToProjectParticipants((Integer) expectedLinkIds.get(0));
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      Project compObj = ProjectQuery.get(obj.getId(), testDb);
      ArrayList compLinkIds = ProjectQuery.getProjectParticipants(obj, testDb);
      Assert.assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
      Assert.assertEquals("add 1 - list length", 1, compLinkIds.size());

      
      
      // Replaces the whole list; the read back must then hold both ids.
      obj.setProjectParticipants(expectedLinkIds);
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      compLinkIds = ProjectQuery.getProjectParticipants(obj, testDb);
      
      // Sorted before comparing, because the order in which links are returned is not relied on.
      Collections.sort(expectedLinkIds);
      Collections.sort(compLinkIds);
      Assert.assertEquals("add 2", expectedLinkIds, compLinkIds);

      
      
      // Removing id 1 should leave only id 2, the element at index 1 of the sorted expected list.
      obj.removeFromProjectParticipants((Integer) expectedLinkIds.get(0));
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      ProjectQueryBuilder qb = new ProjectQueryBuilder();
      qb.restrictId(obj.getId());
      // The attach flag makes getList fill the participant list on the returned Project, which
      // tests that loading path rather than the getProjectParticipants query used earlier.
      qb.setAttachProjectParticipants(true);
      compObj = (Project) ProjectQuery.getList(qb, testDb).get(0);
      compLinkIds = compObj.getProjectParticipants();
      Assert.assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
      Assert.assertEquals("remove - list length", 1, compLinkIds.size());

    }
    catch (java.lang.Exception e) {
      throw e;
    }
    finally {      
      ProjectQuery.delete(obj, testDb);
    }
  }
  
  /**
   * Same fixed ids 1 and 2 as the participant list, used for the leader link list.
   */
  public ArrayList getProjectLeaders() throws Exception {
    ArrayList ids = new ArrayList();
    ids.add(new Integer(1));
    ids.add(new Integer(2));
    return ids;
  }

  /**
   * Same three phases as the participant test (one link, two links, remove the first), run against
   * the leader link list and its setAttachProjectLeaders loading path.
   */
  public void testProjectProjectLeaders() throws Exception {
    ArrayList expectedLinkIds = getProjectLeaders();
    Project obj = insertProject();
    try {
       
      obj.setProjectLeaders(new ArrayList());
      obj.addToProjectLeaders((Integer) expectedLinkIds.get(0));
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      Project compObj = ProjectQuery.get(obj.getId(), testDb);
      ArrayList compLinkIds = ProjectQuery.getProjectLeaders(obj, testDb);
      Assert.assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
      Assert.assertEquals("add 1 - list length", 1, compLinkIds.size());

      
      
      obj.setProjectLeaders(expectedLinkIds);
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      compLinkIds = ProjectQuery.getProjectLeaders(obj, testDb);
      
      Collections.sort(expectedLinkIds);
      Collections.sort(compLinkIds);
      Assert.assertEquals("add 2", expectedLinkIds, compLinkIds);

      
      
      obj.removeFromProjectLeaders((Integer) expectedLinkIds.get(0));
      ProjectQuery.update(obj, testDb);
      testDb.commit();
      
      ProjectQueryBuilder qb = new ProjectQueryBuilder();
      qb.restrictId(obj.getId());
      qb.setAttachProjectLeaders(true);
      compObj = (Project) ProjectQuery.getList(qb, testDb).get(0);
      compLinkIds = compObj.getProjectLeaders();
      Assert.assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
      Assert.assertEquals("remove - list length", 1, compLinkIds.size());

    }
    catch (java.lang.Exception e) {
      throw e;
    }
    finally {      
      ProjectQuery.delete(obj, testDb);
    }
  }
  
    

  /**
   * Fetches at most 10 rows with id below 100, ordered by one column, and checks that each value
   * is not smaller than the value before it. Fewer than two rows makes the loop check nothing.
   */
  public void testProjectOrderBy() throws Exception {
    ProjectQueryBuilder qb;
    ArrayList objs;
    qb = new ProjectQueryBuilder();
    
    // The two-argument restrictId form takes a comparison operator, here id < 100, instead of
    // equality.
    qb.restrictId("<", new Integer(100));

    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = ProjectQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      Integer cur =  ((Project) objs.get(i)).getId();
      Integer prev = ((Project) objs.get(i - 1)).getId();
      // Rows whose current value is null are skipped; prev is passed to compareTo, so a non-null
      // value after a null one throws.
      if(cur != null && cur.compareTo(prev) < 0) Assert.fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
    }
  
  
    // Same ascending check, ordered by owner user id instead of id.
    if (true){
      qb = new ProjectQueryBuilder();
      qb.restrictId("<", new Integer(100));
      qb.orderByOwnerUserId();
      qb.setRowLimit(new Integer(10));
      objs = ProjectQuery.getList(qb, testDb);
      for (int i = 1; i < objs.size(); i++) {
        Integer cur =  ((Project) objs.get(i)).getOwnerUserId();
        Integer prev = ((Project) objs.get(i - 1)).getOwnerUserId();
        if(cur != null && cur.compareTo(prev) < 0) Assert.fail("OwnerUserId sort failed at row " + i + "(" + prev + " / " + cur + ")");
       }
    }
  }

  
  /**
   * Cache for the ProjectTest Class, filled on the first call to suite().
   */
  static Class projectTestClass;
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
   * such as suite() need not declare it.
   */
  static Class classForName(String x) {
    try {
      return Class.forName(x);
    } catch (ClassNotFoundException ex) {
      // Only the message of the original exception is kept in the new error.
      throw new NoClassDefFoundError (ex.getMessage());
    }
  }
}
