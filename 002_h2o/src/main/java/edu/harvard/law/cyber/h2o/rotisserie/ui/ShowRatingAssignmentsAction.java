package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Show the rating assignments page for a user.
 */
public class ShowRatingAssignmentsAction extends LoadAssignmentsAction {

   /**
    * The action invokes this method from within a database transaction.
    * 
    */
   public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
           throws IOException, ServletException, OrbException {


      // There may be a specified username to verify.  It may be absent,
      // e.g. when calling from a rating template draft which doesn't have a username.
      String personalPageUsername = req.getParameter("username");
      
      // The response assignments action can cause an immediate redirection.
      
      UserSession us = null;
      
      // This block covers both the parent action and the login check. Login failures are rethrown
      // with username checking on, and parameter errors redirect home.
      try {
        
        // A non-null forward from the parent is a redirection and ends this action.
        ActionForward fwd = super.performDatabaseAction(db, mapping, form, req, res);
        
        if (fwd != null)
          return fwd;
        
        // Require a session.
        
        us = AuthenticationFilter.retrieveUserSession(req);
        us.requireLogin();
        
      } catch (AuthenticationRequiredException lre) {
        // Makes the login step check the username as well.
        lre.setCheckUsername(true);
        throw lre;
      } catch (OrbParameterError pe) {
        // Redirect to the homepage.
        
        return new ActionForward("/index.jsp", true);
      }
      
      // Check the username against the session.  If it doesn't match,
      // require a login with a new username.  (Only do this if a username was given.)
      
     if (personalPageUsername != null){
      
      CaseInsensitiveString sessionUsername = us.getUsername();
      CaseInsensitiveString personalPageUsernameCIS = new CaseInsensitiveString(personalPageUsername);
      
      // The comparison ignores case. A mismatch forces a new login rather than showing another
      // user's page.
      if (personalPageUsernameCIS.compareToIgnoreCase(sessionUsername) != 0){
        AuthenticationRequiredException lre = new AuthenticationRequiredException();
        lre.setCheckUsername(true);
        throw lre;
      }
     }

      RatingAssignmentsForm raf = (RatingAssignmentsForm)form;
      Integer rotisserieId = raf.getRotisserieId();
      Integer roundId = raf.getRoundId();

      // Treat a round id of 0 as no round.

      if ((roundId != null) && (roundId.intValue() == 0))
         roundId = null;

      // A round id of 0 was turned into null above before this query.
      ArrayList assignments = AssignmentSummaryQuery.getAssignmentsFor(us.getUserId(), rotisserieId, roundId, Assignment.RATING_TYPES, db);



      // If there are no assignments for this user, redirect the user immediately to the user's post page.

      if (assignments.size() > 0) {

         for (Iterator i = assignments.iterator(); i.hasNext();) {
            AssignmentSummary as = (AssignmentSummary)i.next();
            Integer assignmentId = as.getAssignmentId();
            Integer postId = as.getPostId();

            // Every assignment's post id is recorded on the form, whether or not the post detail
            // is found.
            raf.setPostId(assignmentId, postId);

            // A post that cannot be found leaves the assignment without a post, so the page must
            // allow a missing post.
            try {
               PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
               qb.restrictPostId(postId);
               as.setPost(PostsViewSummaryQuery.get(qb, db));
            } catch (PostsViewSummaryNotFoundException e) {
               // Do nothing.  Just don't associate the post with the assignment.
            }

         }

         // Find out how many points the user has for the round of the first assigned post.
         
         AssignmentSummary asummary = (AssignmentSummary)assignments.get(0);
         // Points come only from the round of the first assignment's post, even if the assignments
         // span several rounds.
         Integer pointsRoundId = asummary.getPostRoundId();
         
         int availablePoints = RatingPointPoolQuery.getAvailablePoints(us.getUserId(), pointsRoundId, db);
         raf.setAvailablePoints(availablePoints);

         req.setAttribute("assignments", assignments);

         return mapping.findForward("success");

      } else {

         // No rating assignments sends the user to the response assignments page, carrying the
         // form's arguments.
         return new ActionForward("/responseAssignments.do?" + raf.getArguments(), true);

      }

   }

}
