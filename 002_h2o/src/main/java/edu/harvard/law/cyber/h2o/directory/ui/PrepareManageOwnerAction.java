/*
 * Prepares the page for managing a project's owner. It requires a project id and loads the project
 * through ProjectViewer. It then looks up the owning User and stores it on the form. It forwards
 * to "success" only when the session user is the project's owner; anyone else gets
 * PermissionDeniedException naming their user id and the project id.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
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

public class PrepareManageOwnerAction extends DatabaseAction {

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

    ManageProjectOwnerForm form = (ManageProjectOwnerForm) actionForm;
    // The id check comes first, so ProjectViewer.load is never reached with a null project id.
    if (form.getProjectID() == null) {
      throw new ServletException("request parameter projectid equals null");
    }
    Project project = ProjectViewer.load(form, userSession, db);
    // The owner is fetched by the owner user id of the project that was just loaded.
    User owner = UserQuery.get(project.getOwnerUserId(), db);
    form.setOwner(owner);
    // Access depends on isProjectOwner rather than canUpdateProject, so only the project's owner
    // passes here.
    if (userSession.isProjectOwner(project)) {
      return actionMapping.findForward("success");
    } else {
      throw new PermissionDeniedException(
        userSession.getUsername(),
        "User " +
        userSession.getUserId() +
        " does not have permission to mange leaders for project with id: " +
        project.getId()
      );
    }
  }
}
