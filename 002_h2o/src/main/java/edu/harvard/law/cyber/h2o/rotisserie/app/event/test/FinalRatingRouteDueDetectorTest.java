/*
 * Runs the shared scan and confirm templates against a FinalRatingRouteDueDetector, using the
 * fixture built by FinalRatingRouteDueBase.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class FinalRatingRouteDueDetectorTest extends FinalRatingRouteDueBase
{
    public FinalRatingRouteDueDetectorTest(String s)
    {
        super(s);
    }

    public void testFinalRatingRouteDueScan() throws Exception
    {
        scanTestTemplate();
    }

    public void testFinalRatingRouteDueConfirm() throws Exception
    {
        confirmTestTemplate();
    }

    public H2OEventDetector createDueDetector()
    {
        // A fresh detector is created for each template call.
        return new FinalRatingRouteDueDetector();
    }
}
