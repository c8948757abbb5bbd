/*
 * Handles a submitted topic edit form inside a database action. The form must carry a project id,
 * and it is passed to TopicEditor.save with the session locale. If the save collects any errors,
 * the input page is shown again. On a clean save, the session's permission to update the saved
 * topic is checked, and then the browser is redirected to the topic's project. A unique-constraint
 * failure from the database layer becomes a "name taken" message on the input page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.TopicEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditTopicAction extends DatabaseAction {
    /**
     * Message key reported when the save hits a unique constraint, which this action treats as a
     * topic name already in use.
     */
    public static final String ERROR_NAME_TAKEN = "error.sql.topic.nameTaken";

    public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException,
            OrbException {
        ActionErrors errors = new ActionErrors();
        // Obtain useful session attributes
        EditTopicForm topicForm = (EditTopicForm) form;
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
        // A missing project id is not reported as a form error; the whole request fails with a
        // ServletException.
        if (topicForm.getProjectId() == null)
            throw new ServletException("request parameter projectid equals null");
        Topic topic = TopicEditor.save(topicForm, userSession.getLocale(), errors, db);
        
        // Errors added by TopicEditor.save take priority: the input page is shown again, and
        // neither the permission check nor the redirect runs.
        if (errors.size() > 0) {
            saveErrors(request, errors);
            return new ActionForward(actionMapping.getInput());
        } else {
            if (!userSession.canUpdateTopic(topic, db))
                throw new PermissionDeniedException(userSession.getUsername(), "User " + userSession.getUserId()
                        + " does not have permission to edit the project with id: " + topic.getId());
            ActionForward forward = new ActionForward();
            // The redirect sends the browser to the project page in a new request, e.g. a topic in
            // project 7 gives /ViewProject.do?projectID=7.
            forward.setPath("/ViewProject.do?projectID=" + topic.getProjectId());
            forward.setRedirect(true);
            return forward;
        }
    }
    
    protected ActionForward handleOrbException(OrbException e, ActionForm actionForm,
            ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        if (e instanceof OrbUniqueConstraintException) {
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(ERROR_NAME_TAKEN));
            saveErrors(httpServletRequest, errors);
            return new ActionForward(actionMapping.getInput());
        }
        // Any other OrbException is not handled here and yields null.
        return null;
    }
}
