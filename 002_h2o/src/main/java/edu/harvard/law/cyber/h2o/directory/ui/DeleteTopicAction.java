/*
 * Deletes a topic after the user confirms. It requires login, loads the topic by id and refuses
 * users without update rights on that topic. "Delete Topic" deletes it and redirects to its
 * project with a notice, "Keep Topic" redirects to the project unchanged, and any other action
 * builds a formatted topic for the confirmation view.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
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

public class DeleteTopicAction extends DatabaseAction
{
    @Override
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
        userSession.requireLogin();

        DeleteTopicForm deleteTopicForm = (DeleteTopicForm)form;
        Integer tId = deleteTopicForm.getTopicId();
        Topic topic = TopicQuery.get(tId, db);
        if (!userSession.canUpdateTopic(topic, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                "User does not have update permission for topic to delete it");
        }
        if ("Delete Topic".equals(deleteTopicForm.getFormAction()))
        {
            TopicQuery.delete(topic, db);
            // The project id comes from the topic object loaded before the delete, so it is still
            // available for the redirect.
            return new ActionForward("/ViewProject.do?notice=notice.topic.deleted&projectID=" + topic.getProjectId(), true);
        }
        else if ("Keep Topic".equals(deleteTopicForm.getFormAction()))
        {
            return new ActionForward("/ViewProject.do?projectID=" + topic.getProjectId(), true);
        }

        // Reached only when neither button was pressed, such as on first arrival; the result is
        // exposed as the request attribute formattedTopic.
        FormattedTopic sum = ProjectViewer.createLoadedFormattedTopic(topic, userSession, db);
        request.setAttribute("formattedTopic", sum);
        return mapping.findForward("success");
    }
}
