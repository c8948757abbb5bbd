/*
 * Checks that CloseDueListener clears the rotisserie. After dataEventTestTemplate runs the
 * listener on the close-due fixture, the verifying deliverator asserts zero for every leftover
 * count.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueListener;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;

public class CloseDueListenerTest extends CloseDueBase {

    public CloseDueListenerTest(String name) {
        super(name);
    }


    public void testCloseDueDataEvent() throws Exception {
        dataEventTestTemplate();
    }

    public H2OEventDetector createDueDetector() {
        return new CloseDueDetector();
    }

    public VerifyDeliverator createVerifyDeliverator() {
        return new VerifyCloseDueDeliverator();
    }

    public H2OEventListener createDataEventListener(VerifyDeliverator deliverator) 
        throws OrbException {
        return new CloseDueListener(deliverator);
    }

    /**
     * Inherits the stub delivery methods and adds only verify, so what the listener delivers is
     * not checked, only the database state after it runs.
     */
    public static class VerifyCloseDueDeliverator extends StubDeliverator {

        public void verify(final TestCrankEvent testEvent) throws OrbException {

            //verify that there are no leftovers
            DBBase.executeTransaction(new DBTransaction() {
                    public void execute(Connection db) throws OrbException {
                        countRotisserieLeftovers(0, 0, 0, 0, testEvent, db);
                    }
                });
        }
    }
}
