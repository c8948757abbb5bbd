/*
 * Prepares the public view of a project together with the side navigation and related-project
 * lists. A project id from the request overrides the form's id, and ProjectViewer then loads the
 * form. A missing project sends the user to an error page. The current topic comes from the
 * request or the form's active topic, and it is used to build the user's projects outline. Similar
 * projects and rotisseries are exposed only when there are any. Non-admins also receive an outline
 * of the current project.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.directory.app.AssociatedProjectsLister;
import edu.harvard.law.cyber.h2o.directory.app.ProjectViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewProjectAction extends DatabaseAction 
{
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws IOException,ServletException, OrbException 
  {
      UserSession userSession = AuthenticationFilter.retrieveUserSession (request);

      ViewProjectForm viewProjectForm = (ViewProjectForm) form;

      // The current project may be specified on the request
      Integer projectId = null;
      if (request.getParameter ("projectId") != null) {
          // A non-numeric parameter makes Integer.valueOf throw NumberFormatException.
          projectId = Integer.valueOf (request.getParameter ("projectId"));
          // The id is written back to the form, because ProjectViewer.load reads the project from
          // the form, not from this local variable.
          viewProjectForm.setProjectID (projectId);
      } else {
          projectId = viewProjectForm.getProjectID ();
      }

      try {
          ProjectViewer.load (viewProjectForm, userSession, db);
      } catch (ProjectNotFoundException e) {
          // A missing project is answered with the error page directly instead of the mapping's
          // success forward.
          return new ActionForward ("/errors/ProjectNotFound.jsp");
       }

      // The current topic may be either selected or specified on the request
      Integer topicId = null;
      if (request.getParameter("topicId") != null) {
          topicId = Integer.valueOf (request.getParameter("topicId"));
      } else {
          // The fallback is the active topic on the form after loading, and it may be null, which
          // leaves topicId null.
          FormattedTopic topic = viewProjectForm.getActiveFormattedTopic ();
          if (topic != null) 
             topicId = topic.getTopicId ();
      }
      UserProjectsOutline outline = new UserProjectsOutline (userSession, db, 
             projectId, topicId, "/ViewProject.do", "/ViewTopic.do", false);
      // The attribute key is the outline's fully qualified class name, which the page must use to
      // find it.
      request.setAttribute ("edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline", outline);
      
      ArrayList similarProjects = AssociatedProjectsLister.getSimilarProjects 
              (viewProjectForm.getProjectID (), db);
      // The attribute is set only for a non-empty list, so the page sees no attribute at all when
      // there are no matches.
      if (similarProjects.size () > 0)
          request.setAttribute ("similarProjects", similarProjects); 
      ArrayList similarRotisseries = AssociatedProjectsLister.getSimilarRotisseries 
              (viewProjectForm.getProjectID (), db);
      if (similarRotisseries.size () > 0)
          request.setAttribute ("similarRotisseries", similarRotisseries); 
      
      // Only non-admins receive the current-project outline, which is built without the session.
      if (!userSession.isProjectAdmin (viewProjectForm.getProjectID (), db)) {

          UserProjectsOutline currentProjectOutline = new UserProjectsOutline(projectId, topicId, "/ViewProject.do", "/ViewTopic.do", db);
          request.setAttribute ("edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline", currentProjectOutline);

      }
      
      return mapping.findForward ("success");
  }
}
