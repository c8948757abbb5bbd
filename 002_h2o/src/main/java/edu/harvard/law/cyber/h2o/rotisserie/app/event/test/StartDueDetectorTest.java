package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

/** 
 * Tests the functionality of the start-due detector:
 * <ul>
 * <li> StartDueDetectorTest that StartDueDetector wakes up when the round
 * <li> tenacity closes, looks for events listeners to wakeup.
 * </ul>
 */
public class StartDueDetectorTest extends StartDueBase {

  public StartDueDetectorTest(String name) {
    super(name);
  }
  
// detector scan moves event- -> event* & wakes listener  
  public void testStartDueScan() throws Exception{
    scanTestTemplate();
    
  }

  /**
   * Supplies the detector under test. Each call returns a new instance.
   */
  public H2OEventDetector createDueDetector() {
    return new StartDueDetector();
  }

  public void testStartDueConfirm() throws Exception{
    confirmTestTemplate();

  }

}
