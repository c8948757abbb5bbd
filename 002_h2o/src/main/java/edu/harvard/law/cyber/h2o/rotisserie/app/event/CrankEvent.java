/*
 * Event whose source is a rotisserie id; getSource only forwards to the superclass.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

public class CrankEvent extends H2OEvent {
  
  public CrankEvent (Integer rotId) {
    super(rotId);
  }
  
  /**
   * @return The Integer source Object
   */
  public Object getSource () {
    return super.getSource();
  }
}
