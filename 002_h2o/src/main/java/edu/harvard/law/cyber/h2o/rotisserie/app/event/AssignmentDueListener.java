/*
 * Handles an assignment-due event for one rotisserie. It loads the current round and measures the
 * span from its send date to its due date. Only when that span exceeds a threshold does it collect
 * the round's incomplete assignments and mail alerts for them. The round's last alert date is
 * stamped and saved whether or not any mail is sent. With h2o.debugAlertMessages set to "true",
 * the threshold drops to zero.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Priority;

public class AssignmentDueListener extends SendDueListener {
  private long HOUR = 60l * 60l * 1000l; // millis
  
  /**
   * 36 hours is 129,600,000 ms; a round must run longer than this to get alert mail.
   */
  private long DEFAULT_DURATION_THRESHOLD = 36l * HOUR;
  
  private long durationThreshold;
  
  private static final String DEBUG_FLAG_KEY = "h2o.debugAlertMessages";

  
  public AssignmentDueListener() {
    super();
    durationThreshold = DEFAULT_DURATION_THRESHOLD;
    setupDebug();
  }

  public AssignmentDueListener(AssignmentDeliverator deliverator) {
    super(deliverator);
    durationThreshold = DEFAULT_DURATION_THRESHOLD;
    setupDebug();
  }
  
  public AssignmentDueListener(AssignmentDeliverator deliverator, long durationThreshold) {
    super(deliverator);
    this.durationThreshold = durationThreshold;
    // Runs after the assignment above, so the debug flag overrides an explicitly passed threshold.
    setupDebug();
  }
  
  /**
   *  This is the handler for Assignment Due events.
   * 
   */
  public void dataEvent(H2OEvent event, Connection db) throws OrbException {
    Integer rotId = (Integer) event.getSource();
    if (log.isEnabledFor(Priority.INFO)) {
      log.info("Processing AssignmentDue for rotisserie id " + rotId);
    }
    Rotisserie rot = RotisserieQuery.get(rotId , db);
    Integer currentRndId = rot.getCurrentRoundId();
    Round currentRnd = getCurrentRound(currentRndId, false, db);
    
    // Stays 0 when either date is missing, and 0 never exceeds the default or the debug threshold,
    // so such rounds get no mail. Sent Monday 9:00 and due Wednesday 9:00 gives 48 hours, which is
    // above 36, so alerts go out; due Tuesday 9:00 gives 24 hours, so none do.
    long duration = 0l;
    if (currentRnd.getSendDate() != null && currentRnd.getDueDate() != null )
      duration = currentRnd.getDueDate().getTime() - currentRnd.getSendDate().getTime();

    // only rounds lasting longer than the duration threshold get alerts;
    // for those, collect the incomplete assignments of the round
    ArrayList incomplete = new ArrayList(); 
    if (duration > durationThreshold)
      incomplete = selectRoundAssignments(currentRndId, true, db);

    // Done before the threshold check, so every handled event stamps the round, even when nothing
    // is mailed.
    currentRnd.setLastAlertDate(new Date());
    RoundQuery.update(currentRnd, db);
    if (duration > durationThreshold){
      ArrayList assignmentEmails = AssignmentEmailCreator.combineAssignments(incomplete, rot, currentRnd, true, db);
      // commitConnection is called before delivery, so the stamped alert date is committed before
      // any mail is handed to the deliverator.
      DBBase.commitConnection(db);
      deliverAssignmentEmails(assignmentEmails);
    }
  }
  private void setupDebug(){
    Properties properties = H2O.getProperties();
    String value = properties.getProperty(DEBUG_FLAG_KEY, "false");
    if ("true".equals(value)){
      durationThreshold = 0l;
    }
  }

}
