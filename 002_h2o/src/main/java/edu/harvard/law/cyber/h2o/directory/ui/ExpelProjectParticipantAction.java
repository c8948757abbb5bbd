/*
 * Expels a project participant for a logged-in session by passing the form, the session and the
 * connection to ProjectRegistrar. It then redirects to the participant management page for the
 * project id that this call returns, with a notice key in the query string.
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

public class ExpelProjectParticipantAction extends DatabaseAction {
    
    public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws IOException, ServletException, OrbException {
        ProjectRegistrarForm form = (ProjectRegistrarForm) actionForm;
        UserSession session = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        session.requireLogin();
        
        Integer pId = ProjectRegistrar.expelProjectParticipant(form, session, db);
        // The project id comes from the registrar's return value, not from the form; e.g. a return
        // of 12 gives a URL ending in projectID=12, after the notice parameter.
        return new ActionForward("/manageParticipants.do?notice=notice.projectParticipant.expelled&projectID="+pId, true);
    }
}
