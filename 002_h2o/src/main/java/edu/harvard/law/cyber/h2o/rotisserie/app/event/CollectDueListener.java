/*
 * Ends the current round of a rotisserie once its collect date passes and moves the rotisserie to
 * the next round. collectRotisserie sends response alerts and, when expel-on-skip is set, adds
 * users with unsubmitted response assignments to the expelled list. It then deletes obsolete
 * assignments and, when ratings are used, round-type rating point pools, and indexes the round's
 * posts. Last, it points the rotisserie at the round whose order is one higher and returns that
 * round.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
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

import javax.servlet.ServletException;

import org.apache.log4j.Priority;

public class CollectDueListener extends CrankListener {
  
  public CollectDueListener() {
    super();
  }
  
  public CollectDueListener(AssignmentDeliverator deliverator) {
    super(deliverator);
  }
  
  /**
   *  This is the handler for Round Collect Due events.
   * 
   */
  public void dataEvent(H2OEvent event, Connection db) throws OrbException {
    Integer rotId = (Integer) event.getSource();
    // Logging happens inside collectRotisserie, so direct callers of that public method get the
    // same log line.
    collectRotisserie(rotId, db);
  }
  
  public Round collectRotisserie(Integer rotId, Connection db) throws OrbException {
    if (log.isEnabledFor(Priority.INFO)) {
      log.info("Processing CollectDue for rotisserie id " + rotId);
    }
    Rotisserie rot = RotisserieQuery.get(rotId , db);
        
    Integer currentRndId = rot.getCurrentRoundId();
    Round currentRnd;
    currentRnd = RoundQuery.get(currentRndId, db);

    // ServletException from alert sending is wrapped in ChainedError, so a failed alert stops the
    // round before any expulsion, deletion or advance.
    try {
      sendResponseAlerts(currentRnd, db);
    } catch (ServletException e) {
      throw new ChainedError(e);
    }

    if(rot.getExpelOnSkip()){
      expelSkipperUsers(rot, currentRnd, db);
    }

    deleteObsoleteAssignments(currentRnd, db);
    
    // Pools are dropped only for rotisseries that use ratings.
    if (rot.getUseRatings()) {
      // drop the round's remaining rating point pools
      ArrayList poolTypes = new ArrayList();
      poolTypes.add(RatingPointPool.TYPE_ROUND);
      deleteObsoleteRatingPointPools(currentRnd, poolTypes, db);
    }
    
    // index the posts of the current round
    try {
      indexPosts(currentRnd, db);
    } catch (IOException e) {
      throw new ChainedError(e);
    } catch (OrbException e) {
      throw new ChainedError(e);
    }
    
    // The returned round is the new current round, already saved on the rotisserie.
    return advanceRound(rot, currentRnd, db);
  }

  /**
   * Throws Error when given the final round, so callers must pass a non-final round; for scanned
   * events, the detector's not-final restriction ensures this.
   */
  private Round advanceRound(Rotisserie rot, Round currentRnd, Connection db) throws OrbException { 
    if (RoundQuery.isFinalRound(currentRnd, db)) {
      // the final round cannot be advanced
      throw new Error("advance round called on final round");
    }
    
    // set the current round to the next round
    Integer nextRndOrder = new Integer(currentRnd.getRoundOrder().intValue() + 1);

    RoundQueryBuilder nextRndBuilder = new RoundQueryBuilder();
    nextRndBuilder.restrictRoundOrder(nextRndOrder);
    nextRndBuilder.restrictRotisserieId(currentRnd.getRotisserieId());
    // If no round has that order, get(0) on the empty list throws IndexOutOfBoundsException; with
    // several matches, the first is used.
    Round nextRnd = (Round) RoundQuery.getList(nextRndBuilder, db).get(0);  

    rot.setCurrentRoundId(nextRnd.getId());
    RotisserieQuery.update(rot, db);
    return nextRnd;
  }

  /**
   * Gathers the user of each response assignment in the round that has no submitted date, then
   * appends the users already expelled and saves the combined list. The list is not deduplicated,
   * so a user who skipped twice, or was expelled earlier, appears more than once.
   */
  private void expelSkipperUsers(Rotisserie rot, Round round, Connection db) throws OrbException {
	AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRoundId(round.getId());
    aqb.restrictSubmittedDate(null);
    aqb.restrictType(Assignment.RESPONSE_TYPES);
    
    ArrayList skippedAssignments = AssignmentQuery.getList(aqb, db);
    ArrayList expelUserIds = new ArrayList();
    Assignment a;
    for (int i = 0; i < skippedAssignments.size(); i++) {
      a = (Assignment) skippedAssignments.get(i);
      expelUserIds.add(a.getUserId());
    }
    expelUserIds.addAll(RotisserieQuery.getExpelledUsers(rot, db));
    rot.setExpelledUsers(expelUserIds);

	RotisserieQuery.update(rot, db);
  }

}
