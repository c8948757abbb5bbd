/*
 * Saves edits to a project through a flow that includes a license agreement step. A missing
 * project id is rejected, an empty form action sends the user to the license agreement page, and
 * "No" returns to the input page without saving. Otherwise update permission on the stored project
 * is checked and ProjectEditor saves the form. Validation errors send the user back to the input
 * page; on success the user is redirected to the saved project's view.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ProjectEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Class for the Edit Project page.
 *
 * See edu.harvard.law.cyber.h2o.directory.app.ProjectEditor for the
 * services used in this page.
 *
 */
public class EditProjectAction extends DatabaseAction
{

    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        // Filled by ProjectEditor.save and examined only after the save.
        ActionErrors errors = new ActionErrors();
        EditProjectForm projectForm = (EditProjectForm)form;
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);

        // a project id is required
        if (projectForm.getProjectID() != null) {

            String formAction = projectForm.getFormAction();
            //if formAction has not yet been set, this is a first-time
            //call to this action; need to display license agreement
            if ("".equals(formAction))
            {
                //...then display the license agreement
                return new ActionForward("/editProjectLicenseAgreement.do?notice=notice.project.editLicenseRead");
            }
            //if formAction has been set to "No", user has indicated NOT to change the license
            else if ("No".equals(formAction))
            {
                //do not change license, redisplay the page
                return new ActionForward(mapping.getInput() + "?notice=notice.project.editLicense");
            }

            // Permission is checked against the project as stored, before the form's changes are
            // applied.
            Project storedProject = ProjectQuery.get(
                Integer.valueOf(String.valueOf(projectForm.getProjectID())), db);
            if (!userSession.canUpdateProject(storedProject, db)) {
                throw new PermissionDeniedException(userSession.getUsername(),
                        "User "+ userSession.getUserId() +
                         " does not have permission to edit the project with id: " + storedProject.getId());
            }

            //otherwise, save the project
            Project project = ProjectEditor.save(
                projectForm, userSession.getLocale(), userSession.getTimeZone(), errors, db);

            if (errors.size() > 0)
            {
                // Uses a forward rather than a redirect, so the errors saved on this request reach
                // the input page.
                saveErrors(request, errors);
                return new ActionForward(mapping.getInput());
            } else {

                // The saved project is checked again, so the user must still hold update rights on
                // the result of the save.
                if (!userSession.canUpdateProject(project, db)) {
                    throw new PermissionDeniedException(userSession.getUsername(),
                            "User "+ userSession.getUserId() +
                             " does not have permission to edit the project with id: " + project.getId());

                } else {
                    ActionForward forward = new ActionForward();
                    // Redirecting after the save means that reloading the page repeats a GET of
                    // the view, not the save.
                    forward.setPath("/ViewProject.do?projectID=" + project.getId());
                    forward.setRedirect(true);
                    return forward;
                }
            }
        } else {
            throw new ServletException("request parameter projectid equals null");
        }
    }
}
