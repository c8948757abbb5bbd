/*
 * Applies the ratings a logged-in user entered on the rating assignments form. It skips entries
 * left unrated, hands each remaining rating to PostRater, and redirects back to the response
 * assignments page using the form's arguments. If the user runs short of rating points, the
 * handler turns the exception into a field error and redisplays the input page.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostRater;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessRatingAssignmentsAction extends DatabaseAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      userSession.requireLogin();

      RatingAssignmentsForm ratingForm = (RatingAssignmentsForm) actionForm;

      // for all the posts for which this user rated
      Iterator ratingEntriesI = ratingForm.getRatingEntries().iterator();
      while (ratingEntriesI.hasNext()) {
         // Each entry pairs a post id with the chosen rating value.
         RatingAssignmentsForm.RatingEntry ratingEntry = (RatingAssignmentsForm.RatingEntry) ratingEntriesI.next();

         // this rating was give a number
         if (ratingEntry.getRating() != null && !ratingEntry.getRating().equals(RatingAssignmentsForm.NO_RATING)) {
            // create the rating
            PostRater.performRating(db, userSession, ratingEntry.getPostId(), ratingEntry.getRating());
         }
      }

      // take the user back to the assignments page
      return new ActionForward("/responseAssignments.do?" + ratingForm.getArguments(), true);
   }

   /**
    * Only RatingPointPoolQuery.RatingPointException is handled here: it becomes an error keyed
    * "availableRatingPoints" and the request is sent back to the mapping's input page. Every other
    * OrbException returns null.
    */
   protected ActionForward handleOrbException(OrbException e, ActionForm actionForm, ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {

      if (e instanceof RatingPointPoolQuery.RatingPointException) {
         ActionErrors errors = new ActionErrors();
         errors.add("availableRatingPoints", new ActionError("error.insufficentRatingsPoints"));
         saveErrors(httpServletRequest, errors);

         // This is a forward, not a redirect, so the errors saved into this request reach the
         // input page.
         return new ActionForward(actionMapping.getInput());
      }

      return null;
   }
}
