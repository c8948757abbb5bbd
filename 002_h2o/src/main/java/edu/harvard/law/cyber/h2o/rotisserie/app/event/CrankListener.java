/*
 * Abstract base for rotisserie event listeners that gathers the shared database steps of advancing
 * a round. It loads a round, works out which users receive its assignments, reads and writes
 * assignment rows, and totals rating assignments into each user's rating point pool. It also mails
 * response alerts, indexes the round's posts for search, deletes finished assignments and pools,
 * and hands assignment emails to the shared deliverator. Every helper takes the caller's
 * Connection, so a subclass's dataEvent decides when the work is committed. Email delivery should
 * come after that commit, as the final-rating subclass does.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
import edu.harvard.law.cyber.h2o.email.PostResponseAlertEmail;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollRoutedAssignment;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.RoutedAssignment;
import edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventMonitor;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Category;

public abstract class CrankListener implements H2OEventListener {

    /**
     * Built from getClass(), so log output is filed under the concrete subclass rather than this
     * abstract class.
     */
    protected Category log = Category.getInstance(getClass());
    protected String logName = getClass().getName();
    
    /**
     * Shared by every method that sends assignment emails; the no-argument constructor takes it
     * from the global event monitor, while the other constructor lets callers supply their own.
     */
    AssignmentDeliverator deliverator;

    /**
    *  Constructor.
    */
    public CrankListener() {
        deliverator = H2OEventMonitor.getMonitor().getAssignmentDeliverator();
    }

    /**
    *  Constructor with Assignment deliverator provided
    */
    public CrankListener(AssignmentDeliverator deliverator) {
        this.deliverator = deliverator;
    }
    
    /**
     * Obtains the round with the given id, optionally pre-loading
     * the recipient users and projects
     *
     * @param rndId The id of the round to get
     * @param attachAll Preload the round recipient users and projects?
     * @param db DB connection to use
     */
    protected Round getCurrentRound(Integer rndId, boolean attachAll, Connection db) 
      throws OrbException {
        // Only the round id restriction is always applied; recipient users and projects are
        // attached only on request, and the recipient helpers below fall back to extra queries
        // when they were not attached.
        RoundQueryBuilder rndQB = new RoundQueryBuilder();
        rndQB.restrictId(rndId);
        if (attachAll) {
           rndQB.setAttachRecipientUsers(true); 
           rndQB.setAttachRecipientProjects(true); 
        }
        return RoundQuery.get(rndQB, db);
    }

    /**
     * Returns all recipients for the round (i.e. users who will receive assignments)
     */
    public static ArrayList getAllRecipientUsers(Round currentRnd, Connection db) throws OrbException {
       // Starts from raw user ids: participants of every recipient project plus the round's
       // directly listed recipients. The same id can appear more than once if a user is reached
       // through both routes.
       ArrayList allUserIds = getParticipantProjectUsers(currentRnd, db); 
       allUserIds.addAll(getCurrentRoundRecipientUsers(currentRnd, db));   
       // Expelled ids are found within the combined list so the user query below can apply them.
       // As in getIndividualRotisserieParticipants, not() is called right after the expelled-id
       // restriction.
       ArrayList expelledUserIds = getExpelledUserIds(allUserIds, currentRnd, db);

       UserQueryBuilder uqb = new UserQueryBuilder();
       uqb.restrictId(allUserIds);
       uqb.restrictId(expelledUserIds);
       uqb.not();
       ArrayList potentialRecipients = UserQuery.getList(uqb, db);
       // Keeps only users who have a participant preference with the rotisserie flag set for one
       // of the round's recipient projects.
       ArrayList recipients = removeNonParticipants(potentialRecipients, 
                                                    currentRnd, db);
       // Individual rotisserie participants are appended after the preference filter, so they are
       // not subject to it.
       recipients.addAll(getIndividualRotisserieParticipants(currentRnd, db));
       return recipients;
    }

    /**
     * Returns Integer ids, not User objects, so callers can feed the list straight back into
     * another id restriction. An empty input list yields whatever the query returns for an empty
     * id restriction.
     */
    private static ArrayList getExpelledUserIds(ArrayList userIds, Round currentRnd, Connection db) throws OrbException {
       UserQueryBuilder uqb = new UserQueryBuilder();
       uqb.restrictId(userIds);
       uqb.restrictExpelledRotisseries(currentRnd.getRotisserieId());
       ArrayList expelledUsers = UserQuery.getList(uqb, db);
       ArrayList<Integer> expelledUserIds = new ArrayList<Integer>();
       for(int i=0; i<expelledUsers.size(); i++) {
          expelledUserIds.add(((User)expelledUsers.get(i)).getId());
       }
       return expelledUserIds;
    }

    private static ArrayList removeNonParticipants(ArrayList users, Round currentRnd, Connection db) throws OrbException {
       // Preferences are matched on user id and on the round's recipient project ids. The
       // resulting user ids are then re-queried, so the method returns User objects rather than
       // preference rows.
       ArrayList userIds = User.getIds(users);
       ArrayList projectIds = currentRnd.getRecipientProjects();
       ProjectParticipantPreferencesQueryBuilder qb = 
         new ProjectParticipantPreferencesQueryBuilder();
       qb.restrictUserId(userIds);
       qb.restrictProjectId(projectIds);
       qb.restrictRotisseries(Boolean.TRUE);
       ArrayList userPrefs = ProjectParticipantPreferencesQuery.getList(qb, db);
       ArrayList recipientUserIds = ProjectParticipantPreferences.getUserIds(userPrefs);
       UserQueryBuilder uqb = new UserQueryBuilder();
       uqb.restrictId(recipientUserIds);
       return UserQuery.getList(uqb, db);
    }

    private static ArrayList getParticipantProjectUsers(Round currentRnd, Connection db) throws OrbException {
       ArrayList recipientProjectIds = currentRnd.getRecipientProjects();
       // A round loaded without attachAll has no recipient project list, so it is fetched
       // separately here.
       if (recipientProjectIds == null) {  // need to call additional query
          recipientProjectIds = RoundQuery.getRecipientProjects(currentRnd, db);
       }
       ProjectQueryBuilder pqb = new ProjectQueryBuilder();
       pqb.restrictId(recipientProjectIds);
       Iterator recipientProjectsIter = ProjectQuery.getList(pqb, db).iterator();
       ArrayList allUserIds = new ArrayList();
       // Each project adds all of its participant ids. A user in two recipient projects is
       // therefore listed twice, and the later id-restricted queries receive duplicates.
       while(recipientProjectsIter.hasNext()) {
          Project project = (Project)recipientProjectsIter.next();
          ArrayList userIds = ProjectQuery.getProjectParticipants(project, db);
          allUserIds.addAll(userIds);
       }       
       return allUserIds;
    }    

    private static ArrayList getIndividualRotisserieParticipants(Round currentRnd, Connection db) throws OrbException {
      RotisserieQueryBuilder qb = new RotisserieQueryBuilder();
      // Individual users must be attached for getIndividualUsers() to return them; the rotisserie
      // is found through the round's rotisserie id.
      qb.setAttachIndividualUsers(true);
      qb.restrictId(currentRnd.getRotisserieId());
      Rotisserie rot = RotisserieQuery.get(qb, db);
      ArrayList userIds = rot.getIndividualUsers();
      // Expulsion is checked against the same rotisserie as for project participants, so an
      // expelled individual is handled the same way.
      ArrayList expelledUserIds = getExpelledUserIds(userIds, currentRnd, db);
      UserQueryBuilder uqb = new UserQueryBuilder();
      uqb.restrictId(userIds);
      uqb.restrictId(expelledUserIds);
      uqb.not();
      return UserQuery.getList(uqb, db);
    }
    
    private static ArrayList getCurrentRoundRecipientUsers(Round currentRnd, Connection db) throws OrbException {
      // Returns ids, not User objects; like the project list, they are queried separately when the
      // round was loaded without attachAll.
      ArrayList recipientIds = currentRnd.getRecipientUsers();
      if (recipientIds == null) { // need to call additional query
         recipientIds = RoundQuery.getRecipientUsers(currentRnd, db); 
      }
      return recipientIds; 
    }

    protected ArrayList selectRoundAssignments(Integer roundId, Connection db) 
       throws OrbException {
        // Includes submitted assignments as well as pending ones.
        return selectRoundAssignments(roundId, false, db);
    }

    /**
     * Selects the non-poll assignments of the given round, optionally
     * restricting to only those assignments not yet submitted
     * 
     * @param rndId The round to get the assignments for
     * @param incomplete Restrict retrieval to only incomplete assignments
     * @param db DB connection to use
     */
    protected ArrayList selectRoundAssignments(Integer rndId, boolean incomplete, 
      Connection db) throws OrbException {
        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRoundId(rndId);
        if (incomplete) {
            // A null submitted date marks an assignment not yet turned in, so only pending work is
            // selected.
            aqb.restrictSubmittedDate(null); 
        }
        ArrayList assignments = AssignmentQuery.getList(aqb, db); 
        ArrayList userAssignments = new ArrayList();
        Iterator assignmentIter = assignments.iterator();
        // Each assignment costs one user query and, when it has a post, one post query. Large
        // rounds therefore make many round trips.
        while(assignmentIter.hasNext()) {
            Assignment assigned = (Assignment)assignmentIter.next();
            Integer postId = assigned.getPostId();
            Integer userId = assigned.getUserId();
            Post post = null;
            // Assignments without a post id keep a null post in the routed assignment rather than
            // being dropped.
            if (postId != null) {
               post = PostQuery.get(postId, db);
            }
            User user = UserQuery.get(userId, db);
            RoutedAssignment userAssignment = null;
            // Poll assignments are skipped entirely, so the result holds only post-based routed
            // assignments, each tagged with the requested round id.
            if (!Assignment.TYPE_POLL.equals(assigned.getType())) {
                userAssignment = new PostRoutedAssignment(post, user, 
                  assigned.getType(), rndId);
                userAssignments.add(userAssignment);
            }
        }       
        return userAssignments;
    }

	/**
	 * Insert a set of assignments in the database and add rating points 
	 * to the user point map (which allocates points which can then be 
	 * spent for a final weighted rating).
	 * 
	 */
	public void insertRoundAssignments(AssignmentRouter assignments, 
     Round currentRnd, Connection db) throws OrbException {
        Iterator assignIter = assignments.getAssignments().iterator();
        // Counts rating assignments per user id while inserting. The totals are written only after
        // every assignment row has been inserted.
        Map userPointMap = new HashMap(51);
        // Set from the first post-based assignment and then used to check every later post, which
        // guarantees that a single round receives all the rating points.
        Integer postRndId = null;
        while(assignIter.hasNext()) {
            RoutedAssignment assigned = (RoutedAssignment)assignIter.next();
            Integer assignmentType = assigned.getType();
            User user = assigned.getUser();
            Integer userId = user.getId();
            Integer postId = null;
            // Poll assignments never carry a post, so their post id is forced to null and they
            // skip the round and post checks below.
            if (Assignment.TYPE_POLL.equals(assigned.getType())) {
               PollRoutedAssignment polled = (PollRoutedAssignment)assigned;
               postId = null;
            } else {
               PostRoutedAssignment routed = (PostRoutedAssignment)assigned;
               Post post = routed.getPost();
               postId = post.getId();
               if (postRndId == null) {
                  postRndId = post.getRoundId();
               }
               // Example: if the first post is from round 5 and a later one is from round 6,
               // insertion stops with an H2OError. Rows inserted before that point are left on the
               // connection.
               if (!postRndId.equals(post.getRoundId())) {
                  throw new H2OError("all assignment posts must be of same round: " + 
                     postRndId + ", postRndId: " + post.getRoundId());
               }
               // Only an initial-response assignment may lack a post; response and rating
               // assignments without one raise an H2OError.
               if (postId == null && 
                   !assignmentType.equals(Assignment.TYPE_INITIAL_RESPONSE)) {
                  throw new H2OError("postId null for response or rating assignment: " + 
                    assignmentType);
               }
            }
            Assignment assignment = fillAssignment(currentRnd, 
              userId, postId, assignmentType);
            // Only types in RATING_TYPES earn a point; responses and polls are inserted without
            // affecting the map.
            if (Assignment.RATING_TYPES.contains(assignmentType)) {
               incrementRatingPoints(userPointMap, userId);
            }
            AssignmentQuery.insert(assignment, db);
         }
         // Points go to the round of the routed posts (postRndId), which can differ from
         // currentRnd, the round the assignments themselves are filed under.
         addRatingPoints(userPointMap, postRndId, db); 
    }

    private Assignment fillAssignment(Round currentRnd,
      Integer userId, Integer postId, Integer assignmentType) {
       Assignment assignment = new Assignment();
       // The rotisserie id always comes from the round, whatever the assignment type.
       assignment.setRotisserieId(currentRnd.getRotisserieId());
       assignment.setUserId(userId);
       assignment.setPostId(postId);
       assignment.setType(assignmentType);
       Integer assignmentRndId = (assignmentType == Assignment.TYPE_FINAL_RATING) ?
          null : currentRnd.getId();
       assignment.setRoundId(assignmentRndId);
       return assignment;
    }

    /**
     * Increments a map which counts the number of rating assignments made
     * to a user. The counts determine the number of rating points the user
     * has to spend in post-final-round final weighted ratings.
     */
    private void incrementRatingPoints(Map userPointMap, Integer userId) {
       // Example: the first rating for user 7 stores 1, and two more raise it to 3, so three
       // rating assignments yield {7: 3}.
       Integer userPoints = (Integer)userPointMap.get(userId);
       if (userPoints == null) {
          userPoints = new Integer(1);
       } else {
          userPoints = new Integer(userPoints.intValue() + 1);
       }
       userPointMap.put(userId, userPoints);
    }

    /**
     * Adds rating points to users based on a map which counts number of
     * rating points accumulated for each user. Points are added only for
     * the given round.
     */
    private void addRatingPoints(Map userPointMap, Integer rndId, Connection db) 
       throws OrbException {
       // Issues one pool read and one save per user who received rating assignments. Users with
       // none are left untouched.
       Iterator userPointMapIter = userPointMap.entrySet().iterator();
       while(userPointMapIter.hasNext()) {
          Map.Entry entry = (Map.Entry)userPointMapIter.next();
          Integer entryUserId = (Integer)entry.getKey();
          Integer entryNewPointCount = (Integer)entry.getValue();
          addUserRatingPoints(entryUserId, entryNewPointCount, rndId, db);
       }
    }

    private void addUserRatingPoints(Integer userId, Integer newPointCount, 
      Integer rndId, Connection db) throws OrbException {
        RatingPointPool pool = RatingPointPoolQuery.getRoundPool(userId, rndId, db);
        // The count replaces the pool's points rather than adding to them. A pool holding 2 that
        // receives a count of 3 ends up with 3, not 5.
        pool.setPoints(newPointCount);
        RatingPointPoolQuery.save(pool, db);
    }    
    
    /**
     * Sends email to the author of a post for every submitted response
     * assignment on that post in the given round.
     */
    protected void sendResponseAlerts(Round currentRnd, Connection db) 
       throws OrbException, ServletException {
        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRoundId(currentRnd.getId());
        // All assignments of the round are read and filtered in memory for submitted responses.
        ArrayList roundAssignments = AssignmentQuery.getList(aqb, db); 
        Iterator itr = roundAssignments.iterator();
    	while(itr.hasNext()) {
            Assignment assignment = (Assignment)itr.next();
            Integer assignmentType = assignment.getType();
            // Only submitted responses count. One email is sent per submitted response, so an
            // author whose post received three responses gets three alerts.
            if (Assignment.TYPE_RESPONSE.equals(assignmentType) && 
                assignment.getSubmittedDate() != null) {
            	Post originalPost = PostQuery.get(assignment.getPostId(), db);
                User originalPostAuthor = UserQuery.get(
                    originalPost.getUserId(), db);
                // The email is addressed to the post author, who is looked up through the post's
                // user id.
                PostResponseAlertEmail email = new PostResponseAlertEmail(originalPostAuthor);
                if (originalPost != null) {
                    email.setOriginalPostId(originalPost.getId());
                    email.setOriginalPostTitle(originalPost.getTitle());
                }
                UserMailer.sendSystemMail(originalPostAuthor, email);
            }
        }
    }

    /**
     * Add the current round posts to the search index
     */
    protected void indexPosts(Round currentRnd, Connection db) 
      throws IOException, OrbException {
       // Uses the posts view summary rows of the round, which are passed to the index writer in a
       // single call.
       PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
       qb.restrictRoundId(currentRnd.getId());
       ArrayList posts = PostsViewSummaryQuery.getList(qb, db);
       PostSearchIndexWriter.addPosts(posts);
    }


	/**
     * Delete old assignments which won't be needed anymore because their round
     * has been completed.
     */
    protected void deleteObsoleteAssignments(Round currentRnd, Connection db) throws OrbException {
        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRoundId(currentRnd.getId());
        ArrayList oldAssignments = AssignmentQuery.getList(aqb, db);
        Iterator oldIterator = oldAssignments.iterator();
        while(oldIterator.hasNext()) {
            Assignment oldAssignment = (Assignment)oldIterator.next();
            Integer assignmentType = oldAssignment.getType();
            // Deleted are submitted response-type assignments and every rating and poll
            // assignment, whether submitted or not. Unsubmitted responses and all other types,
            // such as final ratings, stay in place.
            if ((Assignment.RESPONSE_TYPES.contains(assignmentType) && 
                 oldAssignment.getSubmittedDate() != null) || 
                 assignmentType.equals(Assignment.TYPE_RATING) ||
                 assignmentType.equals(Assignment.TYPE_POLL)) {
            	AssignmentQuery.delete(oldAssignment, db);
            }
        }         
    }

    /**
     * Delete the rating point pools of the given types belonging to the given round
     */
    void deleteObsoleteRatingPointPools(Round rnd, ArrayList types, Connection db) throws OrbException {
       Integer rndId = rnd.getId();
        RatingPointPoolQueryBuilder rppqb = new RatingPointPoolQueryBuilder();
        // Only pools of this round whose type is in the given list are removed. Each is deleted
        // one at a time through the same connection.
        rppqb.restrictRoundId(rndId);
        rppqb.restrictType(types);
        Iterator oldPoolIterator = RatingPointPoolQuery.getList(rppqb, db).iterator();
        while(oldPoolIterator.hasNext()) {
        	RatingPointPool rpp = (RatingPointPool)oldPoolIterator.next();
            RatingPointPoolQuery.delete(rpp, db);
        }
    }
	
	/**
     * deliver assignment messages to their recipients 
     */
    public void deliverAssignmentEmails(ArrayList assignmentEmails) {
        // No commit happens here. Callers such as FinalRatingRouteDueListener commit first so that
        // emails describe assignments already saved.
        deliverator.deliver(assignmentEmails);
    }
    
    // all subclasses to implement this
    public abstract void dataEvent(H2OEvent event, Connection db) 
      throws OrbException;
    
}
