/*
 * Tests SendDueListener through the inherited data-event template. VerifyAssignmentSentDeliverator
 * keeps the list of AssignmentEmail objects it is handed. Its verify step then counts each email's
 * assignments by type and checks that each one matches exactly one stored row. It also checks that
 * the second round is flagged as sent in the database.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

public class SendDueListenerTest extends SendDueBase {
  public SendDueListenerTest(String name) {
    super(name);
  }

  public H2OEventDetector createDueDetector() {
    return new SendDueDetector();
  }

  @Override
  public H2OEventListener createDataEventListener(VerifyDeliverator deliverator)
      throws OrbException {
    return new SendDueListener(deliverator);
  }

  public VerifyDeliverator createVerifyDeliverator() {
    return new VerifyAssignmentSentDeliverator();
  }

  public void testSendDueDataEvent() throws Exception {
    dataEventTestTemplate();
  }

  public static class VerifyAssignmentSentDeliverator implements
      VerifyDeliverator {
    /**
     * Holds the listener's list itself, since deliver stores the reference it is given; it stays
     * null until deliver runs.
     */
    ArrayList delivered = null;

    public VerifyAssignmentSentDeliverator() {
    }

    public void deliver(AssignmentRouter assignments) {
      deliver(assignments.getAssignments());
    }

    public void deliver(ArrayList assignments) {
      delivered = assignments;
    }

    public void verify(final TestCrankEvent testEvent) throws OrbException {

      DBBase.executeTransaction(new DBTransaction() {
        public void execute(Connection db) throws OrbException {
          ArrayList roundAssignments = getRoundAssignments(testEvent, db);
          Iterator deliveredIter = delivered.iterator();
          while (deliveredIter.hasNext()) {
            AssignmentEmail combined = (AssignmentEmail) deliveredIter.next();
            // Counters restart for each email, so the limits in assertCounts apply to each email
            // on its own.
            int respondCount = 0;
            int rateCount = 0;
            int finalRateCount = 0;
            ArrayList userAssignments = combined.getAssignments();
            Iterator userAssignIter = userAssignments.iterator();
            while (userAssignIter.hasNext()) {
              PostRoutedAssignment routed = (PostRoutedAssignment) userAssignIter
                  .next();
              Integer type = routed.getType();

              if (type.equals(Assignment.TYPE_RESPONSE)) {
                respondCount++;
              } else if (type.equals(Assignment.TYPE_RATING)) {
                rateCount++;
              } else if (type.equals(Assignment.TYPE_FINAL_RATING)) {
                finalRateCount++;
              } else {
                Assert.fail("invalid type for response round: " + type);
              }
              // Each routed assignment must also match exactly one stored assignment row.
              verifyAssignment(testEvent, routed, db);
            }
            // Every email must hold one response assignment and four rating assignments.
            assertCounts(respondCount, rateCount, finalRateCount);
          }
          // The round is read again from the database so the sent flag the listener wrote is what
          // gets checked.
          Round currentRnd = RoundQuery.get(testEvent.getSecondRound().getId(),
              db);
          Assert
              .assertTrue("round not marked sent", currentRnd.getSent().booleanValue());
        }
      });
    }

    public void assertCounts(int respondCount, int rateCount,
        int finalRateCount) {
      Assert.assertEquals("incorrect number respond assignments", 1,
          respondCount);
      Assert.assertEquals("incorrect number rate assignments",
          4, rateCount);
    }

    void verifyAssignment(final TestCrankEvent testEvent,
        PostRoutedAssignment routed, Connection db) throws OrbException {
      AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
      Integer secondRndId = testEvent.getSecondRound().getId();
      Integer userId = routed.getUser().getId();
      Integer postId = routed.getPost().getId();
      Integer type = routed.getType();

      // final rating assignments are not tied to the current round
      if (!type.equals(Assignment.TYPE_FINAL_RATING)) {
        aqb.restrictRoundId(secondRndId);
      }
      aqb.restrictUserId(userId);
      aqb.restrictPostId(postId);
      aqb.restrictType(type);

      // With user, post and type fixed, plus the round for non-final types, no rows means the
      // assignment was never stored and two rows means it was stored twice.
      ArrayList verifiedAssignment = AssignmentQuery.getList(aqb, db);
      Assert.assertEquals("incorrect number assigments in db for route", 1,
          verifiedAssignment.size());
    }

    /**
     * Returns every assignment stored for the event's second round.
     */
    ArrayList getRoundAssignments(final TestCrankEvent testEvent, Connection db)
        throws OrbException {

      Integer secondRndId = testEvent.getSecondRound().getId();
      AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
      aqb.restrictRoundId(secondRndId);

      return AssignmentQuery.getList(aqb, db);
    }
  }

}
