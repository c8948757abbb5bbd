/*
 * Builds a rotisserie round's assignments once its routing falls due. dataEvent passes the
 * rotisserie id to routeRotisserie, which loads the rotisserie and its current round and fetches
 * the non-comment posts of the round before it. It then splits the round's recipients into users
 * who posted there and users who did not. Each group is routed separately through
 * insertResponseAssignments, which picks one router from the round's routing method. Rating and
 * poll assignments are added when configured, and startActions and completeActions are overridable
 * hooks around the work, with completeActions storing the round as routed.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.BounceBackRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.DifferentProjectRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollDifferentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollOne2ManyRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollSameRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.RatingRandomRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.ResponseRandomRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.RoutedAssignment;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Priority;

public class RouteDueListener extends CrankListener {

	public RouteDueListener() {
		super();
	}

	public RouteDueListener( AssignmentDeliverator deliverator ) {
		super( deliverator );
	}

	/**
	 * The event source must be an Integer rotisserie id; any other type fails with a
	 * ClassCastException at the cast.
	 */
	public void dataEvent( H2OEvent event, Connection db ) throws OrbException {
		Integer rotId = (Integer)event.getSource();
		routeRotisserie( rotId, db );
	}

	public void routeRotisserie( Integer rotId, Connection db ) throws OrbException {

		if ( log.isEnabledFor( Priority.INFO ) ) {
			log.info( "Processing " + this.getClass().getName() + " for rotisserie id " + rotId );
		}

		Rotisserie rot = RotisserieQuery.get( rotId, db );
		Round currentRnd = getCurrentRound( rot.getCurrentRoundId(), true, db );
		startActions( rot, currentRnd, db );

		// gather the previous round's posts and this round's recipients
		Integer pointsRndOrder = getAssignmentRoundOrder( currentRnd, db );
		// Posts come from the round one order earlier, e.g. a current order of 2 reads the posts
		// of order 1.
		ArrayList posts = getAssignmentPosts( pointsRndOrder, rotId, db );
		// The full recipient list is kept for ratings, so inactive users are raters too.
		ArrayList participantUsers = CrankListener.getAllRecipientUsers( currentRnd, db );
		ArrayList activeUsers = new ArrayList();
		ArrayList inactiveUsers = new ArrayList();

		// start with a list (called participantUsers) including all recipient
		// users for the round, and filter these out into active (activeUsers)
		// and inactive (inactiveUsers). these are used to generate delegate assignments from
		// those who submitted posts in the previous round and recipient users who did not.
		filterUsers( posts, participantUsers, activeUsers, inactiveUsers );

		// generate the routing assignments for this round
		final ArrayList assignmentsList = insertResponseAssignments( posts, activeUsers, currentRnd, db ).getAssignments();
		// Active users' assignments come first, then inactive users'. Each call chooses and
		// inserts through its own router, so the two groups are routed independently with the same
		// routing method.
		assignmentsList.addAll( insertResponseAssignments( posts, inactiveUsers, currentRnd, db ).getAssignments() );
		// Wraps the combined list so completeActions receives both groups' response assignments as
		// a single router.
		AssignmentRouter responseAssignments = new AssignmentRouter() {
			public ArrayList getAssignments() {
				return assignmentsList;
			}
		};
		// An empty router stands in when ratings are off, so completeActions never gets null.
		AssignmentRouter ratingAssignments = new AssignmentRouter() {
			public ArrayList getAssignments() {
				return new ArrayList();
			}
		};
		if ( rot.getUseRatings() ) {
			ratingAssignments = insertRatingAssignments( posts, participantUsers, currentRnd, db );
		}
		
		AssignmentRouter pollAssignments = new AssignmentRouter() {
			public ArrayList getAssignments() {
				return new ArrayList();
			}
		};
		Poll poll = PollQuery.getByRound( currentRnd.getId(), db );
		// Poll assignments go only to users who received a response assignment, each user once.
		if ( poll != null ) {
			ArrayList assignedUsers = getUsersInAssignments( assignmentsList );
			pollAssignments = insertPollAssignments( poll, assignedUsers, currentRnd, db );
		}
		
		completeActions( currentRnd, rot, responseAssignments, ratingAssignments, db );
	}

	/*
	 * Splits participantUsers into those with a post (active) and those without (inactive)
	 */
	protected void filterUsers( ArrayList posts, ArrayList participantUsers, ArrayList activeUsers, ArrayList inactiveUsers ) {
		
		// For each user, posts are scanned until one carries that user's id, so cost grows with
		// users times posts. With an empty post list every user ends up inactive. Both output
		// lists keep participant order.
		Iterator userIter = participantUsers.iterator();
		while ( userIter.hasNext() ) {
			User user = (User)userIter.next();
			boolean active = false;
			Iterator postIter = posts.iterator();
			while ( active == false && postIter.hasNext() ) {
				Post post = (Post)postIter.next();
				active = post.getUserId().equals( user.getId() );
			}
			if ( active ) {
				activeUsers.add( user );
			} else {
				inactiveUsers.add( user );
			}
		}
	}

	/**
	 * Runs after the current round is loaded and before any posts are read.
	 */
	protected void startActions( Rotisserie rot, Round currentRnd, Connection db ) throws OrbException {
		// subclasses may override this method to cause actions before normal route processing
	}

	protected void completeActions( Round currentRnd, Rotisserie rot, AssignmentRouter responseAssignments, AssignmentRouter ratingAssignments, Connection db ) throws OrbException {
		// Marking the round routed is what lets SendDueDetector match it, since that scan requires
		// routed true and sent false.
		currentRnd.setRouted( Boolean.TRUE );
		RoundQuery.update( currentRnd, db );
		// subclasses may override this method to trigger other actions e.g. emails
	}

	public Integer getAssignmentRoundOrder( Round currentRnd, Connection db ) throws OrbException {
		// Example: current order 3 gives 2; current order 0 gives -1 and throws below.
		Integer postRndOrder = new Integer( currentRnd.getRoundOrder().intValue() - 1 );
		// Order 0 is the initial round, which StartDueListener starts rather than routing here.
		if ( postRndOrder.intValue() < 0 ) {
			throw new H2OError( "route messages called on initial round" );
		}
		return postRndOrder;
	}

	public AssignmentRouter insertResponseAssignments( ArrayList posts, ArrayList participantUsers, Round currentRnd, Connection db ) throws OrbException {

		AssignmentRouter responseRouter;
		// The first matching check wins, so this order decides which router is used when several
		// could apply.
		if ( isBounceBackRound( currentRnd ) ) {
			responseRouter = new BounceBackRouter( posts, participantUsers, currentRnd, db );
		} else if ( isPollDifferentRound( currentRnd, db ) ) {
			responseRouter = new PollDifferentRouter( posts, participantUsers, currentRnd.getId(), db );
		} else if ( isPollSameRound( currentRnd, db ) ) {
			responseRouter = new PollSameRouter( posts, participantUsers, currentRnd.getId(), db );
		} else if ( isDifferentProjectRound( currentRnd ) ) {
			responseRouter = new DifferentProjectRouter( posts, participantUsers, currentRnd, db );
		} else {
			// Fallback for any round that matches none of the checks above.
			responseRouter = new ResponseRandomRouter( posts, participantUsers, currentRnd.getId() );
		}
		// Assignments are handed to insertRoundAssignments before the router is returned, so the
		// caller reads the same assignments that were inserted.
		insertRoundAssignments( responseRouter, currentRnd, db );

		return responseRouter;

	}

	public AssignmentRouter insertRatingAssignments( ArrayList posts, ArrayList participantUsers, Round currentRnd, Connection db ) throws OrbException {

		AssignmentRouter ratingRouter = new RatingRandomRouter( posts, participantUsers, currentRnd.getId() );
		insertRoundAssignments( ratingRouter, currentRnd, db );

		return ratingRouter;

	}
	
	public AssignmentRouter insertPollAssignments( Poll poll, ArrayList participantUsers, Round currentRnd, Connection db ) throws OrbException {

		AssignmentRouter pollRouter = new PollOne2ManyRouter( poll, participantUsers, currentRnd.getId() );
		insertRoundAssignments( pollRouter, currentRnd, db );

		return pollRouter;
		
	}

	public ArrayList getAssignmentPosts( Integer lastRoundOrder, Integer rotId, Connection db ) throws OrbException {

		// retrieve all the posts from the last round, which will be assigned to
		// recipient users in the new round

		RoundQueryBuilder rqb = new RoundQueryBuilder();
		// The earlier round is found by order within this rotisserie, not by id.
		rqb.restrictRoundOrder( lastRoundOrder );
		rqb.restrictRotisserieId( rotId );
		Round lastRound = RoundQuery.get( rqb, db );

		PostQueryBuilder pqb = new PostQueryBuilder();
		pqb.restrictRoundId( lastRound.getId() );
		// Comment posts are excluded, so only submissions are routed.
		pqb.restrictComment( new Boolean( false ) );
		ArrayList posts = PostQuery.getList( pqb, db );

		return posts;

	}

	private boolean isBounceBackRound( Round currentRnd ) {

		if ( currentRnd == null ) {
			return false;
		}
		if ( currentRnd.getRoutingMethod() == null ) {
			return false;
		}
		if ( currentRnd.getRoundOrder() == null ) {
			return false;
		}

		// Bounce-back needs order 2 or higher. A bounce-back round at order 1 fails this test and,
		// matching no other method, gets random routing.
		if ( ( currentRnd.getRoutingMethod().compareTo( Round.ROUTING_METHOD_BOUNCE_BACK ) == 0 ) && ( currentRnd.getRoundOrder().intValue() > 1 ) ) {
			return true;
		} else {
			return false;
		}

	}

	private boolean isDifferentProjectRound( Round currentRnd ) {

		if ( currentRnd == null ) {
			return false;
		}
		if ( currentRnd.getRoutingMethod() == null ) {
			return false;
		}
		if ( currentRnd.getRoundOrder() == null ) {
			return false;
		}

		// Inside routeRotisserie this order test always holds, because getAssignmentRoundOrder has
		// already thrown for order 0.
		if ( ( currentRnd.getRoutingMethod().compareTo( Round.ROUTING_METHOD_DIFFERENT_PROJECT ) == 0 ) && ( currentRnd.getRoundOrder().intValue() > 0 ) ) {
			return true;
		} else {
			return false;
		}

	}

	private boolean isPollDifferentRound( Round currentRnd, Connection db ) {

		if ( currentRnd == null ) {
			return false;
		}
		if ( currentRnd.getRoutingMethod() == null ) {
			return false;
		}
		if ( currentRnd.getRoundOrder() == null ) {
			return false;
		}
		if ( currentRnd.getId() == null ) {
			return false;
		}

		if ( currentRnd.getRoutingMethod().compareTo( Round.ROUTING_METHOD_POLL_DIFFERENT ) == 0 ) {
			try {
				// Poll-different routing applies only when the previous round has a poll; without
				// one, the round falls back to random routing.
				Round previousRound = RoundQuery.getPreviousRound( currentRnd.getId(), db );
				if ( previousRound == null ) {
					return false;
				}
		
				Poll poll = PollQuery.getByRound( previousRound.getId(), db );
				if ( poll == null ) {
					return false;
				}
				
				return true;
				
			} catch ( Exception e ) {
				log.error( "exception determining poll-different routing, defaulting to random", e );
				return false;
			}
		} else {
			return false;
		}

	}
	
	private boolean isPollSameRound( Round currentRnd, Connection db ) {

		if ( currentRnd == null ) {
			return false;
		}
		if ( currentRnd.getRoutingMethod() == null ) {
			return false;
		}
		if ( currentRnd.getRoundOrder() == null ) {
			return false;
		}
		if ( currentRnd.getId() == null ) {
			return false;
		}

		// Same test as poll-different but for the poll-same method, with the same fallback to
		// random.
		if ( currentRnd.getRoutingMethod().compareTo( Round.ROUTING_METHOD_POLL_SAME ) == 0 ) {
			try {
				Round previousRound = RoundQuery.getPreviousRound( currentRnd.getId(), db );
				if ( previousRound == null ) {
					return false;
				}
		
				Poll poll = PollQuery.getByRound( previousRound.getId(), db );
				if ( poll == null ) {
					return false;
				}
				
				return true;
				
			} catch ( Exception e ) {
				log.error( "exception determining poll-same routing, defaulting to random", e );
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Returns a list of all the users who are recipients in the provided assignments.
	 */
	public static ArrayList getUsersInAssignments( ArrayList assignmentsList ) {
		
		// Keyed by user id, so a user who appears in several assignments is kept once, as the
		// first occurrence. HashMap value order is unspecified, so the result does not follow
		// assignment order.
		HashMap usersMap = new HashMap();
		Iterator iter = assignmentsList.iterator();
		while ( iter.hasNext() ) {
			RoutedAssignment assignment = (RoutedAssignment)iter.next();
			User user = assignment.getUser();
			if ( !usersMap.containsKey( user.getId() ) ) {
				usersMap.put( user.getId(), user );
			}
		}
		
		return new ArrayList( usersMap.values() );
		
	}
	
}
