/*
 * Runs the inherited scan and confirm test templates against a CollectDueDetector, on the fixture
 * where the assignment-due listener has already run over a round left two assignments short.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class CollectDueDetectorTest extends CollectDueBase {

    public CollectDueDetectorTest(String name) {
        super(name);
    }

    public void testCollectDueScan() throws Exception {
        scanTestTemplate();
    }

    public void testCollectDueConfirm() throws Exception {
        confirmTestTemplate();
    }

    public H2OEventDetector createDueDetector() {
        return new CollectDueDetector();
    }

}
