package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.AddCommentForm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Insert comments into the database. This class also perform the 
 * heavy lifting that accompanies commenting, such as making sure
 * that the user is a member of one of the invited projects.
 */

public class CommentPoster {

  /** posts a new comment to the database. */

  public static Integer postComment (UserSession userSession,
                                     AddCommentForm form,
                                     Connection db)
    throws OrbException, PermissionDeniedException, 
           AuthenticationRequiredException {

    // make sure the user is allowed to post

    if (notAllowedToPost (userSession, form, db)) {
      throw new PermissionDeniedException (
        userSession.getUsername(),
        "User is not a member of the project");
    }
             
    // set the round id of the new comment; This will be null if the
    // rotisserie has finished. If that is the case, simply use the
    // final round of the rotisserie

    Integer currentRoundId = RoundQuery.getCurrentRoundId (
      form.getRotisserieId(), db);
    // This id is null once the rotisserie has finished. In that case the comment goes to the final
    // round, and the form's current round is left unset.
    if (currentRoundId == null) {
      Round finalRound = RoundQuery.getFinalRound(
        form.getRotisserieId(), db);
      currentRoundId = finalRound.getId();
    } else {
      // set the current round on the form

      Round round = RoundQuery.get (currentRoundId, db);
      form.setCurrentRound (round);
    }

    // build a new comment object

    Post parentPost = PostQuery.get (form.getPostId(), db);

    Post post = new Post();
    // Comments attach to the root of the thread, not to the post the form names.
    post.setParentPostId (parentPost.getRootPostId());
    post.setRating (new Integer(0));
    post.setRoundId (currentRoundId);
    post.setParentPostId (parentPost.getRootPostId());
    post.setUserId (userSession.getUserId());
    // Marks the post as a comment; assignment responses are saved with false.
    post.setComment (new Boolean (true));
    post.setBody (form.getCommentBodyText());
    post.setTitle (form.getCommentTitleText());
    post.setSubmittedDate (new Date());

    // Returns the id of the new comment, not the id of its parent.
    Integer postId = PostQuery.save (post, db);

    return postId;
  }

  /** 
   * returns false if the currently logged in user is allowed to
   * make a comment, based on whether the user is a member of an
   * invited project.
   */

  public static boolean notAllowedToPost (UserSession userSession,
                                          AddCommentForm form,
                                          Connection db)
    throws OrbException {

    // Posting starts out denied, so an empty list of invited projects denies it. Membership in any
    // one invited project is enough to allow it.
    boolean notAllowedToPost = true;
    ArrayList invitedProjects = RotisserieInvitedProjectSummaryQuery.getRotisserieParticipantProjects (
      form.getRotisserieId(), db);
    Iterator i = invitedProjects.iterator();
    while (i.hasNext()) {
      RotisserieInvitedProjectSummary summary = (RotisserieInvitedProjectSummary) i.next();
      Project project = ProjectQuery.getFull (summary.getProjectId(), db);
      if (userSession.isProjectParticipant (project)) {
        notAllowedToPost = false;         // allow the user to post if 
        // they have permission somewhere
      }
    }
    return notAllowedToPost;
  }

  /**
   * read in the post summary information
   */

  public static PostsViewSummary loadPostSummary (Integer postId,
                                                  Connection db)
    throws  OrbException {

    PostsViewSummaryQueryBuilder qb = 
      new PostsViewSummaryQueryBuilder();
    // Limits the summary query to the single given post.
    qb.restrictPostId (postId);
    PostsViewSummary postSummary = PostsViewSummaryQuery.get (qb, db);

    return postSummary;
  }

}
