package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * LoginAs Action
 *
 * This action enables an admin user to "login as" any user in order
 * to reproduce a particular system state.  The chosen user is logged in
 * without a password check.
 *
 */
public class LoginAsAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {

		LoginAsForm loginAsForm = (LoginAsForm) form; 
		
		/* permission check to ensure that current user is admin */
		UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
		
		if (!userSession.getIsSiteAdministrator()) {
			throw new PermissionDeniedException(userSession.getUsername(),"Only administrators can use the Login As function");
		}
		
		// get the user who should be logged in
		User loginAsUser = UserQuery.get(new Integer(loginAsForm.getUserID()),db);
			
		// log them in
		
		AuthenticationFilter.logIn(request,response,loginAsUser);
		
		
		return mapping.findForward("success");
		
	}

}
