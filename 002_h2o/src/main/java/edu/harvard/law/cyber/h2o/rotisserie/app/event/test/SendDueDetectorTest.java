/*
 * Runs the inherited scan and confirm templates against SendDueDetector, using event data that
 * SendDueBase has already routed.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

public class SendDueDetectorTest extends SendDueBase {

  public SendDueDetectorTest(String name) {
    super(name);
  }

  public void testSendDueScan() throws Exception {
    scanTestTemplate();
  }


  public void testSendDueConfirm() throws Exception {
    confirmTestTemplate();
  }

  @Override
  public H2OEventDetector createDueDetector() {
    return new SendDueDetector();
  }

}
