/*
 * Carries out the final-round stage of routing. Response routing yields an empty router, and the
 * final-rating assignments are dealt at random over the given posts and participants, then
 * inserted with point counting. getAssignmentRoundOrder accepts only a final round. When ratings
 * are used, startActions removes the round's round-type rating point pools. completeActions sends
 * response alerts, deletes finished assignments, marks the rotisserie final-rating-routed with no
 * current round, and then either emails the rating assignments after a commit or, without ratings,
 * updates or closes the rotisserie.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.RatingRandomRouter;
import edu.harvard.law.cyber.h2o.util.ChainedError;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;

/**
 * Routes the final rating assignments once the final round is due. If the
 * rotisserie uses ratings, final rating assignments are dealt and emailed;
 * otherwise the rotisserie is updated or closed.
 */

public class FinalRatingRouteDueListener extends RouteDueListener {

    /**
    *  Constructor.
    */
    public FinalRatingRouteDueListener() {
    }

    /**
    *  Constructor with Assignment deliverator provided
    */
    public FinalRatingRouteDueListener(AssignmentDeliverator deliverator) {
        // Passes the supplied deliverator up so that tests or callers can control email delivery;
        // the no-argument constructor relies on the superclass default.
        super(deliverator);
    }

    public void completeActions(Round currentRnd, Rotisserie rot, AssignmentRouter
      responseAssignments, AssignmentRouter ratingAssignments, Connection db)
      throws OrbException {
        // This method declares only OrbException, so a ServletException from mailing is wrapped in
        // ChainedError and propagated unchecked.
        try {
            sendResponseAlerts(currentRnd, db);
        } catch (ServletException e) {
            throw new ChainedError(e);
        }

        // delete old response and rating assignments
        deleteObsoleteAssignments(currentRnd, db);
        
        // Clearing the current round id detaches the finished final round from the rotisserie, and
        // the routed flag records that final ratings have been dealt.
        rot.setFinalRatingRouted(Boolean.TRUE);
        rot.setCurrentRoundId(null);
        RotisserieQuery.update(rot, db);

        // send email to rate, or publish automatically
        if (rot.getUseRatings()) {
            ArrayList allAssignments = ratingAssignments.getAssignments();
            // Combines the rating assignments into per-recipient emails for this rotisserie before
            // anything is sent.
            ArrayList assignmentEmails = AssignmentEmailCreator.combineAssignments(
               allAssignments, rot, null, false, db);
            // commit before delivering the emails
            DBBase.commitConnection(db);
            // Delivery happens after the commit, so any email sent refers to saved data, and a
            // delivery failure cannot undo the database changes.
            deliverAssignmentEmails(assignmentEmails);
        } else {
            if (rot.getUseComments()) {
                RotisserieQuery.update(rot, db);
            } else {
                // neither ratings nor comments: close the rotisserie
                CloseDueListener cdl = new CloseDueListener();
                cdl.closeRotisserie(rot.getId(), db);                
            }   
        }
    }

    protected void startActions(Rotisserie rot, Round currentRnd, Connection db)
      throws OrbException {
        // Only round-type pools are cleared, and only for rotisseries that use ratings.
        if (rot.getUseRatings()) {
            ArrayList poolTypes = new ArrayList();
            poolTypes.add(RatingPointPool.TYPE_ROUND);
            deleteObsoleteRatingPointPools(currentRnd, poolTypes, db);
        }
    }

    public Integer getAssignmentRoundOrder(Round currentRnd, Connection db)
       throws OrbException {
       // Any round other than the final one is rejected with an H2OError; otherwise the round's
       // own order is returned unchanged.
       if(!RoundQuery.isFinalRound(currentRnd, db)) {
           throw new H2OError("route messages called on non-final round");
       }
       return currentRnd.getRoundOrder();
    }

    public AssignmentRouter insertRatingAssignments(ArrayList posts, ArrayList participantUsers,
     Round currentRnd, Connection db) throws OrbException {
        // Tags every routed assignment as a final rating. insertRoundAssignments then counts those
        // assignments toward rating points if the type is listed in RATING_TYPES.
        AssignmentRouter ratingRouter = new RatingRandomRouter(posts, participantUsers, currentRnd.getId(), Assignment.TYPE_FINAL_RATING);
        insertRoundAssignments(ratingRouter, currentRnd, db);
        return ratingRouter;
    }

    public AssignmentRouter insertResponseAssignments(ArrayList posts,
      ArrayList recipients, Round currentRnd, Connection db) throws OrbException {
       // The final round routes no responses; each call returns a router whose assignment list is
       // a new empty list.
       return new AssignmentRouter() {
           public ArrayList getAssignments() {            
              return new ArrayList();
           }
       };
    }
}
