/*
 * Tests FinalRatingRouteDueListener through dataEventTestTemplate. The listener is built around a
 * VerifyFinalRatingDeliverator. After the listener runs and commits, the verifier applies the
 * inherited send checks. It then reloads the rotisserie and requires its final-rating-routed flag
 * to be set.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueListener;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;

import junit.framework.Assert;

public class FinalRatingRouteDueListenerTest extends FinalRatingRouteDueBase
{
    public FinalRatingRouteDueListenerTest(String s)
    {
        super(s);
    }

    public void testFinalRatingDataEvent() throws Exception
    {
        dataEventTestTemplate();
    }

    public H2OEventDetector createDueDetector()
    {
        // dataEventTestTemplate never calls this factory.
        return new FinalRatingRouteDueDetector();
    }

    public EventTestBase.VerifyDeliverator createVerifyDeliverator()
    {
        return new VerifyFinalRatingDeliverator();
    }

    public H2OEventListener createDataEventListener(EventTestBase.VerifyDeliverator deliverator)
    throws OrbException
    {
        return new FinalRatingRouteDueListener(deliverator);
    }

    /**
     * Adds a check on the rotisserie row to the send verifier, and relaxes the count check to
     * final-rate assignments only.
     */
    public static class VerifyFinalRatingDeliverator
     extends SendDueListenerTest.VerifyAssignmentSentDeliverator
    {
        public void verify(final EventTestBase.TestCrankEvent testEvent)
        throws OrbException
        {
            super.verify(testEvent);

            // Reads in its own transaction, so the check relies on the template having committed
            // the listener's work.
            DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {

                        // The source is the rotisserie id, so the row is reloaded fresh rather
                        // than taken from the fixture object.
                        Integer rotId = (Integer)testEvent.getSource();
                        Rotisserie rot = RotisserieQuery.get(rotId, db);
                        Assert.assertTrue("round not marked sent",
                                rot.getFinalRatingRouted().booleanValue());
                    }
                });
        }

        /**
         * Ignores respondCount and rateCount. It passes only when finalRateCount is 3 or 4.
         */
        public void assertCounts(int respondCount, int rateCount,
                int finalRateCount)
        {
            Assert.assertTrue("incorrect number rate assignments",
                    finalRateCount == 3 || finalRateCount == 4);

        }
    }
}
