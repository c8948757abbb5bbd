/*
 * Removes one leader from a project after confirming that the session is logged in and may update
 * that project. It then redirects to the project page when the dropped leader is the session's own
 * user, and otherwise to the leader management page for the same project.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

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

public class ExpelLeaderAction extends DatabaseAction {
  
  /**
   * Both outcomes return redirecting forwards, so the browser requests the next page in a new
   * request.
   */
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
      throws IOException, ServletException, OrbException {
    ManageProjectLeadersForm form = (ManageProjectLeadersForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
    userSession.requireLogin();
    
    // The permission check uses the project id from the form and runs before
    // ProjectEditor.expelProjectLeader is called.
    if (!userSession.canUpdateProject(form.getProjectID(), db)) throw new PermissionDeniedException(userSession.getUsername(), "User does not have permission to expel a leader from this project");
    ProjectEditor.expelProjectLeader(form, db);
    
    // A user who expelled themselves goes back to the project page
    if (form.getDroppedLeader().compareTo(userSession.getUserId())==0)
      return new ActionForward("/ViewProject.do?projectID=" + form.getProjectID(), true);
    else
      return new ActionForward("/manageLeaders.do?projectID="+form.getProjectID(), true);
  }
}
