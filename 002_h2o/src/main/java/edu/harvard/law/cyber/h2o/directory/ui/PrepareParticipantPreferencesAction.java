/*
 * Prepares the participant-preferences page. It passes the session, the form and the database
 * connection to ParticipantPreferencesLoader.load, then forwards to "success".
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ParticipantPreferencesLoader;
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

public class PrepareParticipantPreferencesAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException, ServletException, OrbException {
    // No requireLogin call is made here; the session is handed to the loader as it is retrieved.
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    ParticipantPreferencesForm form = (ParticipantPreferencesForm) actionForm;
    // The session comes first and the form second, the reverse of the argument order in the
    // ProjectRegistrar calls of the manage pages.
    ParticipantPreferencesLoader.load(userSession, form, db);

    return actionMapping.findForward("success");
  }
}
