/*
 * Runs the inherited scan and confirm test templates against a CloseDueDetector, on the fixture in
 * which ten of sixteen final-rating assignments remain open.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class CloseDueDetectorTest extends CloseDueBase {

    public CloseDueDetectorTest(String name) {
        super(name);
    }

    public void testCloseDueScan() throws Exception {
        scanTestTemplate();
    }

    public void testCloseDueConfirm() throws Exception {
        confirmTestTemplate();
    }

    public H2OEventDetector createDueDetector() {
        return new CloseDueDetector();
    }
}
