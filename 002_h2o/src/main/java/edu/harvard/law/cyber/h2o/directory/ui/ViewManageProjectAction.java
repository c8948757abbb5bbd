/*
 * Prepares the page for managing a project, open only to logged-in users who may update it. The
 * project named by the form is loaded and checked with canUpdateProject, and a refusal throws
 * PermissionDeniedException. Once the check passes, ProjectViewer fills the same form the public
 * project page uses.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ProjectViewer;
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

public class ViewManageProjectAction extends DatabaseAction 
{
    public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException, ServletException, OrbException 
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession (request);

        // Login is required first, before the form is read or the project is queried.
        userSession.requireLogin ();

        ViewProjectForm viewProjectForm = (ViewProjectForm) form;

        // Retrieve the project and verify that this user can update it.
        Integer projectId = viewProjectForm.getProjectID ();
        Project project = ProjectQuery.get (projectId, db);

        // The permission check comes before the form is loaded, so a refused user gets no project
        // details.
        if (!userSession.canUpdateProject (project, db))
            throw new PermissionDeniedException (userSession.getUsername (),
                    "User does not have permission to edit this project");

        // The form is filled only after the check, and the same form type serves the plain project
        // view.
        ProjectViewer.load (viewProjectForm, userSession, db);

        return mapping.findForward ("success");

    }

}
