/*
 * Handles the remove-project page in three passes, chosen by the submitted form action. With no
 * recognised button it loads the project view data and shows the confirmation page. With "Remove
 * The Project" it archives resource files, deletes the project row and removes the project's posts
 * and index entries from both search indexes. With "Keep The Project" it redirects back to the
 * project view. Login and update permission on the project are checked before any branch, so even
 * the confirmation page needs edit rights.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ProjectViewer;
import edu.harvard.law.cyber.h2o.directory.app.ResourceEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.app.search.ProjectSearchIndexWriter;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts class for the page for removing a project.
 *
 */

public class DeleteProjectAction extends DatabaseAction
{
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
        // Called before the form is read or anything is loaded.
        userSession.requireLogin();

        DeleteProjectForm projectForm = (DeleteProjectForm)form;
        Integer projectId = projectForm.getProjectID();

        // The project is fetched up front because its name is still needed for the notice after
        // the row has been deleted.
        Project project = ProjectQuery.get(projectId, db);

        if (!userSession.canUpdateProject(project, db)) {
            throw new PermissionDeniedException(
                userSession.getUsername(),
                "User " + userSession.getUserId() + " does not have permission to edit the project with id: " + project.getId());
        }

        ActionForward forward;

        // verify intent by accepting only a form-submission from the confirmation page
        if ("Remove The Project".equals(projectForm.getFormAction()))
        {
            // Files are archived while the project row still exists, then the row is deleted, then
            // both search indexes are cleared by id alone.
            ResourceEditor.archiveProjectResourceFiles(projectId, db);
            ProjectQuery.deleteById(projectId, db);
            PostSearchIndexWriter.deleteProjectPosts(projectId);
            ProjectSearchIndexWriter.deleteProject(projectId);
            // The project name is URL-encoded as UTF-8 so that a name with spaces or ampersands
            // arrives intact as the _0 notice parameter; the redirect flag makes the browser issue
            // a fresh GET.
            forward = new ActionForward("/Homepage.do?notice=notice.project.deleted&_0=" + URLEncoder.encode(project.getName().toString(), "UTF-8"), true);
        }
        else if ("Keep The Project".equals(projectForm.getFormAction()))
        {
            forward = new ActionForward("/ViewProject.do?projectID=" + projectId, true);
        }
        else
        {
            // Any other action value, including none on first arrival, fills the form with project
            // data and exposes the project as a request attribute for the confirmation view.
            ProjectViewer.load(projectForm, userSession, db);
            request.setAttribute("project", project);
            forward = mapping.findForward("success");
        }

        return forward;
    }
}
