/*
 * Extends the CollectDueBase fixture by running the collect listener with a stub deliverator. It
 * then completes two first-round assignments and commits, giving RouteDueDetectorTest the state it
 * scans and confirms.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;

import java.sql.Connection;

public class RouteDueBase extends CollectDueBase
{
    public RouteDueBase(String s)
    {
        super(s);
    }

    public EventTestBase.TestCrankEvent setupEventData() throws Exception
    {
        final EventTestBase.TestCrankEvent testEvent = super.setupEventData();

        DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {
                        //---------------------------------------
                        // upgrade to a collect event
                        //---------------------------------------
                        CollectDueListener cdl = new CollectDueListener(new StubDeliverator());
                        // The stub deliverator means only the listener's database changes matter.
                        cdl.dataEvent(testEvent, db);

                        // force 2 assignments to be completed for this round
                        getEventCurrentRnd(testEvent, db);
                        // Exactly two first-round assignments are forced to completion.
                        int expected = 2;

                        executeSomeAssignments(testEvent.getFirstRound(), expected,
                                expected, false, true, false, db);
                        // Commits before returning, so the templates' later transactions read
                        // these rows.
                        DBBase.commitConnection(db);
                    }
                });
        return testEvent;
    }
}
