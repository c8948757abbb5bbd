/*
 * Runs the inherited scan and confirm test templates against an AssignmentDueDetector, using the
 * fixture in which three of five current-round assignments are complete.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class AssignmentDueDetectorTest extends AssignmentDueBase {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static final long TEST_DEADLINE_TIME = 60 * 60 * 1000; //1 hour

    public AssignmentDueDetectorTest(String name) {
        super(name);
    }

    public void testAlertDueScan() throws Exception {
        scanTestTemplate();
    }

    public void testAlertDueConfirm() throws Exception {
        confirmTestTemplate();
    }

    public H2OEventDetector createDueDetector() {
        return new AssignmentDueDetector(TEST_DEADLINE_TIME);
    }
}
