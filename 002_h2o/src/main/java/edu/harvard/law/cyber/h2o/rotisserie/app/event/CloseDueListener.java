/*
 * Closes a rotisserie when a close-due event arrives. It first marks the rotisserie completed and
 * saves it. Then, if a final round exists, it indexes that round's posts and clears leftover data.
 * The cleanup runs in order: skipped final-rating assignments, the final round's round-type rating
 * point pools, response assignments other than final-round submissions, and every request tied to
 * the rotisserie's activity. Failures while indexing are rethrown as ChainedError, which skips all
 * the cleanup after it.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.util.ChainedError;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Priority;

public class CloseDueListener extends CrankListener {
  
  public CloseDueListener() {
    super();
  }
  
  public CloseDueListener(AssignmentDeliverator deliverator) {
    super(deliverator);
  }
  
  /**
   *  This is the handler for Close Due events.
   * 
   */
  public void dataEvent(H2OEvent event, Connection db) throws OrbException {
    Integer rotId = (Integer) event.getSource();
    if (log.isEnabledFor(Priority.INFO)) {
      log.info("Processing CloseDue for rotisserie id " + rotId);
    }
    // The event source is cast to Integer, matching the rotisserie id that CrankEvent carries.
    closeRotisserie(rotId, db);
  }
  
  public void closeRotisserie(Integer rotId, Connection db) throws OrbException {
    Rotisserie rot = RotisserieQuery.get(rotId , db);
    // Saved before anything else, so a rotisserie without a final round is still marked completed.
    rot.setCompleted(Boolean.TRUE);
    RotisserieQuery.update(rot, db);
    
    Round finalRnd = getFinalRound(rotId, db);
    // Returning here skips indexing and every deletion below.
    if(finalRnd == null) {
      return;
    }

    // index the posts of the final round
    try {
      indexPosts(finalRnd, db);
    } catch (IOException e) {
      // Both checked exceptions are wrapped, so an indexing failure stops the method before any
      // deletions run.
      throw new ChainedError(e);
    } catch (OrbException e) {
      throw new ChainedError(e);
    }

    deleteSkippedFinalRatingAssignments(rotId, db);

    ArrayList poolTypes = new ArrayList();
    poolTypes.add(RatingPointPool.TYPE_ROUND);
    deleteObsoleteRatingPointPools(finalRnd, poolTypes, db);
    
    deleteLateResponseAssignments(rotId, finalRnd, db);

    deleteObsoleteRequests(rot, db);
  }
  
  /**
   * Walks every assignment of the rotisserie. Submitted assignments in the final round are kept
   * and logged, and so are those whose type is outside RESPONSE_TYPES. Every other response
   * assignment is deleted, including submitted ones from earlier rounds.
   */
  private void deleteLateResponseAssignments(Integer rotId, Round finalRnd, Connection db) throws OrbException {
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId(rotId);
    Iterator oldAssignmentIter = AssignmentQuery.getList(aqb, db).iterator();
    while(oldAssignmentIter.hasNext()) {
      Assignment oldAssignment = (Assignment)oldAssignmentIter.next();
      Integer type = oldAssignment.getType();
      if(oldAssignment.getSubmittedDate() != null && oldAssignment.getRoundId().equals(finalRnd.getId())) {
        log.warn("submitted response assignment not deleted by crank: " + oldAssignment.getId());
        continue;
      }
      
      if(! Assignment.RESPONSE_TYPES.contains(type)) {
        log.warn("left over rating assignment: " + oldAssignment.getId());
        continue;
      } else {
        AssignmentQuery.delete(oldAssignment, db);
      }
      
    }
  }
  
  /**
   * Deletes every final-rating assignment of the rotisserie, whatever its submitted date, since
   * the query filters only on rotisserie and type.
   */
  private void deleteSkippedFinalRatingAssignments(Integer rotId, Connection db) throws OrbException {
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId(rotId);
    aqb.restrictType(Assignment.TYPE_FINAL_RATING);
    Iterator skippedFinalRatingsIter = AssignmentQuery.getList(aqb, db).iterator();
    while(skippedFinalRatingsIter.hasNext()) {
      Assignment skipped = (Assignment)skippedFinalRatingsIter.next();
      AssignmentQuery.delete(skipped, db);
    }
  }
  
  /**
   * Returns the final round of the rotisserie.
   * 
   * @return the final round or null
   * @throws OrbException
   */
  private Round getFinalRound(Integer rotId, Connection db) throws OrbException {
    RoundQueryBuilder rqb = new RoundQueryBuilder();
    rqb.restrictRotisserieId(rotId);
    rqb.restrictRotisserieFinalRound(rotId);
    ArrayList list = RoundQuery.getList(rqb, db);
    if(list.size() < 1) {
      return null;
    }
    return (Round)list.get(0);
  }
  
  /**
   * Removes every request whose activity belongs to this rotisserie, one delete per request.
   */
  private void deleteObsoleteRequests(Rotisserie rotisserie, Connection db) throws OrbException {
    RequestQueryBuilder qb = new RequestQueryBuilder();
    qb.restrictActivityRotisserieId(rotisserie.getId());
    ArrayList requests = RequestQuery.getList(qb, db);
    int size = requests.size();
    for (int i=0; i < size; i++) {
      RequestQuery.delete((Request) requests.get(i), db);
    }
  }


}
