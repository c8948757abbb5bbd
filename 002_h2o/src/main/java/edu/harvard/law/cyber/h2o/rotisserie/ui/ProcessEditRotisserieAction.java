/*
 * Handles a submitted edit-rotisserie form. A missing or "Cancel" action forwards to "Cancel"
 * without saving. Any other action first saves the form through RotisserieEditor. "Crank" then
 * forwards to "crank" with the session form kept. Every other action removes the session form and
 * redirects to the rotisserie's page with an update notice.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieEditor;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessEditRotisserieAction extends ProcessRotisserieAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      EditRotisserieForm form = (EditRotisserieForm) actionForm;
      String sessionFormKey = form.getHttpSessionKey();

      // check to see if the user has permission to edit the rotisserie object
      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      userSession.requireLogin();

      // A null action is treated like "Cancel": nothing is saved and the session form stays in
      // place.
      if (form.getFormAction() == null || form.getFormAction().equals("Cancel")) {
         return actionMapping.findForward("Cancel");
      }

      // update the rotisserie object database
      Integer rId = form.getRotisserieId();
      // The save runs for every action that reaches this point, "Crank" included, before the
      // branch below picks the destination.
      RotisserieEditor.save(userSession, form, db, getServlet().getResources());
      
      if (form.getFormAction().equals("Crank")) {
         // This is a plain forward, and the session form is not removed, so the "crank" target can
         // still reach it.
         return actionMapping.findForward("crank");
      }
      else {
         if (AuthenticationFilter.retrieveHttpSessionObject(httpServletRequest, sessionFormKey)!=null) {
            httpServletRequest.getSession().removeAttribute(sessionFormKey);
         }

         // The rotisserie id was read before the save and is used to build the redirect. The
         // notice parameter names a message key for the view page.
         return new ActionForward("/viewRotisserie.do?notice=notice.rotisserieUpdated&rotisserieId=" + rId, true);
      }
   }
}
