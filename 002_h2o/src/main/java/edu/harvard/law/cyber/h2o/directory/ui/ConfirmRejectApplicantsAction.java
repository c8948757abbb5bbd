/*
 * Handles the confirm step for rejecting project applicants. The superclass's confirmation logic
 * runs first. Only when that returns no forward does this action decline the selected join
 * requests and redirect to the participant management page, with a notice that carries how many
 * IDs were selected.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConfirmRejectApplicantsAction extends ConfirmRegistrantsAction {

  public ActionForward performDatabaseAction(Connection db, 
      ActionMapping mapping, ActionForm form, HttpServletRequest request, 
      HttpServletResponse response) throws IOException, ServletException, OrbException {

    ActionForward forward = super.performDatabaseAction(db, mapping, form, request, response);
    ConfirmRegistrantsForm f = (ConfirmRegistrantsForm) form;
    UserSession us = AuthenticationFilter.retrieveUserSession(request);
    // The superclass result is checked before the button label, so no join request is declined
    // once the superclass has already chosen a page.
    if (forward != null) {
      // if there was an error in super.performDatabaseAction, then we
      // want to abort now.
      return forward;
    }

    if ("Reject Applicants".equals(f.getFormAction())) {
      ProjectRegistrar.declineProjectJoinRequests(f, us, getServlet().getResources(), db, request);
      // For example, three selected IDs in project 7 give
      // /manageParticipants.do?notice=notice.projectApplications.rejected&_0=3&projectID=7.
      forward = new ActionForward("/manageParticipants.do?notice=notice.projectApplications.rejected"+
          "&_0=" + f.getSelectedRegistrantIds().length + "&projectID=" + f.getProjectID());
    }
    
    else {
      // Any other formAction, including the empty default, goes to /error without declining
      // anything.
      forward = new ActionForward("/error");
    }
    
    return forward;
  }
  
}
