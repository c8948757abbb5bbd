/*
 * Prepares the page on which selected registrants are confirmed. With none selected, it forwards
 * to the cancel mapping for the current form action. Otherwise it requires a login, lets
 * ProjectRegistrar load the form, and forwards to the mapping named by the form action itself.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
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
 * This Action retrieves the data for the page used to confirm
 * the selected registrants.
 */
public class PrepareConfirmRegistrantsAction extends DatabaseAction
{

	/* (non-Javadoc)
	 * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward performDatabaseAction(
		Connection db,
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws IOException, ServletException, OrbException
	{
		ConfirmRegistrantsForm form = (ConfirmRegistrantsForm) actionForm;

        //  Return if no one is selected
        if (form.getSelectedRegistrantIds().length == 0)
        {
		    // The forward name is the form action plus " Cancel"; a form action of "Approve" looks
		    // up "Approve Cancel", so the mapping needs a forward of that name.
		    return actionMapping.findForward(form.getFormAction() + " Cancel");
        }

	    String projectId = (String) httpServletRequest.getAttribute("projectID");

        //  Get the logged-in user
        UserSession session =
            AuthenticationFilter.retrieveUserSession(httpServletRequest);
        // The login check runs before ProjectRegistrar.load, so an anonymous request never reaches
        // the loading step. It runs after the empty-selection exit, so that exit works without a
        // login.
        session.requireLogin();

        // Load the form for viewing
        ProjectRegistrar.load(form, session, db);

	    ActionForward result = actionMapping.findForward(form.getFormAction());

		return result;
	}
}
