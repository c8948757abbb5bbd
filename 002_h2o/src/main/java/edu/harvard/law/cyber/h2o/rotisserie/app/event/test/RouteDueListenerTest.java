/*
 * Tests the routing step through the hooks that RouteDueBase asks for: the detector, the listener
 * under test and a verifying deliverator. testRouteDueDataEvent runs the inherited template with
 * VerifyRandomRouting, which reads the second round's assignments back from the database, tallies
 * them by user and by post, and checks their counts and the round's routed flag. testRouteOrphans
 * runs the start, collect, route and send listeners in that order on one connection, with only
 * some users active in the first round. It then checks through VerifyNoOrphansDeliverator how many
 * assignments were delivered and which active users got response posts.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

public class RouteDueListenerTest extends RouteDueBase {

  public RouteDueListenerTest(String name) {
    super(name);
  }

  @Override
  public H2OEventDetector createDueDetector() {
    return new RouteDueDetector();
  }

  @Override
  public VerifyDeliverator createVerifyDeliverator() {
    return new VerifyRandomRouting();
  }

  @Override
  public H2OEventListener createDataEventListener(VerifyDeliverator deliverator)
      throws OrbException {
    return new RouteDueListener(deliverator);
  }

  public void testRouteOrphans() throws Exception {

    // Each pass builds and deletes its own event data, so the ten checks share no rows.
    for (int repeat = 0; repeat < 5; repeat++) {
      // Arguments are total users, users who act in the first round, and the total number of
      // assignments the send step must deliver.
      checkOrphans(4, 3, 13);
      checkOrphans(10, 5, 35);
    }
  }

  private void checkOrphans(final int numUsers, int numActiveUsers,
      int numExpectedAssignments) throws Exception {

    // Declared outside the try so the finally block can reach them; either may still be null there
    // if setup failed part way.
    Connection db = null;
    TestCrankEvent testEvent = null;

    try {
      testEvent = buildStartData(numUsers);
      db = exposeDataConnection();

      // The start, collect and route steps get a stub, so their messages go unchecked; only the
      // send step gets the verifying deliverator.
      StubDeliverator ignoreMessages = new StubDeliverator();
      new StartDueListener(ignoreMessages).dataEvent(testEvent, db);
      Round firstRnd = testEvent.getFirstRound();
      // Only numActiveUsers of the numUsers users act in the first round; the rest stay inactive,
      // which is the case the routing has to cover.
      executeSomeAssignments(firstRnd, numUsers, numActiveUsers, false, false,
          false, db);
      // Collect, then route, then send, all on the same connection, because each step works from
      // the rows the one before it wrote.
      new CollectDueListener(ignoreMessages).dataEvent(testEvent, db);
      new RouteDueListener(ignoreMessages).dataEvent(testEvent, db);

      VerifyNoOrphansDeliverator vnod = new VerifyNoOrphansDeliverator(
          numExpectedAssignments, numActiveUsers);
      new SendDueListener(vnod).dataEvent(testEvent, db);
      // Committed before verify, because verify reads through its own transaction and would not
      // see uncommitted rows.
      db.commit();

      vnod.verify(testEvent);
    } catch (Exception e) {
      // The trace is printed and the exception rethrown, so JUnit still reports the failure.
      e.printStackTrace();
      throw e;
    } finally {
      deleteEventData(testEvent, db);
    }
  }

  /**
   * Flattens the assignments out of every AssignmentEmail it is handed, then checks their total
   * and whether active users got response posts; verify reads delivered, so deliver must have run
   * first.
   */
  private class VerifyNoOrphansDeliverator implements VerifyDeliverator {

    private ArrayList delivered = null;
    private int numExpectedAssignments = 0;
    private int numActiveUsers = 0;

    public VerifyNoOrphansDeliverator(int numExpectedAssignments,
        int numActiveUsers) {
      this.numExpectedAssignments = numExpectedAssignments;
      this.numActiveUsers = numActiveUsers;
    }

    public void deliver(AssignmentRouter assignments) {
      deliver(assignments.getAssignments());
    }

    /**
     * Each call replaces delivered, so only the most recent delivery is checked; the total across
     * all emails must equal numExpectedAssignments.
     */
    public void deliver(ArrayList assignments) {
      delivered = new ArrayList();
      Iterator assignmentsIter = assignments.iterator();
      while (assignmentsIter.hasNext()) {
        AssignmentEmail combined = (AssignmentEmail) assignmentsIter.next();
        Iterator combinedIter = combined.getAssignments().iterator();
        while (combinedIter.hasNext()) {
          delivered.add(combinedIter.next());
        }
      }
      Assert.assertTrue("wrong number assignments delivered",
          delivered.size() == numExpectedAssignments);
    }

    public void verify(final TestCrankEvent testEvent) throws OrbException {

      DBBase.executeTransaction(new DBTransaction() {
        @Override
        public void execute(Connection db) throws OrbException {

          ArrayList activeUsers = getActiveUsers(testEvent, db);
          Assert.assertEquals("wrong number active users", numActiveUsers,
              activeUsers.size());

          Iterator deliveredIter = delivered.iterator();
          Map postActiveMap = new HashMap(5);
          while (deliveredIter.hasNext()) {
            PostRoutedAssignment routed = (PostRoutedAssignment) deliveredIter
                .next();
            Integer userId = routed.getUser().getId();
            Integer postId = routed.getPost().getId();
            Integer type = routed.getType();

            // Keyed by post ID, so a post that reaches several active users counts once, with the
            // last user seen stored.
            if (Assignment.TYPE_RESPONSE.equals(type)
                && activeUsers.contains(userId)) {
              postActiveMap.put(postId, userId);
            }
          }

          // This local hides the field of the same name, but both hold the same value once the
          // assertEquals above has passed.
          int numActiveUsers = activeUsers.size();
          // The count of distinct response posts sent to active users must equal the active-user
          // count or be one less; with 3 active users, 2 or 3 posts pass.
          Assert.assertTrue("last round posts not assigned to an active user",
              postActiveMap.size() == numActiveUsers
                  || postActiveMap.size() == numActiveUsers - 1);
        }

      });
    }

  }

  /**
   * A user counts as active when they have a post in the round that getLastRoundPosts reads; there
   * is one entry per post, so a user with two posts is listed twice.
   */
  private ArrayList getActiveUsers(final TestCrankEvent testEvent,
      Connection db) throws OrbException {
    ArrayList lastRoundPosts = getLastRoundPosts(testEvent, db);

    Iterator postIter = lastRoundPosts.iterator();

    ArrayList activeUsers = new ArrayList();
    while (postIter.hasNext()) {
      Post post = (Post) postIter.next();
      activeUsers.add(post.getUserId());
    }

    return activeUsers;
  }

  private static ArrayList getLastRoundPosts(final TestCrankEvent testEvent,
      Connection db) throws OrbException {

    // The round whose posts are routed is the event's first round, so that is the round read here
    // as the last one.
    Integer lastRoundId = testEvent.getFirstRound().getId();

    PostQueryBuilder pqb = new PostQueryBuilder();
    pqb.restrictRoundId(lastRoundId);
    return PostQuery.getList(pqb, db);
  }

  public void testRouteDueDataEvent() throws Exception {
    dataEventTestTemplate();
  }

  /**
   * Keeps StubDeliverator's delivery handling and overrides only verify, which checks the database
   * state rather than the messages.
   */
  private static class VerifyRandomRouting extends StubDeliverator {

    public VerifyRandomRouting() {
      super();
    }

    @Override
    public void verify(final TestCrankEvent testEvent) throws OrbException {

      DBBase.executeTransaction(new DBTransaction() {
        @Override
        public void execute(Connection db) throws OrbException {

          // The numbers are only initial capacity hints for the maps.
          Map rateCountMap = new HashMap(27);
          Map responseCountMap = new HashMap(7);

          tallyRoundAssignments(testEvent, responseCountMap, rateCountMap, db);

          checkResponseAssignments(testEvent, responseCountMap);

          checkRateAssignments(testEvent, rateCountMap, db);

          // The round is read again from the database because the listener sets the routed flag
          // there, not on the test event's copy.
          Round secondRound = RoundQuery.get(testEvent.getSecondRound()
              .getId(), db);
          Assert.assertTrue("current round not routed",
              secondRound.getRouted().booleanValue());
        }
      });
    }

    /**
     * Response assignments are grouped as user to posts and rating assignments as post to users;
     * any other type fails the test.
     */
    void tallyRoundAssignments(final TestCrankEvent testEvent,
        Map responseCountMap, Map rateCountMap, Connection db)
        throws OrbException {

      Integer currentRndId = testEvent.getSecondRound().getId();
      AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
      aqb.restrictRoundId(currentRndId);
      Iterator assignmentIter = AssignmentQuery.getList(aqb, db).iterator();
      while (assignmentIter.hasNext()) {
        Assignment assignment = (Assignment) assignmentIter.next();
        Integer type = assignment.getType();
        Integer postId = assignment.getPostId();
        Integer userId = assignment.getUserId();

        if (type.equals(Assignment.TYPE_RESPONSE)) {
          tallyAssignment(responseCountMap, userId, postId);

        } else if (type.equals(Assignment.TYPE_RATING)) {
          tallyAssignment(rateCountMap, postId, userId);

        } else {
          Assert.fail("invalid type for response round: " + type);
        }
      }
    }

    /**
     * Adds valueId to keyId's list and fails on a repeat; giving user 7 post 3 twice fails on the
     * second add.
     */
    void tallyAssignment(Map tallyMap, Integer keyId, Integer valueId) {
      ArrayList tracked = (ArrayList) tallyMap.get(keyId);
      if (tracked == null) {
        tracked = new ArrayList();
      }
      Assert.assertTrue("duplicate assignment", !tracked.contains(valueId));
      tracked.add(valueId);
      tallyMap.put(keyId, tracked);
    }

    /**
     * Every post from that earlier round must have a list with exactly four users assigned to rate
     * it.
     */
    void checkRateAssignments(final TestCrankEvent testEvent, Map rateCountMap,
        Connection db) throws OrbException {
      Iterator lastRoundPostIter = getLastRoundPosts(testEvent, db).iterator();
      while (lastRoundPostIter.hasNext()) {
        Post lastRoundPost = (Post) lastRoundPostIter.next();
        Integer lastRoundPostId = lastRoundPost.getId();
        ArrayList trackedUsers = (ArrayList) rateCountMap.get(lastRoundPostId);
        Assert.assertTrue("no rate assignments for last round post",
            trackedUsers != null);
        Assert.assertEquals("incorrect rate assignments for last round post",
            4, trackedUsers.size());
      }
    }

    /**
     * Every recipient user of the second round must have exactly one response assignment.
     */
    void checkResponseAssignments(final TestCrankEvent testEvent,
        Map responseCountMap) {

      ArrayList recipients = testEvent.getSecondRound().getRecipientUsers();
      Iterator recipientsIter = recipients.iterator();
      while (recipientsIter.hasNext()) {
        Integer currentUserId = (Integer) recipientsIter.next();
        ArrayList trackedPosts = (ArrayList) responseCountMap
            .get(currentUserId);
        Assert.assertTrue("no response assignments for user: " + currentUserId,
            trackedPosts != null);
        Assert
            .assertEquals("incorrect number response assignments for user", 1,
                trackedPosts.size());
      }
    }
  }
}
