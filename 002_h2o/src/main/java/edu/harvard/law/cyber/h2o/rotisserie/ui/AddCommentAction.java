/*
 * Handles a submitted comment on a rotisserie post. It refuses the comment when the rotisserie is
 * already finished; otherwise it stores the comment through CommentPoster. It then loads view
 * summaries of both the commented post and the new comment into the form, so the success page can
 * show them. The form and the database connection are shared by every step, and the second summary
 * can only be loaded after posting returns the new post id.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.CommentPoster;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.LogEvent;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddCommentAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException, OrbException {
    AddCommentForm addCommentForm = (AddCommentForm)form;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(req);

    try {
      //if the rotisserie is complete, then a comment cannot be submited
      Rotisserie rot = RotisserieQuery.get(addCommentForm.getRotisserieId(), db);
      Boolean rotisserieComplete = rot.getCompleted();
      // Boolean.TRUE.equals treats a null completion flag as not complete, so only a rotisserie
      // explicitly marked completed is blocked. The forward carries a notice key instead of
      // posting anything.
      if (Boolean.TRUE.equals(rotisserieComplete)) {
        return new ActionForward("/viewRotisserie.do?rotisserieId=" + rot.getId() + "&notice=notice.noPostRotisserieFinished");
      }

      // Posting comes first because the id it returns is what the lookup of the comment's own
      // summary needs below.
      Integer postId = CommentPoster.postComment(userSession, addCommentForm, db);
      //save the post we are commenting on as a PostsViewSummary
      PostsViewSummary postSummary = CommentPoster.loadPostSummary(addCommentForm.getPostId(), db);
      addCommentForm.setPostsViewSummary(postSummary);

      // save the post of the comment as a PostsViewSummary
      PostsViewSummary commentPostSummary = CommentPoster.loadPostSummary(postId, db);
      addCommentForm.setCommentPostsViewSummary(commentPostSummary);

      //log the submission of the new comment
      LogEvent.log("add_comment", userSession, "submittedPostId", postId.toString());
    } catch (PermissionDeniedException ex) {
      // A PermissionDeniedException from any step in the try block lands here, so in that case no
      // log entry is written and neither success page is shown.
      return mapping.findForward("permissionDenied");
    }


    return mapping.findForward("success");
  }
}
