/*
 * Checks that CollectDueListener moves the rotisserie from its first round to its second. It
 * builds directly on the assignment-due fixture, where three of five first-round assignments are
 * complete, and runs the listener through dataEventTestTemplate. The verifying deliverator then
 * rereads the rotisserie and the old round's assignments in a new transaction.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.Assert;

public class CollectDueListenerTest extends AssignmentDueBase {

    public CollectDueListenerTest(String name) {
        super(name);
    }

    public void testCollectDueDataEvent() throws Exception {
        dataEventTestTemplate();
    }

    public H2OEventListener createDataEventListener(VerifyDeliverator deliverator) 
        throws OrbException {
        return new CollectDueListener(deliverator);
    }

    public VerifyDeliverator createVerifyDeliverator() {
        return new VerifyRoundAdvance();
    }

    /**
     * Keeps the stub delivery behaviour and checks only the database after the listener has run.
     */
    private static class VerifyRoundAdvance extends StubDeliverator {

        VerifyRoundAdvance() { }

    
        public void verify(final TestCrankEvent testEvent) throws OrbException {

            // The first round is taken as the round that was current before collecting; its id is
            // used to count what remained in it.
            final Integer oldCurrentRndId = testEvent.getFirstRound().getId();
            final Integer rotId = (Integer) testEvent.getSource();

            DBBase.executeTransaction(new DBTransaction() {
                    public void execute(Connection db) throws OrbException {

                        //verify rotisserie has advanced rounds
                        Rotisserie rot = RotisserieQuery.get(rotId, db);
                        Integer currentRndId = rot.getCurrentRoundId();
                        // The first check rules out no advance at all; the second pins the new
                        // current round to exactly the second round rather than any other.
                        Assert.assertTrue("current round is still first round", 
                                          ! currentRndId.equals(testEvent.getFirstRound().getId()));

                        Integer secondRndId = testEvent.getSecondRound().getId();
                        Assert.assertTrue("current rnd id is not next rnd id", 
                                          currentRndId.equals(secondRndId));

                        //verify the number of assignments left in the collected round
                        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
                        aqb.restrictRoundId(oldCurrentRndId);
                        ArrayList roundAssignments = AssignmentQuery.getList(aqb, db);
                        // Two assignments remain in the collected round, the same number that
                        // setup left uncompleted.
                        Assert.assertEquals("incorrect number assignments left in collected round", 
                                            2, roundAssignments.size());
                    }
                });
        }
    }
}
