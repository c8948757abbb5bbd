/*
 * Handles a submitted create-rotisserie form. It requires a login, has RotisserieCreator insert
 * the rotisserie from the form and the servlet's message resources, removes the create form from
 * the session, and redirects to the new rotisserie's page. An OrbException from the insert leaves
 * the method before the cleanup, and the class inherits ProcessRotisserieAction's duplicate-name
 * handler.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieCreator;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessCreateRotisserieAction extends ProcessRotisserieAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

      CreateRotisserieForm form = (CreateRotisserieForm) actionForm;
      String sessionFormKey = form.getHttpSessionKey();

      // check to see if the user has permission to create a new rotisserie object
      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      userSession.requireLogin();

      // create the rotisserie object
      Integer rId = RotisserieCreator.create(userSession, db, form, getServlet().getResources());

      // cleanup session settings
      if (AuthenticationFilter.retrieveHttpSessionObject(httpServletRequest, sessionFormKey)!=null) {
         // The session form is removed only after create returns, so a failed create keeps the
         // entered data in the session.
         httpServletRequest.getSession().removeAttribute(sessionFormKey);
      }

      // The true flag makes this a browser redirect, so a refresh repeats the view and not the
      // insert. Example: an rId of 42 yields /viewRotisserie.do?rotisserieId=42.
      return new ActionForward("/viewRotisserie.do?rotisserieId=" + rId, true);
   }
}
