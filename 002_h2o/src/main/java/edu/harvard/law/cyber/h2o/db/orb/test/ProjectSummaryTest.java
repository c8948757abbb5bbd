/*
 * Tests ProjectSummaryQuery restrictions and its activity-metric sort against the test database,
 * using the insert helpers of the sibling test classes to build projects, rotisseries, rounds,
 * topics, users and requests. Each test creates its own rows, commits them, queries, compares
 * results, and deletes what it created in a finally block so cleanup runs even after a failed
 * assertion. The private check methods build a fresh ProjectSummaryQueryBuilder on each call,
 * apply a restriction, run getList and compare the row count to 1 or 0. The only shared state is
 * the inherited testDb connection and random generator.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import junit.framework.Assert;

public class ProjectSummaryTest extends BaseProjectSummaryTest
{
  public ProjectSummaryTest(String name)
  {
    super(name);
  }

  /**
   * Deletes the user only when it is non-null, so a caller can pass a variable that was never
   * assigned.
   */
  private void deleteUser(User obj)
    throws Exception
  {
    if (obj != null) {
      UserQuery.delete(obj, testDb);
    }
  }

  /**
   * The restriction is by rotisserie alone, so an expected count of one assumes the project is the
   * only recipient in that rotisserie, and zero assumes the rotisserie has no recipients at all.
   */
  private void checkRestrictRotisserieRecipient(Project project,
      Rotisserie rotisserie,
      boolean isRecipient)
    throws Exception
  {
    Integer rotisserieId = rotisserie.getId();
    ProjectSummaryQueryBuilder psqb = new ProjectSummaryQueryBuilder();
    psqb.restrictRotisserieRecipient(rotisserieId);
    ArrayList results = ProjectSummaryQuery.getList(psqb, testDb);
    int expected = (isRecipient) ? 1 : 0;
    Assert.assertEquals("checkRestrictRotisserieRecipient recipient?",
      results.size(), expected);
  }
  /**
   * A fresh rotisserie with one round listing the project as recipient must give one summary,
   * while a second fresh rotisserie with no rounds must give none.
   */
  public void testRestrictRotisserieRecipient()
    throws Exception
  {
    Project project = null;
    Rotisserie recipientRotisserie = null;
    Round recipientRound = null;
    Rotisserie nonrecipientRotisserie = null;
    try {
      // create a project so we can be a recipient to a rotisserie
      project = ProjectTest.insertProject(testDb);
      // create two rotisseries, one we are a recipient to, the other we aren't
      recipientRotisserie = RotisserieTest.insertRotisserie(testDb);
      nonrecipientRotisserie = RotisserieTest.insertRotisserie(testDb);
      testDb.commit();
      // create a round to attach our project as a recipient
      recipientRound = new Round();
      RoundTest.setRoundInsertValues(recipientRound);
      recipientRound.setRotisserieId(recipientRotisserie.getId());
      // put project in recipient round, but not in nonrecipient rotisserie
      recipientRound.setRecipientProjects(new ArrayList());
      recipientRound.addToRecipientProjects(project.getId());
      RoundQuery.save(recipientRound, testDb);
      testDb.commit();
      // check recipient/nonrecipient
      checkRestrictRotisserieRecipient(project, recipientRotisserie, true);
      checkRestrictRotisserieRecipient(project, nonrecipientRotisserie, false);
    } finally {
      // The round refers to the recipient rotisserie and lists the project, so it is deleted
      // before either of them.
      if (recipientRound != null) {
        RoundQuery.delete(recipientRound, testDb);
      }
      if (project != null) {
        ProjectQuery.delete(project, testDb);
      }
      if (recipientRotisserie != null) {
        RotisserieQuery.delete(recipientRotisserie, testDb);
      }
      if (nonrecipientRotisserie != null) {
        RotisserieQuery.delete(nonrecipientRotisserie, testDb);
      }
    }
  }

  /**
   * Restricting by both project id and rotisserie id narrows the result to this one project, so
   * the count is one if its pending invitation exists and zero otherwise.
   */
  private void checkRestrictPendingRotisserieInvitation(Project project,
      Rotisserie rotisserie,
      boolean isInvited)
    throws Exception
  {
    ProjectSummaryQueryBuilder psqb = new ProjectSummaryQueryBuilder();
    psqb.restrictProjectId(project.getId());
    psqb.restrictPendingRotisserieInvitation(rotisserie.getId());
    ArrayList results = ProjectSummaryQuery.getList(psqb, testDb);
    int expected = (isInvited) ? 1 : 0;
    Assert.assertEquals("checkRestrictPendingRotisserieInvitation",
      results.size(), expected);
  }
  public void testRestrictPendingRotisserieInvitation()
    throws Exception
  {
    Project project = null;
    Rotisserie invitingRotisserie = null;
    Rotisserie uninvitingRotisserie = null;
    Request request = null;
    try {
      // create a project so we can receive a rotisserie invitation
      project = ProjectTest.insertProject(testDb);
      // create two rotisseries, one who invites us, the other who doesn't
      invitingRotisserie = RotisserieTest.insertRotisserie(testDb);
      uninvitingRotisserie = RotisserieTest.insertRotisserie(testDb);
      // create an invitation for one of the rotisseries
      request = new Request();
      // Only the inviting rotisserie gets a request, a pending invitation naming the project as
      // joiner; the uninviting rotisserie gets none.
      request.setActivityRotisserieId(invitingRotisserie.getId());
      // nextInt(NUM_USERS) + 1 yields an id from 1 to NUM_USERS, which assumes the base working
      // data holds users with those ids.
      request.setIssuerUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
      request.setJoinerProjectId(project.getId());
      request.setPosition(Request.POSITION_PARTICIPANT);
      request.setStatus(Request.STATUS_PENDING);
      request.setType(Request.TYPE_INVITATION);
      request.setLastUpdated(new Date());
      RequestQuery.save(request, testDb);
      testDb.commit();
      // check isInvited/notInvited
      checkRestrictPendingRotisserieInvitation(project,
        invitingRotisserie,
        true);
      checkRestrictPendingRotisserieInvitation(project,
        uninvitingRotisserie,
        false);
    } finally {
      // The request refers to the project and the inviting rotisserie, so it is deleted first.
      if (request != null) {
        RequestQuery.delete(request, testDb);
      }
      if (project != null) {
        ProjectQuery.delete(project, testDb);
      }
      if (invitingRotisserie != null) {
        RotisserieQuery.delete(invitingRotisserie, testDb);
      }
      if (uninvitingRotisserie != null) {
        RotisserieQuery.delete(uninvitingRotisserie, testDb);
      }
    }
  }

  // Verify that sort by activity metric works correctly.
  public void testSortByActivityMetric()
     throws Exception
  {
    // Each created row is recorded in one of these lists so the finally block can delete it; users
    // are kept as ids because they are deleted by id.
    ArrayList projects   = new ArrayList();
    ArrayList projectIds = new ArrayList();
    ArrayList topics     = new ArrayList();
    ArrayList rotisseries = new ArrayList();
    ArrayList rounds = new ArrayList();
    ArrayList userIds = new ArrayList();
    // participants[i] is the number of fresh users made participants of project i; the 10 for
    // project0 feeds the score check below.
    int participants[]  = {10, 20, 15, 5, 20, 20};
    // For project i, each pair {n, c} in testCases[i] makes one incomplete rotisserie with n
    // rounds ordered 0 to n-1 whose current round is the one with order c; for example project3's
    // {8,3} gives eight rounds with the fourth as current. A c not below n would leave the current
    // round unset.
    int testCases[][][] =
    {
      { {2,0}, {10,4}, {5,1} },		// project0
      { {2,0}, {10,2} },		// project1
      { {2,0} },			// project2
      { {3,0}, {4,1}, {8,3}, {10,6} },	// project3
      { {5,0}, {5,2}, {6,2}, {10,2}, {4,1} },	// project4
      { {3,0}, {4,2} }			// project5
    };
    // The expected order of projects after sorting.
    CaseInsensitiveString[] correctOrder = {
        new CaseInsensitiveString("project4"), 
        new CaseInsensitiveString("project1"), 
        new CaseInsensitiveString("project5"), 
        new CaseInsensitiveString("project0"), 
        new CaseInsensitiveString("project3"), 
        new CaseInsensitiveString("project2")
    };

    try {
      for (int i = 0; i < testCases.length; i++) {
        // Create a new project.
        Project proj =  ProjectTest.insertProject(testDb);
        // Names project0 to project5 follow the loop index and are what correctOrder is compared
        // against; the name reaches the database with the save after the participants are set.
        proj.setName(new CaseInsensitiveString("project" + i));
        projects.add(proj);
        projectIds.add(proj.getId());
        // Create a topic object that references the project.
        Topic top = TopicTest.insertTopic(testDb);
        top.setProjectId(proj.getId());
        TopicQuery.save(top, testDb);
        topics.add(top);
        // Populate the project with participants[i] participants.
        ArrayList projectParticipants = new ArrayList();
        for (int p = 0; p < participants[i]; p++) {
          User user = UserTest.insertUser(testDb);
          userIds.add(user.getId());
          projectParticipants.add(user.getId());
        }
        proj.setProjectParticipants(projectParticipants);
        ProjectQuery.save(proj, testDb);
        // Insert testCases[i].length rotisseries connected to the topic.
        for (int j = 0; j < testCases[i].length; j++) {
          Rotisserie rot = RotisserieTest.insertRotisserie(testDb);
          rot.setTopicId(top.getId());
          // This save stores the topic link; the second save below, after the rounds exist, stores
          // the current round and the completed flag.
          RotisserieQuery.save(rot, testDb);
          // Insert testCases[i][j][0] rounds connected to the rotisserie.
          for (int k = 0; k < testCases[i][j][0]; k++) {
            Round rnd = RoundTest.insertRound(testDb);
            rnd.setRotisserieId(rot.getId());
            // Round order runs from 0 to n-1, the same range the current-round index c is compared
            // against.
            rnd.setRoundOrder(new Integer(k));
            RoundQuery.save(rnd, testDb);
            rounds.add(rnd);
            // If this round is the testCases[i][j][1] round, set the
            // current round of the rotisserie to point to this round.
            if (k == testCases[i][j][1]) {
              rot.setCurrentRoundId(rnd.getId());
            }
          }
          // Mark the rotisserie incomplete and update it.
          rot.setCompleted(Boolean.FALSE);
          RotisserieQuery.save(rot, testDb);
          rotisseries.add(rot);
        }
      }
      // Commits the saves made in the loop before querying.
      testDb.commit();
      // Get the project summaries and sort them.
      ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
      // Restricting to the six new project ids keeps projects from the base working data out of
      // the sorted list, so positions 0 to 5 are exactly these projects.
      qb.restrictProjectId(projectIds);
      ArrayList projectSummaries = ProjectSummaryQuery.getList(qb, testDb);
      ArrayList sortedProjects =
         ProjectSummaryQuery.sortByActivityMetric(projectSummaries, testDb);
      boolean isCorrectOrder = true;

      // Verify the ordering of the projects, ensure we're sorted correctly.
      for (int i = 0; i < correctOrder.length; i++) {
        // A mismatch only clears the flag, so every position is checked and the order is asserted
        // after the score.
        ProjectSummary p = (ProjectSummary)sortedProjects.get(i);
        String projectName = p.getName().toString();
        if (!projectName.equals(correctOrder[i].toString())) {
          isCorrectOrder = false;
        }
      }

      // Calculate an example score and verify we got the math right.
      int maxParticipants = ProjectQuery.getMaxParticipants(testDb);
      // Position 3 of correctOrder is project0, which has 10 participants, so its expected metric
      // is 10 divided by the largest participant count in the database, times 1.6; if that maximum
      // were 20, this gives 0.5 * 1.6, about 0.8.
      float normalizedParticipation = 10.0f / (float) maxParticipants;
      float correctValue = normalizedParticipation * 1.6f;
      float computedValue =
         ((ProjectSummary)sortedProjects.get(3)).getActivityMetric();
      boolean isCorrectValue = false;
      // This is exact float equality, so it holds only if the query computes the metric with the
      // same float operations in the same order.
      if (correctValue == computedValue) {
        isCorrectValue = true;
      }
      // The score is asserted before the order, so when both are wrong only the score failure is
      // reported.
      Assert.assertEquals(true, isCorrectValue);

      // Assert that things are in the correct order.
      Assert.assertEquals(true, isCorrectOrder);

    } finally {
      // Deletes every recorded row, users first and rounds last; the lists hold only rows created
      // before any failure, so a partly built fixture is still removed.
      for (Iterator userIdIterator = userIds.iterator();
           userIdIterator.hasNext();)
      {
        UserQuery.deleteById((Integer)userIdIterator.next(), testDb);
      }
      for (Iterator projectIterator = projects.iterator();
           projectIterator.hasNext();)
      {
        ProjectQuery.delete((Project)projectIterator.next(), testDb);
      }
      for (Iterator topicIterator = topics.iterator();
           topicIterator.hasNext();)
      {
        TopicQuery.delete((Topic)topicIterator.next(), testDb);
      }
      for (Iterator rotisserieIterator = rotisseries.iterator();
           rotisserieIterator.hasNext();)
      {
        RotisserieQuery.delete((Rotisserie)rotisserieIterator.next(), testDb);
      }
      for (Iterator roundIterator = rounds.iterator();
           roundIterator.hasNext();)
      {
        RoundQuery.delete((Round)roundIterator.next(), testDb);
      }
    }
  }
}
