/*
 * Declines a user's application to join a project, for a logged-in session. The form, session,
 * message resources, connection and request go to ProjectRegistrar.declineProjectJoinRequest,
 * which returns the project id. The browser is then redirected to that project's participant page
 * with a rejected notice.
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

public class RejectProjectApplicationAction extends DatabaseAction {

    @Override
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping actionMapping,
            ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {

        final ProjectRequestForm form = (ProjectRequestForm) actionForm;
        
        final UserSession session = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        // Login is required before any decline work is attempted.
        session.requireLogin();
        
        final Integer pId = ProjectRegistrar.declineProjectJoinRequest(
                form, session, getServlet().getResources(), db, httpServletRequest);

        // The true flag makes this a redirect, so reloading the browser page repeats the page view
        // rather than the decline. A null id would appear in the URL as projectID=null.
        return new ActionForward("/manageParticipants.do?notice=notice.projectApplication.rejected" +
            "&projectID=" + pId, true);
    }
}
