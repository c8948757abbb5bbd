/*
 * Prepares the page for managing a project's leaders. It loads the form through ProjectViewer,
 * requires a project id, and reads the project again with ProjectQuery. The project and its
 * owner's user id go into request attributes for the page. It forwards to "success" only if the
 * session may update the project; otherwise it throws PermissionDeniedException.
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

public class PrepareManageLeaderAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse
  ) throws IOException, ServletException, OrbException {
    UserSession userSession = AuthenticationFilter.retrieveUserSession(
      httpServletRequest
    );

    ManageProjectLeadersForm form = (ManageProjectLeadersForm) actionForm;
    // ProjectViewer.load runs before the project-id check, so it receives the form whatever its
    // project id holds.
    ProjectViewer.load(form, userSession, db);
    if (form.getProjectID() == null) {
      throw new ServletException("request parameter projectid equals null");
    }
    Project project = ProjectQuery.get(form.getProjectID(), db);
    // Both "project" and "projectOwnerId" are set before the permission check, so they are already
    // in the request when the check refuses.
    httpServletRequest.setAttribute("project", project);
    httpServletRequest.setAttribute(
      "projectOwnerId",
      project.getOwnerUserId()
    );

    // This check is given the project id, not the Project object read above.
    if (userSession.canUpdateProject(form.getProjectID(), db)) {
      return actionMapping.findForward("success");
    } else {
      throw new PermissionDeniedException(
        userSession.getUsername(),
        "User " +
        userSession.getUserId() +
        " does not have permission to manage leaders for project"
      );
    }
  }
}
