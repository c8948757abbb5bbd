package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.H2OWebApplication;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.JavaMailDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollOne2ManyRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostOne2ManyRouter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Generates assignments on demand, reusing the pieces of the scheduled
 * (cron) logic related to assignments.
 */ 
public class ManualAssignmentGenerator {
	
	private static Category logger = Category.getInstance(ManualAssignmentGenerator.class);

	/**
	 * Generates assignments for all given users
	 * @param rot
	 * @param users
	 * @param db
	 * @throws OrbException
	 */
	public static void generateAssignments(Rotisserie rot, ArrayList users,Connection db) throws OrbException{
		// When the checks fail, nothing is inserted or emailed and the caller is not told.
		if(shouldGenerateAssignment(rot, db)){
			// The first round has no earlier posts to route, so it assigns a generated initial
			// post. Later rounds route posts from an earlier round.
			if(rot.isInFirstRound(db)){
				generateInitialResponseAssignments(rot, users, db);
			}else{
				generateNormalRoundAssignments(rot, users, db);
			}
		}
	}
	/**
	 * Generates only a single assignment for a given user
	 * @param rot
	 * @param user
	 * @param db
	 * @throws OrbException
	 */
	public static void generateAssignment(Rotisserie rot, User user , Connection db) throws OrbException{
		if(shouldGenerateAssignment(rot, db)){
			if(rot.isInFirstRound(db)){
				generateInitialResponseAssignment(rot, user, db);
			}else{
				generateNormalRoundAssignment(rot, user, db);
			}
		}
	}
	/**
	 * assignment generation mechanics (basically the Start due listener) except
	 * for a subset of the user list and how the email assignments are delivered
	 * @param rot
	 * @param participantUsers
	 * @param db
	 * @throws OrbException
	 */
	private static void generateInitialResponseAssignments(Rotisserie rot, ArrayList participantUsers, Connection db) throws OrbException{
		JavaMailDeliverator deliverator = new JavaMailDeliverator();
		StartDueListener sdl = new StartDueListener(deliverator);
		Round currentRnd = rot.getCurrentRound(db);
		// The initial post is built for the current round and is shared by every given user.
		Post initialPost = StartDueListener.createInitialPost(currentRnd.getId());
		//get assignments for all given users
		AssignmentRouter one2ManyRouter = new PostOne2ManyRouter(initialPost, participantUsers, currentRnd.getId());
		sdl.insertRoundAssignments(one2ManyRouter, currentRnd ,db);
		AssignmentRouter pollOne2ManyRouter = null;
		Poll currentPoll = PollQuery.getByRound(currentRnd.getId(), db);
		// Poll assignments are only inserted when the current round has a poll.
		if(currentPoll != null){
			pollOne2ManyRouter = new PollOne2ManyRouter(currentPoll, participantUsers, currentRnd.getId());
			sdl.insertRoundAssignments(pollOne2ManyRouter, currentRnd ,db);
		}
		// Only the post assignments are turned into emails. Poll assignments are inserted but not
		// mailed separately.
		ArrayList assignments = one2ManyRouter.getAssignments();
		ArrayList assignmentEmails=AssignmentEmailCreator.combineAssignments(assignments, rot, currentRnd, false, db);
		sdl.deliverAssignmentEmails(assignmentEmails);
	}
	
	private static void generateInitialResponseAssignment(Rotisserie rot, User user , Connection db) throws OrbException{
		// A single user goes through the batch path as a one-element list.
		ArrayList users = new ArrayList();
		users.add(user);
		generateInitialResponseAssignments(rot, users, db);
	}
	
/**
 * Takes a subset of users by breaking the whole cron end to end
 * into two parts: the part which generates valid "response assignments",
 * and the part which creates and delivers "Response Assignment Emails" 
 */
	private static void generateNormalRoundAssignments(Rotisserie rot, ArrayList participantUsers, Connection db) throws OrbException{
		Round currentRnd = rot.getCurrentRound(db);
		RouteDueListener rdl = new RouteDueListener();
		Integer pointsRndOrder = rdl.getAssignmentRoundOrder(currentRnd,  db);
		ArrayList posts = rdl.getAssignmentPosts(pointsRndOrder, rot.getId(), db);
		// insert the response assignments for the given users and use the
		// returned router to get at the assignments whose emails should go
		ArrayList assignmentsList = rdl.insertResponseAssignments(posts, participantUsers, currentRnd, db).getAssignments();	     
		
		// The anonymous router captures assignmentsList, so that variable must never be
		// reassigned.
		AssignmentRouter responseAssignments = new AssignmentRouter(){
			public ArrayList getAssignments() {
				return assignmentsList;
			}
			
		};
			
		// insert poll assignments for the users that got a response assignment
		Poll currentPoll = PollQuery.getByRound(currentRnd.getId(), db);			
		if (currentPoll != null){
			// Only users who actually got a response assignment get the poll. A given user left
			// without a post gets no poll assignment either.
			ArrayList assignedUsers = RouteDueListener.getUsersInAssignments(assignmentsList);
			rdl.insertPollAssignments(currentPoll,assignedUsers, currentRnd, db);
		}
		
		// Emails are built from a separate copy of the routed assignments.
		ArrayList routedAssignments = new ArrayList();
		routedAssignments.addAll(responseAssignments.getAssignments());
		rdl.deliverAssignmentEmails(AssignmentEmailCreator.combineAssignments(routedAssignments, rot, currentRnd, false,db));
	}
	
    private static void generateNormalRoundAssignment(Rotisserie rot, User user,Connection db) throws OrbException{
		// A single user goes through the batch path as a one-element list.
		ArrayList users = new ArrayList();
		users.add(user);
		generateNormalRoundAssignments(rot, users, db);
	}
	
    /**
     * Checks requisite conditions to see if it makes sense to run and generate run assignments
     * @param rotisserie
     * @param db
     * @return
     */
    private static boolean shouldGenerateAssignment(Rotisserie rotisserie,Connection db) throws OrbException{
    	// Assignments are only generated while the rotisserie is started, not completed, not in
    	// its final ratings period, and far enough from its collect date.
    	if ( !rotisserie.isStarted() || rotisserie.isCompleted() || 
    			 rotisserie.isInFinalRatingsPeriod() || !isEnoughTime(rotisserie.getCollectDate(db)) ){
				return false;
			}
    	else return true;
    }
    
    /**
     * Checks to see if rotisserie has enough time to be a choice for assignment generation
     * @param collectDate
     * @return
     */
    private static boolean isEnoughTime(Date collectDate){
    	// Fails unless collectDate is more than four monitor intervals ahead of now. With an
    	// interval of 60000 ms, the collect date must be over 240000 ms (four minutes) away.
    	// collectDate must not be null.
    	if(collectDate.getTime() < (System.currentTimeMillis() +(H2OWebApplication.getMonitorInterval()*4L))){
    		return false;
    	}else return true;
    }

}
