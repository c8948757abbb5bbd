/*
 * Accepts the selected project applicants after the shared step in ConfirmRegistrantsAction. The
 * parent call requires login, loads the form, and returns a forward only when Cancel was pressed.
 * Otherwise this class acts on the Accept Applicants button and redirects to participant
 * management with a notice and the number of selected applicants. Any other button leads to
 * /error.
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

/**
 * <p>
 * This class accepts the selected applications for a given project and
 * forwards to the participant management page.
 * </p>
 */
public class ConfirmAcceptApplicantsAction extends ConfirmRegistrantsAction
{
  public ActionForward performDatabaseAction(Connection db,
      ActionMapping actionMapping, ActionForm actionForm,
      HttpServletRequest httpServletRequest,
      HttpServletResponse httpServletResponse) throws IOException,
      ServletException, OrbException
  {

    // Must run first: a non-null result means Cancel was pressed, so no applicant is accepted.
    ActionForward result = super.performDatabaseAction(db, actionMapping,
        actionForm, httpServletRequest, httpServletResponse);
    ConfirmRegistrantsForm form = (ConfirmRegistrantsForm) actionForm;
    UserSession session = AuthenticationFilter.retrieveUserSession(httpServletRequest);

    if (result != null)
    {
      // Cancelled: forward to the returned result
    }
    else
    {
      if ("Accept Applicants".equals(form.getFormAction()))
      {
        ProjectRegistrar.acceptProjectJoinRequests(form, session, getServlet()
            .getResources(), db, httpServletRequest);
        // Example: three selected ids and project 7 give
        // /manageParticipants.do?notice=notice.projectApplications.accepted&_0=3&projectID=7, with
        // _0 holding the count of selected registrants.
        result = new ActionForward(new StringBuffer()
            .append("/manageParticipants.do?notice=notice.projectApplications.accepted&_0=")
            .append(form.getSelectedRegistrantIds().length)
            .append("&projectID=").append(form.getProjectID()).toString());
      }
      else
      {
        result = new ActionForward("/error");
      }
    }

    return result;
  }
}
