/*
 * Prepares the application form for joining a project. After the login check it requires a project
 * id and loads the project details into the form through ProjectRegistrar. It then forwards
 * straight to /project/JoinProjectApplication.jsp.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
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

public class PrepareProjectRegistrationAction extends DatabaseAction {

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
    userSession.requireLogin();
    RegisterProjectForm form = (RegisterProjectForm) actionForm;

    if (form.getProjectID() == null) {
      throw new ServletException("request parameter projectid equals null");
    }
    // This overload takes no session, unlike the ProjectRegistrar calls on the manage pages.
    ProjectRegistrar.load(form, db);
    // The JSP path is fixed in code and not read from the action mapping, so editing the mapping's
    // forwards does not change where this page goes.
    return new ActionForward("/project/JoinProjectApplication.jsp");
  }
}
