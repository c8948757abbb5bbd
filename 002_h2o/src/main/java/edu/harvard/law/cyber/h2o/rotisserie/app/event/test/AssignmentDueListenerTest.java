/*
 * Checks that AssignmentDueListener sends due alerts only to users whose current-round assignments
 * are still unsubmitted. The inherited setup leaves two of five assignments open, then
 * dataEventTestTemplate runs the listener built here with the recording deliverator. That
 * deliverator keeps whatever list it was last handed. verify compares that list against a fresh
 * database query of unsubmitted assignments in the first round.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

public class AssignmentDueListenerTest extends CollectDueBase {

    public AssignmentDueListenerTest(String name) {
        super(name);
    }

    public void testAssignmentDueListener() throws Exception {
        dataEventTestTemplate();
    }

    public VerifyDeliverator createVerifyDeliverator() {
        return new VerifyAlertSentDeliverator();
    }

    public H2OEventListener createDataEventListener(VerifyDeliverator deliverator)
        throws OrbException {
        return new AssignmentDueListener(deliverator, 0L);
    }

    private static class VerifyAlertSentDeliverator implements VerifyDeliverator {
        /**
         * Null until a deliver call runs, so verify depends on the listener having delivered
         * first.
         */
        private ArrayList delivered = null;

        VerifyAlertSentDeliverator() {
        }

        public void deliver(AssignmentRouter router) {
            // A router delivery is reduced to the router's assignment list, so both overloads end
            // in the same stored list.
            deliver(router.getAssignments());
        }

        public void deliver(ArrayList delivered) {
            // Each call replaces the earlier list rather than adding to it.
            this.delivered = delivered;
        }

        public void verify(TestCrankEvent testEvent) throws OrbException {
            //verify someone didn't respond
            int numIncomplete = 2;
            Assert.assertEquals("incorrect number alerts delivered", 
                                numIncomplete, delivered.size());
            
            Integer currentRndId = testEvent.getFirstRound().getId();
            ArrayList incompleteIds = selectIncompleteUserIds(currentRndId);
            
            // Matching sizes together with the membership check below require every delivered
            // email to go to a user with an open assignment.
            Assert.assertEquals("selected incomplete size not same as delivered size", 
                                incompleteIds.size(), delivered.size());
            
            Iterator deliveredIter = delivered.iterator();
            while ( deliveredIter.hasNext() ) {
                // Each delivered item must be an AssignmentEmail, or the cast throws
                // ClassCastException.
                AssignmentEmail assignmentEmail = (AssignmentEmail) deliveredIter.next();
                Integer userId = assignmentEmail.getUser().getId();
                Assert.assertTrue("delivered assignment not among incomplete ids", 
                                   incompleteIds.contains(userId));
            }
        }

        private ArrayList selectIncompleteUserIds(Integer currentRndId) throws OrbException {
            ArrayList userIds = new ArrayList();
            AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
            
            aqb.restrictRoundId(currentRndId);
            // Restricting the submitted date to null is what selects the incomplete assignments
            // for this comparison.
            aqb.restrictSubmittedDate(null);
            Connection db = DBBase.getConnection();
            Iterator assignmentIter = AssignmentQuery.getList(aqb, db).iterator();
            // The connection is closed before iterating; the iterator walks the list getList
            // already returned, not the database.
            DBBase.closeConnection(db);
            while ( assignmentIter.hasNext() ) {
                Assignment assignment = (Assignment) assignmentIter.next();
                // One id is added per open assignment, so a user with two open assignments appears
                // twice.
                userIds.add(assignment.getUserId());
            }
            return userIds;
        }
    }
}
