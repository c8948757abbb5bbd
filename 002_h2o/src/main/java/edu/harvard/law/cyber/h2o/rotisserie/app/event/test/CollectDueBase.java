/*
 * Adds one step to the assignment-due fixture. With three of five current-round assignments
 * complete, setupEventData runs AssignmentDueListener once with a stub deliverator in its own
 * transaction. This leaves the data in the state the collect-due tests start from.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueListener;

import java.sql.Connection;

public class CollectDueBase extends AssignmentDueBase {

    public CollectDueBase(String name) {
        super(name);
    }

    Integer secondRndId = null;
    /**
     * Execute enough responding to get a collect rotisserie due.
     */
    public TestCrankEvent setupEventData() throws Exception {
        TestCrankEvent testEvent = super.setupEventData();

        DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    AssignmentDueListener adl = 
                        new AssignmentDueListener(new StubDeliverator()); 
                    // The alert goes to a stub, so only the listener's database effects carry into
                    // later tests.
                    adl.dataEvent(testEvent, db);
                }
            });
        return testEvent;
    }
}
