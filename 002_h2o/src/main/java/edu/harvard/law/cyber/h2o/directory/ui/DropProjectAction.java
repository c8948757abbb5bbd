/*
 * Lets a logged-in user leave a project after confirmation. "Leave Project" asks ProjectRegistrar
 * to drop the current user from the project and redirects to the project with a notice. "Stay In
 * Project" redirects to the project unchanged, and any other action shows the confirmation page
 * with the project as a request attribute.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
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
 * Struts class for a drop a project page.
 * 
 */

public class DropProjectAction extends DatabaseAction
{
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
        userSession.requireLogin();

        DropProjectForm projectForm = (DropProjectForm)form;
        Integer projectId = projectForm.getProjectId();

        // Loaded on every pass, but used only by the confirmation branch.
        Project project = ProjectQuery.get(projectId, db);
        
        ActionForward forward;

        // verify intent by accepting only a form-submission from the confirmation page
        if ("Leave Project".equals(projectForm.getFormAction()))
        {
            // The member dropped is the session user; the form supplies only the project id.
            ProjectRegistrar.dropProject(projectId, userSession.getUser(), db);
            forward = new ActionForward("/ViewProject.do?notice=notice.project.dropped&projectID=" + projectId, true);
        }
        else if ("Stay In Project".equals(projectForm.getFormAction()))
        {
            forward = new ActionForward("/ViewProject.do?projectID=" + projectId, true);
        }
        else
        {
            request.setAttribute("project", project);
            // First arrival, or any unrecognised action, renders the confirmation view.
            forward = mapping.findForward("success");
        }

        return forward;
    }
}
