/*
 * Removes a resource assignment from a project topic after confirmation. It loads the assignment
 * form and the resource details for display, then looks up the topic's project to check update
 * permission. It then branches on the form action: "Drop The Resource" deletes the assignment and
 * redirects to the project with a notice, "Keep The Resource" redirects to the resource view, and
 * anything else renders the confirmation page. An empty action is first rewritten to "Confirm",
 * which matches neither button and so also renders the page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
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

public class DeleteResourceAction extends DatabaseAction {

    public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws IOException, OrbException, ServletException {

        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
        ResourceAssignmentForm resourceAssignmentForm = (ResourceAssignmentForm)form;
        ResourceForm deleteResourceForm = resourceAssignmentForm.getResource();

        // Loading and populating happen before the permission check, so the form is filled even
        // for a user who is then refused.
        ResourceAssignmentEditor.load(resourceAssignmentForm, userSession, db);

        // The nested resource form is given the resource id before populate is called on it.
        deleteResourceForm.setResourceID(resourceAssignmentForm.getResourceId());
        ResourceViewer.populate(deleteResourceForm, db);

        Topic topic = TopicQuery.get(resourceAssignmentForm.getTopicId(), db);
        // Permission is judged on the project that owns the topic; the project id sent in the form
        // is used only in the redirect after deletion.
        Project project = ProjectQuery.get(topic.getProjectId(), db);
        ResourceAssignment ra = ResourceAssignmentQuery.get(resourceAssignmentForm.getResourceAssignmentId(), db);

        if (!userSession.canUpdateProject(project, db)) {
            throw new PermissionDeniedException(
                userSession.getUsername(),
                "User may not delete resource assignment for this project");
        }

        // Null and "" both become "Confirm", which then falls through to the confirmation page.
        if (isEmpty(resourceAssignmentForm.getFormAction())) {
            resourceAssignmentForm.setFormAction("Confirm");
        }

        // if user actually indicated deletion, proceed
        if ("Drop The Resource".equals(resourceAssignmentForm.getFormAction())) {
            ResourceAssignmentQuery.delete(ra, db);
            return new ActionForward("/ViewProject.do?projectID=" + resourceAssignmentForm.getProjectId()
                + "&notice=notice.resourceDeleted", true);
        }

        // ...or the user just cancelled the delete, move on
        else if ("Keep The Resource".equals(resourceAssignmentForm.getFormAction()))
        {
            return new ActionForward("/viewResource.do?resourceAssignmentId="
                + resourceAssignmentForm.getResourceAssignmentId(), true);
        }

        return mapping.findForward("success");
    }

    /**
     * True for null or the empty string; a string of spaces counts as non-empty.
     */
    private boolean isEmpty(String x)
    {
        if ("".equals(x) || x == null) return true;
        else return false;
    }

}
