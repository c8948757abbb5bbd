/*
 * Prepares the edit-project page. After the login check it requires a project id and loads that
 * project into the form through ProjectEditor. It then records the loaded license type as the old
 * one. It forwards to "success" only when the session may update the loaded project; otherwise it
 * throws PermissionDeniedException naming the user id and the project id.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareEditProjectAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException, OrbException, ServletException {
    EditProjectForm form = (EditProjectForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    userSession.requireLogin();
    // The session is put on the form before the load, so ProjectEditor.load receives a form that
    // already carries it.
    form.setUserSession(userSession);

    // A missing project id ends the request with a ServletException before the database is
    // touched.
    if (form.getProjectID() == null) {
      throw new ServletException("request parameter projectid equals null");
    }
    Project project = ProjectEditor.load(form, db);
    // This runs after ProjectEditor.load, so oldLicenseType holds the license type the form
    // carries after loading, not just what came in the request.
    form.setOldLicenseType(form.getLicenseType());
    // Permission is tested against the Project object returned by the load, after the form has
    // been filled.
    if (userSession.canUpdateProject(project, db)) {
      return actionMapping.findForward("success");
    } else {
      throw new PermissionDeniedException(
        userSession.getUsername(),
        "User " +
        userSession.getUserId() +
        " does not have permission to edit the project with id: " +
        project.getId()
      );
    }
  }
}
