/*
 * Handles the add-round form shown while a rotisserie is being created or edited. It picks the
 * create or edit form held in the session, adds the submitted round to that form's rounds, and
 * sets the new round's due date to exactly one day after the preceding round's. Any action other
 * than "Add Round" returns to the rotisserie form's cancel target without changing it. Nothing is
 * written to the database here.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessRotisserieAddRoundAction extends DatabaseAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      RoundForm form = (RoundForm)actionForm;

      // This only makes sure a user session exists; no login is required.
      AuthenticationFilter.retrieveUserSession(httpServletRequest);  
    
      RotisserieForm rotisserie = null;
      // The session type chooses which session form the round goes into; any value other than
      // "create" selects the edit form.
      if (form.getSessionType().equals("create")) {
         rotisserie = CreateRotisserieForm.getHttpSessionInstance(httpServletRequest);
      }
      else {
         rotisserie = EditRotisserieForm.getHttpSessionInstance(httpServletRequest);
      }

      if (!"Add Round".equals(form.getFormAction())) {
         // The rotisserie form supplies the forward name, so the same action returns to either the
         // create page or the edit page.
         return actionMapping.findForward(rotisserie.getCancelActionName());
      }

      // add a new round using this new template data
      rotisserie.getRoundsInfo().addRound(form);

      // set the due date for this new round to be one day after the previous round
      RoundForm lastRound = rotisserie.getRoundsInfo().getPreviousRound(form.getName());
      // Parsing first makes sure getDateValue returns the date from the previous round's field;
      // parse errors go into a throwaway ActionErrors and are not reported.
      lastRound.getDueDate().parse(new ActionErrors());
      Date lastRoundDue = lastRound.getDueDate().getDateValue();
      // 86,400,000 ms is 24 hours, so a previous due date of 10:00 gives 10:00 the next day. The
      // new round object was already added above, so setting its date here updates the round held
      // in the list.
      form.getDueDate().setDateValue(new Date(lastRoundDue.getTime()+86400000));

      return actionMapping.findForward(rotisserie.getSuccessActionName());
   }
}
