/*
 * Adds leaders to a project in three ordered steps: require a signed-in user, check that the user
 * may update the project named by the form's projectID, then pass the whole form to
 * ProjectEditor.addProjectLeaders.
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

/**
 * Adds the users ticked in newProjectLeaderIds as leaders of the project, then returns to the
 * leader management page.
 */
public class AddProjectLeadersAction extends DatabaseAction {
  
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
      throws IOException, ServletException, OrbException {
    ManageProjectLeadersForm form = (ManageProjectLeadersForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
    userSession.requireLogin();
    
    // The check uses only the project id, so no Project row is loaded. A denial throws before
    // ProjectEditor runs and leaves the leader list untouched.
    if (!userSession.canUpdateProject(form.getProjectID(), db)) throw new PermissionDeniedException(userSession.getUsername(), "User does not have permission to add leaders to this project");
    ProjectEditor.addProjectLeaders(form, db);
    
    // The true flag makes Struts send a redirect, so reloading the page does not resubmit the
    // form; projectID 42 gives /manageLeaders.do?projectID=42.
    return new ActionForward("/manageLeaders.do?projectID="+form.getProjectID(), true);
  }
}
