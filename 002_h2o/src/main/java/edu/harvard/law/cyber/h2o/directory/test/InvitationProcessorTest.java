/*
 * Exercises InvitationProcessor.getConfirmedRecipientProjects against live database rows. The test
 * builds a user, a rotisserie with a current round, and five projects that cover the cases the
 * processor must tell apart, then commits them. It submits all five ids as a form would. It
 * expects every project to be confirmed except the ask-policy one that the user neither owns nor
 * leads and that is not already a recipient. setUp runs H2O.init before opening the connection,
 * and tearDown commits and closes it.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.test.ProjectTest;
import edu.harvard.law.cyber.h2o.db.orb.test.RotisserieTest;
import edu.harvard.law.cyber.h2o.db.orb.test.RoundTest;
import edu.harvard.law.cyber.h2o.db.orb.test.UserTest;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.orb.DBBase;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.Assert;
import junit.framework.TestCase;

public class InvitationProcessorTest extends TestCase {
	private Connection db;
	
	public InvitationProcessorTest(String name) {
        super(name);
    }
	
	protected void setUp() throws Exception {
		H2O.init();
		db = DBBase.getConnection();
	}
	
	protected void tearDown() throws Exception {
		// db stays null if setUp failed before getConnection, and this guard skips commit and
		// close in that case.
		if (db != null){
			db.commit();
			db.close();
		}
	}
	
	public void testGetConfirmedRecipientProjects() throws Exception {
		// Every variable starts as null, so the finally block can hand each one to deleteNull even
		// when setup stops partway.
		User currentUser = null;
		Rotisserie rotisserie = null;
		Round round = null;
		Project ownedProject = null;
		Project ledProject = null;
		Project acceptProject = null;
		Project askProject = null;
		Project currentRecipientProject = null;
		
		try {
		currentUser = UserTest.insertUser(db);
		rotisserie = RotisserieTest.insertRotisserie(db);
		
		round = RoundTest.insertRound(db);
		// The round gets order 0 and is attached to the rotisserie, then set as its current round,
		// so the processor sees a round in progress.
		round.setRotisserieId(rotisserie.getId());
		round.setRoundOrder(new Integer(0));
		RoundQuery.save(round, db);
		rotisserie.setCurrentRoundId(round.getId()); //Update rotisserie...set round in progress
		RotisserieQuery.save(rotisserie, db);
		
		// Owned by the user under the ask policy, so it is expected to be confirmed through
		// ownership.
		ownedProject = ProjectTest.insertProject(db);
		ownedProject.setOwnerUserId(currentUser.getId());
		ownedProject.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
		ProjectQuery.save(ownedProject, db);
		
		ledProject = ProjectTest.insertProject(db);
		// A fresh leader list that holds only the current user.
		ledProject.setProjectLeaders(new ArrayList());
		ledProject.addToProjectLeaders(currentUser.getId());
		ledProject.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
		ProjectQuery.save(ledProject, db);
		
		// Has no owner or leader link, so it is expected to be confirmed by its accept policy
		// alone.
		acceptProject = ProjectTest.insertProject(db);
		acceptProject.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ACCEPT);
		ProjectQuery.save(acceptProject, db);
		
		// Ask policy with no link to the user: the only project expected to be refused.
		askProject = ProjectTest.insertProject(db);
		askProject.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
		ProjectQuery.save(askProject, db);
		
		// Ask policy and no user link, but already a recipient of the current round, so it is
		// expected to be kept.
		currentRecipientProject = ProjectTest.insertProject(db);
		currentRecipientProject.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
		ProjectQuery.save(currentRecipientProject, db);
		round.setRecipientProjects(new ArrayList());
		round.addToRecipientProjects(currentRecipientProject.getId());
		RoundQuery.save(round, db);
		
		db.commit();

		Integer[] formRecipientProjects = {
			ownedProject.getId(),
			ledProject.getId(),
			acceptProject.getId(),
			askProject.getId(),
			currentRecipientProject.getId()
		};
		 ArrayList confirmedRecipientProjects = InvitationProcessor.getConfirmedRecipientProjects(rotisserie.getId(), currentUser.getId(), formRecipientProjects, db);
		 
		 Assert.assertTrue("owned", confirmedRecipientProjects.contains(ownedProject.getId()));
		 Assert.assertTrue("led", confirmedRecipientProjects.contains(ledProject.getId()));
		 Assert.assertTrue("accept", confirmedRecipientProjects.contains(acceptProject.getId()));
		 Assert.assertTrue("current", confirmedRecipientProjects.contains(currentRecipientProject.getId()));
		 Assert.assertTrue("ask", !confirmedRecipientProjects.contains(askProject.getId()));
		} finally {
			UserQuery.deleteNull(currentUser, db);
			RotisserieQuery.deleteNull(rotisserie, db);
			RoundQuery.deleteNull(round, db);
			ProjectQuery.deleteNull(ledProject, db);
			ProjectQuery.deleteNull(ownedProject, db);
			ProjectQuery.deleteNull(askProject, db);
			ProjectQuery.deleteNull(acceptProject, db);
			ProjectQuery.deleteNull(currentRecipientProject, db);
		}
	}
}
