/*
 * Prepares the edit-rotisserie page. It first discards any edit form already held in the HTTP
 * session under the form's key and requires a login. It then has RotisserieEditor fill the form
 * from the database and rounds the dates that can still change. Finally it stores the form back in
 * the session for later requests and adds a summary row for the same rotisserie to request scope.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieEditor;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareEditRotisserieAction extends DatabaseAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      EditRotisserieForm form = (EditRotisserieForm) actionForm;
      String sessionFormKey = form.getHttpSessionKey();

      // remove any existing form objects
      if (AuthenticationFilter.retrieveHttpSessionObject(httpServletRequest, sessionFormKey) != null) {
         // Clearing the old form first means that if the login check or the load fails, no form
         // from an earlier edit is left in the session.
         httpServletRequest.getSession().removeAttribute(sessionFormKey);
      }

      // check to see if the user has permission to edit the rotisserie object
      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      userSession.requireLogin();

      // set up any needed information
      form.setup(userSession);

      // load the rotisserie object
      RotisserieEditor.load(userSession, form, db);

      // Rounding must follow the load because it works on the dates that load wrote into the form.
      roundDates(userSession, form);

      // The form is flagged as initialized and then stored, so later requests that read it from
      // the session find it filled, with its dates already rounded.
      form.setHttpSessionInitialized(true);
      httpServletRequest.getSession().setAttribute(sessionFormKey, form);

      // store that most recent rotisserie edited for convenience
      httpServletRequest.getSession().setAttribute("lastEditedRotisserieId", form.getRotisserieId());

      // load the summary data
      ViewRotisserieSummary summary = ViewRotisserieSummaryQuery.getSummary(db, form.getRotisserieId());
      // The summary is a request attribute, not a session attribute, so it only lives for this
      // render.
      httpServletRequest.setAttribute("viewRotisserieSummary", summary);

      return actionMapping.findForward("success");
   }

   /**
    * Skips finished rotisseries entirely. It passes the begin date through DateUtil.roundDateCeil
    * only when the rotisserie has not started, and passes a round's due date only when the round
    * comes after the current one, using the form's display interval and the user's time zone and
    * locale. Example: with currentRoundIndex 1 and four display rounds, rounds 2 and 3 are rounded
    * while rounds 0 and 1 keep their stored dates.
    */
   private void roundDates(UserSession userSession, EditRotisserieForm form) {

      // no need to adjust completed rotisseries
      if (form.isFinished()) {
          return;
      }
      
      // The loop index below is compared directly with getCurrentRoundIndex, so both must count
      // positions in this same display list.
      List rounds = form.getRoundsInfo().getDisplayRounds(form.isUseRatings() || form.isUseComments());
      int currentRoundIndex = form.getRoundsInfo().getCurrentRoundIndex();
      int interval = form.getDisplayTimeInterval();

      if (!form.isStarted()) {
         // round dates for a rotisserie that hasn't started yet
         Date roundedDate = DateUtil.roundDateCeil(userSession.getTimeZone(), userSession.getLocale(), form.getBeginDate().getDateValue(), interval);
         form.getBeginDate().setDateValue(roundedDate);
      }

      for (int i=0; i<rounds.size(); i++) {
         RoundForm round = (RoundForm)rounds.get(i);

         // only round dates in the future
         if (i>currentRoundIndex) {
            Date roundedDate = DateUtil.roundDateCeil(userSession.getTimeZone(), userSession.getLocale(), round.getDueDate().getDateValue(), interval);
            round.getDueDate().setDateValue(roundedDate);
         }
      }
   }

}
