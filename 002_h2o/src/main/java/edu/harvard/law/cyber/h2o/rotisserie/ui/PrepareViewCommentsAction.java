package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostViewLoader;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the comment list for one thread or for one user's posts in a rotisserie. The form's
 * subclass picks which.
 */
public class PrepareViewCommentsAction extends DatabaseAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      // no login check, this page should work even for outsiders

      ViewCommentsForm form = (ViewCommentsForm) actionForm;
      // Stays null when the form is neither subclass or when no posts are found, and null is what
      // the page then gets.
      PostViewer postViewer = null;

      // Read only in the thread branch.
      Rotisserie r = RotisserieQuery.get(form.getRotisserieId(), db);

      // load the posts for the thread or user
      if (form instanceof ViewThreadCommentsForm) {
         ViewThreadCommentsForm f = (ViewThreadCommentsForm) form;

         // retrieve the title for this post
         Integer rootPostId = f.getRootPostId();
         Post rootPost = PostQuery.get(rootPostId, db);
         String rootPostTitle = rootPost.getTitle();
         f.setRootPostTitle(rootPostTitle);

         // load all the posts for this thread and the associated response
         List posts = PostViewLoader.loadThread(userSession, rootPostId, f.getRoundOrder(), db);
         if (posts.size()>0) {
            // Ratings are shown only when the flag is Boolean.TRUE; a null flag counts as off.
            postViewer = new ThreadPostViewer(posts, Boolean.TRUE.equals(r.getUseRatings()));
         }
      }
      else if (form instanceof ViewUserCommentsForm) {
         ViewUserCommentsForm f = (ViewUserCommentsForm) form;

         // retrieve the user name for this post
         Integer userId = f.getUserId();
         User user = UserQuery.get(userId, db);
         String userName = user.getDisplayName(userSession, db);
         f.setUserName(userName);

         // load all the posts by this user for this rotisserie
         List posts = PostViewLoader.loadUserRotisseriePosts(userSession, userId, form.getRotisserieId(), db);
         if (posts.size()>0) {
            postViewer = new UserPostViewer(posts);
         }
      }

      // set the post viewer we are using to process this form
      form.setPostViewer(postViewer);
      return actionMapping.findForward("success");
   }
}
