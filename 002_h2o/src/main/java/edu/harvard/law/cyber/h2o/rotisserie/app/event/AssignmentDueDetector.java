/*
 * Finds rotisseries whose current round is routed and sent, has no assignment alert sent yet, and
 * is due before now plus a deadline window. The inherited scan and confirm methods run the query
 * built here. When the property h2o.debugAlertMessages is "true", the due-date test instead
 * matches any due date after the epoch, so alerts fire at once.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;
import java.util.Properties;

public class AssignmentDueDetector extends CrankDetector {
  public static final long DEFAULT_RESPONSE_DEADLINE = 86400000L; // 1 day in milliseconds

  /**
   * Window in milliseconds added to the current time to form the due-date cutoff.
   */
  private long deadlineTime;
  private boolean debugAlerts = false;
  
  private static final String DEBUG_FLAG_KEY = "h2o.debugAlertMessages";

  
  public AssignmentDueDetector( ){
    this.deadlineTime = DEFAULT_RESPONSE_DEADLINE;
    setupDebug();
  }
  
  public AssignmentDueDetector(long deadlineTime) {
    this.deadlineTime = deadlineTime;
    setupDebug();
  }
  
  /**
   * Built fresh on each call because the cutoff moves with the clock; with the default window, a
   * scan at noon matches rounds due before noon the next day.
   */
  protected RotisserieQueryBuilder getScanQueryBuilder (){
    RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
    // deadline time from now, add on what should be a day (basically)
    // any remaining unfinished assignments should get warnings
    Date assignmentDueDate = new Date(System.currentTimeMillis() + deadlineTime);
    if (debugAlerts){ // debug immediate alert
      rqb.restrictCurrentRoundDueDate(">", new Date(0l));
    }
    else {
      rqb.restrictCurrentRoundDueDate("<", assignmentDueDate);
    }
    rqb.restrictCurrentRoundAssignmentAlertSent(false);
    rqb.restrictCurrentRoundRouted(true);
    rqb.restrictCurrentRoundSent(true);
    return (rqb);
  }

  /**
   * Only the exact string "true" turns debug on, so "TRUE" or a missing key leaves it off.
   */
  private void setupDebug(){
    Properties properties = H2O.getProperties();
    String value = properties.getProperty(DEBUG_FLAG_KEY, "false");
    if ("true".equals(value)){
      debugAlerts = true;
    }
  }
  
}
