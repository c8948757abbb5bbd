/*
 * Expels the selected project participants after the shared step in ConfirmRegistrantsAction. The
 * parent call requires login, loads the form and returns a forward only on cancel. On the Expel
 * Participants button it calls ProjectRegistrar and redirects to participant management with a
 * notice and the count of selected ids. Any other button leads to /error.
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

public class ConfirmExpelParticipantsAction extends ConfirmRegistrantsAction
{
  public ActionForward performDatabaseAction(Connection db,
      ActionMapping actionMapping, ActionForm actionForm,
      HttpServletRequest httpServletRequest,
      HttpServletResponse httpServletResponse) throws IOException,
      ServletException, OrbException
  {

    // Runs first, so a cancelled form returns the cancel forward and nothing is expelled.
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
      if ("Expel Participants".equals(form.getFormAction()))
      {
        ProjectRegistrar.expelProjectParticipants(form, session, db);
        // Example: two selected ids and project 5 give
        // /manageParticipants.do?notice=notice.projectParticipants.expelled&_0=2&projectID=5.
        result = new ActionForward(new StringBuffer()
            .append("/manageParticipants.do?notice=notice.projectParticipants.expelled&_0=")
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
