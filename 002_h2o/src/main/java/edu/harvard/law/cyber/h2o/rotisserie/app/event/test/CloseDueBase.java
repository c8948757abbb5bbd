/*
 * Extends the final-rating-route fixture up to the point where a close is due. setupEventData runs
 * FinalRatingRouteDueListener with a stub deliverator, then completes six of the sixteen
 * final-rating assignments. Leftover counts are checked before and after, all in the same
 * transaction.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueListener;

import java.sql.Connection;

public class CloseDueBase extends FinalRatingRouteDueBase {

    public CloseDueBase(String name) {
        super(name);
    }

    
    /**
     * Execute enough collect, rate to get a Close Due.
     */
    public TestCrankEvent setupEventData() throws Exception {
        TestCrankEvent testEvent = super.setupEventData();
        DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    FinalRatingRouteDueListener frrdl = new FinalRatingRouteDueListener(new StubDeliverator());
                    frrdl.dataEvent(testEvent, db);

                    countRotisserieLeftovers(1, 0, 0, 16, testEvent, db);

                    // finalRatings true makes the helper select the rotisserie's final-rating
                    // assignments, so the second round supplies only the rotisserie id; 16 are
                    // found and 6 done, leaving the 10 that the next count checks.
                    executeSomeAssignments(testEvent.getSecondRound(), 16, 6, true, false, true, db);
                    countRotisserieLeftovers(1,  0, 0, 10, testEvent, db);
                }
            });
        return testEvent;
    }
}
