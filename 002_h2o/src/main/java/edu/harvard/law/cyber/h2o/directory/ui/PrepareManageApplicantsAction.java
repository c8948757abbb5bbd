/*
 * Prepares the page for managing applicants to a project. After the login check it requires a
 * project id and loads the applicant data through ProjectRegistrar with the session. A
 * PermissionDeniedException from that load is not passed on; the user is sent to the participants
 * page of the same project instead.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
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

public class PrepareManageApplicantsAction extends DatabaseAction {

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

    ManageProjectApplicantsForm form = (ManageProjectApplicantsForm) actionForm;
    // The id check comes before the load, so ProjectRegistrar never receives a form without a
    // project id.
    if (form.getProjectID() == null) {
      throw new ServletException("request parameter projectid equals null");
    }
    try {
      ProjectRegistrar.load(form, userSession, db);
    } catch (PermissionDeniedException pde) {
      // For example, projectID 42 gives /projectParticipants.do?projectID=42; this forward is
      // built in code rather than looked up in the mapping.
      String url = "/projectParticipants.do?projectID=" + form.getProjectID();
      return new ActionForward(url);
    }
    return actionMapping.findForward("success");
  }
}
