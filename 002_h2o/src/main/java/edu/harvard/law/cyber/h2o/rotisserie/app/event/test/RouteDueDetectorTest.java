/*
 * Runs the shared scan and confirm templates against a RouteDueDetector, using the RouteDueBase
 * fixture.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class RouteDueDetectorTest extends RouteDueBase
{
    public RouteDueDetectorTest(String s)
    {
        super(s);
    }

    public void testRouteDueScan() throws Exception
    {
        scanTestTemplate();
    }

    public void testRouteDueConfirm() throws Exception
    {
        confirmTestTemplate();
    }

    public H2OEventDetector createDueDetector()
    {
        // A fresh detector is created for each template call.
        return new RouteDueDetector();
    }
}
