/*
 * Prepares the topic page, which shows one topic inside the full project view. TopicEditor loads
 * the topic form, and a FormattedTopic for the viewer is built from the stored topic. A separate
 * ViewProjectForm is loaded for the topic's project and placed on the request. The project and
 * topic ids from the request or the forms then feed the navigation outlines. A current-project
 * outline is added for users who are not project admins.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.ProjectViewer;
import edu.harvard.law.cyber.h2o.directory.app.TopicEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline;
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

public class ViewTopicAction extends DatabaseAction 
{
    public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException, ServletException, OrbException 
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession (request);

        ViewTopicForm viewTopicForm = (ViewTopicForm) form;
        // Loading runs first, because the topic id read on the next line comes from the form.
        TopicEditor.load (viewTopicForm, db);

        Topic topic = TopicQuery.get (viewTopicForm.getTopicId (), db);
        // The formatted topic is built for this session, so its content can differ by viewer.
        FormattedTopic formattedTopic = ProjectViewer.createLoadedFormattedTopic (topic, userSession, db);
        viewTopicForm.setFormattedTopic (formattedTopic);

        // Viewing a topic shows the whole project, so the project form is loaded too.
        ViewProjectForm viewProjectForm = new ViewProjectForm ();
        viewProjectForm.setProjectID (viewTopicForm.getProjectId());
        // A fresh project form is filled here instead of the action's own form, so its data
        // reaches the page only through the request attribute below.
        ProjectViewer.load (viewProjectForm, userSession, db);
        request.setAttribute ("viewProjectForm", viewProjectForm);
        
        // The current project or topic may be specified on the request
        Integer projectId = null;
        // Unlike the project action, the id from the request is not written back to any form; it
        // only selects the outline.
        if (request.getParameter("projectId") != null) 
            projectId = Integer.valueOf (request.getParameter("projectId"));
        else 
            projectId = viewTopicForm.getProjectId ();
        
        Integer topicId = null;
        if (request.getParameter("topicId") != null) 
            topicId = Integer.valueOf (request.getParameter("topicId"));
        else if (formattedTopic != null)
            topicId = formattedTopic.getTopicId ();
              
        UserProjectsOutline outline = new UserProjectsOutline(userSession, db, projectId, topicId, "/ViewProject.do", "/ViewTopic.do", false);
        request.setAttribute ("edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline", outline);

        // The admin check uses the form's project id, even when a projectId parameter chose a
        // different id for the outlines.
        if (!userSession.isProjectAdmin (viewTopicForm.getProjectId (), db)){ 

            UserProjectsOutline currentProjectOutline = new UserProjectsOutline(projectId, topicId, "/ViewProject.do", "/ViewTopic.do", db);
            request.setAttribute ("edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline", currentProjectOutline);

        }

        return mapping.findForward ("success");

    }

}
