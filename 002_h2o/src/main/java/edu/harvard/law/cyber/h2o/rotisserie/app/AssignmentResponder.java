package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.AssignmentCompleteException;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * responds to assignments. 
 */

public class AssignmentResponder
{

  /**
   * completes the given assignment using local post data
   * @param userSession current user session
   * @param assignment assignment to complete
   * @param responseTitleText title of the response
   * @param responseBodyText the response text
   * @param db DB connection
   * @return the saved post
   */
  
  public static Post completeAssignment (UserSession userSession,
                                         Assignment assignment,
                                         String responseTitleText,
                                         String responseBodyText,
                                         Connection db)
    throws OrbException, AuthenticationRequiredException,
           PermissionDeniedException, AssignmentCompleteException
          
  {
    // Delegates with myBestPost false, so the saved response gets a self rating of 0.
    return completeAssignment(userSession, assignment, responseTitleText, responseBodyText, false, db);
  }


  /**
   * completes the given assignment using local post data
   * @param userSession current user session
   * @param assignment assignment to complete
   * @param responseTitleText title of the response
   * @param responseBodyText the response text
   * @param myBestPost true if the response is marked as the user's best post
   * @param db DB connection
   * @return the saved post
   */

  public static Post completeAssignment (UserSession userSession,
                                         Assignment assignment,
                                         String responseTitleText,
                                         String responseBodyText,
                                         boolean myBestPost,
                                         Connection db)
    throws OrbException, AuthenticationRequiredException,
           PermissionDeniedException, AssignmentCompleteException

  {
    // test that this assignment is assigned to the current user session
    // and prohibit responses from happening outside this scope.

    Integer userId = assignment.getUserId();
    // Only the user the assignment belongs to may respond.
    if (!userId.equals (userSession.getUserId())) {
      throw new PermissionDeniedException (
        userSession.getUsername(),
        "attempting to respond to post not assigned to session user");
    }

    // Only assignment types in RESPONSE_TYPES accept a response.
    if (!Assignment.RESPONSE_TYPES.contains (assignment.getType())) {
      throw new PermissionDeniedException (
        userSession.getUsername(), 
        "response action is illegal for action type " + 
        assignment.getType());
    }

    /*
     * ensure that the assignment has not expired. Do allow for changes
     * if the assignment was not yet submitted.
     */

    Integer rndId = assignment.getRoundId();
    Round rnd = RoundQuery.get (rndId, db);
    Integer rotId = rnd.getRotisserieId();
    Rotisserie rot = RotisserieQuery.get (rotId, db);
    Integer currentRndId = rot.getCurrentRoundId();
    // Edits are blocked only when the round is no longer current and the assignment was already
    // submitted. An unsubmitted assignment from an earlier round can still be completed.
    if (!rndId.equals (currentRndId) && 
        assignment.getSubmittedDate() != null) {
      throw new AssignmentCompleteException
        ("you may not edit an assignment that is no longer " +
         "current: rndId: " + rndId + 
         " currentRndId: " +  currentRndId);
    }

    //from the session user's best posts list, clear those from the project where this post was submitted

    if(myBestPost){
      Topic topic = TopicQuery.get(rot.getTopicId(), db);

      List bestPosts = PostQuery.findPositiveSelfRating(userId,db);
      Iterator iter = bestPosts.iterator();

      while(iter.hasNext()){
        Post bestPost = (Post)iter.next();
        PostsViewSummary summary = PostsViewSummaryQuery.get(bestPost.getId(), db);
        if(summary.getProjectId().equals(topic.getProjectId())){
          bestPost.setSelfRating(new Integer(0));
          PostQuery.save(bestPost, db);
        }
      }
    }


    // insert a new post, or update a post responding to this
    // this assignment if one exists

    Post post = savePost(assignment, userId, responseTitleText, responseBodyText, myBestPost, db);

    return post;
  }

  /**
   * completes an assignment by saving a response from a remote user
   */
  public static void completeRemoteAssignment(int assignmentId,
                                              String title,
                                              String response,
                                              Connection db)
    throws OrbException {

    // Unlike completeAssignment, this path makes no session, ownership or round check. The post is
    // saved under the assignment's own user.
    Assignment assignment = AssignmentQuery.get(new Integer(assignmentId), db);
    if (!Assignment.RESPONSE_TYPES.contains (assignment.getType())) {
      throw new
        AssignmentNotFoundException ("Wrong Assignment Type" + assignment.getType());
    }

    savePost(assignment, assignment.getUserId(), title, response, false, db);  
  }

  /**
   * searches for a Post related to the given assignment and
   * updates that Post, or if one does not exist, it is created. 
   */

  private static Post savePost(Assignment assignment,
                               Integer userId,
                               String responseTitleText,
                               String responseBodyText,
                               boolean isBestPost,
                               Connection db) 
    throws OrbException {

    /**
     * check to see if a response to this assignment already exists.
     * If so, just overwrite it. If not, create a new one.
     */                                    
                                       
    Post post = PostQuery.findResponse (assignment.getPostId(),
                                            userId, 
                                            assignment.getRoundId(),
                                            db);

    // Responses are keyed by parent post, user and round, so each combination has at most one. A
    // new post starts with rating 0 and is not a comment. An existing post keeps its rating,
    // parent and round.
    if (post == null) {

      // make a new post and save it to the database

      post = new Post();
      post.setParentPostId (assignment.getPostId());
      post.setRating (new Integer(0));
      post.setRoundId (assignment.getRoundId());
      post.setUserId (userId);
      post.setComment (new Boolean (false));
    }

    Date now = new Date();
    // The self rating is always rewritten, so resubmitting without myBestPost clears an earlier
    // best mark.
    post.setSelfRating (isBestPost ? new Integer(1) : new Integer(0));
    post.setBody (responseBodyText);
    post.setTitle (responseTitleText);
    // The post and the assignment get the same timestamp. completeAssignment tests the
    // assignment's submitted date in its round check.
    post.setSubmittedDate (now);
    assignment.setSubmittedDate (now);

    // The post is saved before the assignment is updated, and both use the caller's connection.
    PostQuery.save (post, db);
    AssignmentQuery.update (assignment, db);

    return post;
  }
}
