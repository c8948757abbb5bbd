package edu.harvard.law.cyber.h2o.log4j;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * Trigger.  This is a trigger evaluator that will always return <code>true</code>.
 */

public class AlwaysTriggerEvaluator implements TriggeringEventEvaluator {

  /**
   * Every event counts as a trigger, whatever its priority or content.
   */
  public boolean isTriggeringEvent(LoggingEvent e) {
    return true;
  } 
}
