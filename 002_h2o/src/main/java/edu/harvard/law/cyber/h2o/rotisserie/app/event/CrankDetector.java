/*
 * Base for the rotisserie detectors. A subclass supplies a rotisserie query. scan runs it and
 * wraps each matching id in a CrankEvent. confirm reruns the same query narrowed to one event's id
 * to check that the rotisserie still matches. Because getScanQueryBuilder is called afresh on each
 * use, time-based conditions are judged again at confirm time.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class CrankDetector implements H2OEventDetector {
  /**
   * Logger and name belong to the concrete subclass, so log lines show which detector fired.
   */
  private Category log = Category.getInstance(this.getClass());
  private String logName = this.getClass().getName(); 
  
  protected ArrayList buildScanEvents (RotisserieQueryBuilder rqb, Connection db) throws OrbException {
    
    ArrayList eventList = new ArrayList();
    
    ArrayList detectRots = RotisserieQuery.getIdList(rqb, db);
    
    Integer rotId;
    Iterator rotIter = detectRots.iterator();
    while (rotIter.hasNext()) {
      rotId = (Integer) rotIter.next();
      eventList.add(new CrankEvent(rotId));
    }
    
    // Logs only when at least one event was found, so empty scans stay quiet.
    if((log.isEnabledFor(Priority.INFO)) && eventList.size() > 0) {
      log.log(Priority.INFO, logName + " detect " + eventList.size() + " event(s)");
    }
    
    return eventList;
  }
  
  public ArrayList scan (Connection db) throws OrbException {
    RotisserieQueryBuilder rqb = getScanQueryBuilder();
    return buildScanEvents(rqb, db);
  }
  
  /**
   * Returns true for exactly one match and false for none, and throws OrbParameterError for more
   * than one. The confirmation line is logged for both zero and one matches.
   */
  public boolean confirm (H2OEvent event, Connection db) throws OrbException {
    RotisserieQueryBuilder rqb = getScanQueryBuilder();
    Integer rotId = (Integer) event.getSource();
    rqb.restrictId(rotId);
    int confirmSize = RotisserieQuery.getIdList(rqb, db).size(); 
    if(confirmSize > 1) {
      throw new OrbParameterError("confirmed too many rotisseries");
    }
    if(log.isEnabledFor(Priority.INFO)) {
      log.log(Priority.INFO, logName + " confirmed event for " + rotId);
    }
    return (confirmSize == 1);
  }
  
  protected abstract RotisserieQueryBuilder getScanQueryBuilder (); 
}
