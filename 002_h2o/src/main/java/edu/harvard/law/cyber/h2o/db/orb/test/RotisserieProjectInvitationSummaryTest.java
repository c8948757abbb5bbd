/*
 * Tests that RotisserieProjectInvitationSummaryQueryBuilder.restrictLedProjects matches a pending
 * rotisserie invitation when the user leads or owns the invited project, and not when the user has
 * no tie to it. One request is created once, then its joiner project is switched among three
 * projects, saved and committed before each query.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.User;

import java.util.ArrayList;

import junit.framework.Assert;

public class RotisserieProjectInvitationSummaryTest extends BaseRotisserieProjectInvitationSummaryTest {

  /** 
   * Construct a new test instance with the named method. 
   **/
  public RotisserieProjectInvitationSummaryTest(String name) {
    super(name);
  }

  /**
   * Runs a fresh builder restricted to userId and checks only the row count: 1 when isLed,
   * otherwise 0. It therefore assumes the user has no other matching invitations in testDb.
   */
  private void checkRestrictLedProjects(String msg, Integer userId, boolean isLed) throws Exception {
    RotisserieProjectInvitationSummaryQueryBuilder qb = new RotisserieProjectInvitationSummaryQueryBuilder();
    qb.restrictLedProjects(userId);
    ArrayList results = RotisserieProjectInvitationSummaryQuery.getList(qb, testDb);
    int expected = isLed ? 1 : 0;
    Assert.assertEquals("checkRestrictLedProjects: " + msg, expected, results.size());
  }    

  public void testRestrictLedProjects() throws Exception {
    Project ledProject = null;
    Project ownedProject = null;
    Project unassociatedProject = null;
    Request request = null;
    Rotisserie rotisserie = null;
    User user = null;
    Topic topic = null;

    try {
      ledProject = ProjectTest.insertProject(testDb);
      ownedProject = ProjectTest.insertProject(testDb);
      unassociatedProject = ProjectTest.insertProject(testDb);
      request = RequestTest.insertRequest(testDb);
      rotisserie = RotisserieTest.insertRotisserie(testDb);
      user = UserTest.insertUser(testDb);
      topic = TopicTest.insertTopic(testDb);

      // Replaces the leader list with an empty one before adding the user, so the user is the only
      // leader of ledProject.
      ledProject.setProjectLeaders(new ArrayList());
      ledProject.addToProjectLeaders(user.getId());
      ProjectQuery.save(ledProject, testDb);

      // The same user owns this project without leading it; the test still expects a match, so
      // ownership alone counts as leading for the restriction.
      ownedProject.setOwnerUserId(user.getId());
      ProjectQuery.save(ownedProject, testDb);

      // The request is a pending invitation from the user, tied to the rotisserie only, with no
      // activity project, board thread or joining user. It starts by pointing at the unassociated
      // project.
      request.setActivityProjectId(null);
      request.setActivityBoardThreadId(null);
      request.setActivityRotisserieId(rotisserie.getId());
      request.setIssuerUserId(user.getId());
      request.setJoinerProjectId(unassociatedProject.getId());
      request.setJoinerUserId(null);
      request.setType(Request.TYPE_INVITATION);
      request.setStatus(Request.STATUS_PENDING);
      RequestQuery.save(request, testDb);

      // The rotisserie is given a topic and saved before any of the three queries runs.
      rotisserie.setTopicId(topic.getId());
      RotisserieQuery.save(rotisserie, testDb);
      
      // test with project led
      request.setJoinerProjectId(ledProject.getId());
      RequestQuery.save(request, testDb);
      // Each switch is committed before its check so the query reads the newly saved joiner
      // project.
      testDb.commit();
      checkRestrictLedProjects("leader", user.getId(), true);

      // test with restriction on project owned
      request.setJoinerProjectId(ownedProject.getId());
      RequestQuery.save(request, testDb);
      testDb.commit();
      checkRestrictLedProjects("owner", user.getId(), true);

      // test with restriction on project unassociated
      request.setJoinerProjectId(unassociatedProject.getId());
      RequestQuery.save(request, testDb);
      testDb.commit();
      // The user neither leads nor owns unassociatedProject, so the restriction must drop the
      // invitation.
      checkRestrictLedProjects("unassociated", user.getId(), false);

    } finally {
    }
  }

  
}
