package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollOne2ManyRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostOne2ManyRouter;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Priority;

public class StartDueListener extends CrankListener {

	public StartDueListener() {
		super();
	}

	public StartDueListener( AssignmentDeliverator deliverator ) {
		super( deliverator );
	}

	public void dataEvent( H2OEvent event, Connection db ) throws OrbException {
		Integer rotId = (Integer)event.getSource();
		startRotisserie( rotId, db );
	}

	/**
	 * Starts a rotisserie by making its order-zero round current, then routing and sending that
	 * round in one step.
	 */
	public Round startRotisserie( Integer rotId, Connection db ) throws OrbException {

		if ( log.isEnabledFor( Priority.INFO ) ) {
			log.info( "Processing StartDue for rotisserie id " + rotId );
		}

		// Get the rotisserie
		Rotisserie rot = RotisserieQuery.get( rotId, db );

		// Retrieve the first round of the rotisserie,
		// set it as the current round on the rotisserie.
		Integer currentRndId = getInitialRoundId( rotId, db );
		// Once this is committed, a non-null current round id keeps StartDueDetector from
		// selecting the rotisserie again.
		rot.setCurrentRoundId( currentRndId );
		RotisserieQuery.update( rot, db );

		// Get the first round, which should be an initial round
		Round currentRnd = getCurrentRound( currentRndId, true, db );

		// Compile list of users who are recipients of this round
		ArrayList recipients = CrankListener.getAllRecipientUsers( currentRnd, db );

		// Generate a "fake" user submission and a routing based on it,
		// so that all participants get employed in the first round,
		// and generate a routing based on that for the initial poll round (if configured).
		Post initialPost = createInitialPost( currentRndId );
		// A single synthetic post is assigned to every recipient, so everyone gets work in the
		// initial round.
		AssignmentRouter one2ManyRouter = new PostOne2ManyRouter( initialPost, recipients, currentRndId );
		AssignmentRouter pollOne2ManyRouter = null;
		Poll currentPoll = PollQuery.getByRound( currentRndId, db );
		if ( currentPoll != null ) {
			pollOne2ManyRouter = new PollOne2ManyRouter( currentPoll, recipients, currentRndId );
		}

		// Insert bookkeeping assignments for these routings
		insertRoundAssignments( one2ManyRouter, currentRnd, db );
		// Poll assignments are stored, but only the post assignments below are emailed.
		if ( pollOne2ManyRouter != null ) {
			insertRoundAssignments( pollOne2ManyRouter, currentRnd, db );
		}

		// Get round ready to deliver
		currentRnd.setRouted( Boolean.TRUE );
		// The round is marked sent here because its emails go out directly. With sent already
		// true, SendDueDetector never picks it up.
		currentRnd.setSent( Boolean.TRUE );
		currentRnd.setRecipientProjectsChanged( false );
		currentRnd.setRecipientUsersChanged( false );
		RoundQuery.update( currentRnd, db );

		// Build initial message assignments from the in-memory router
		// and send the emails
		ArrayList assignments = one2ManyRouter.getAssignments();
		ArrayList assignmentEmails = AssignmentEmailCreator.combineAssignments( assignments, rot, currentRnd, false, db );

		// Rotisserie, round and assignment inserts have committed data transaction deferred;
		// now is the time to commit those and send out initial messages
		DBBase.commitConnection( db );
		deliverAssignmentEmails( assignmentEmails );

		return currentRnd;

	}

	private Integer getInitialRoundId( Integer rotId, Connection db ) throws OrbException {

		// Set up a round query builder on rotId that restricts
		// the round order to zero, which all initial rounds have.
		RoundQueryBuilder rqb = new RoundQueryBuilder();
		rqb.restrictRotisserieId( rotId );
		// Exactly one round with order zero is expected per rotisserie.
		rqb.restrictRoundOrder( new Integer( 0 ) );

		// Retrieve the round
		try {
			Round initialRnd = RoundQuery.get( rqb, db );
			Integer rndId = initialRnd.getId();
			return rndId;
		} catch ( RoundNotFoundException e ) {
			// This rethrows with the rotisserie id and keeps the original exception as the cause.
			throw new RoundNotFoundException( "Found rotisserie (" + rotId + ") with no " +
					"initial round, no round with an order of zero", e );
		}

	}

	/**
	 * Creates a fake user "submission" for use in the first round.
	 * The text is not set.
	 */
	public static Post createInitialPost( Integer rndId ) {

		Post post = new Post();
		Date now = new Date();
		post.setSubmittedDate( now );
		// The id stays null and the post is never inserted here. It exists only to drive
		// PostOne2ManyRouter.
		post.setId( null );
		post.setRoundId( rndId );
		return post;

	}
	
}
