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

/**
 * <p>
 * This class gives the user a pre-processing opportunity for handling project
 * registrants: the user is required to be logged in and the form is loaded
 * with data about the project and its registrants.
 * </p>
 * <p>
 * Returns the cancel forward if the form was cancelled, null otherwise.
 * </p>
 */
public class ConfirmRegistrantsAction extends DatabaseAction
{
  /**
   * Base class for the registrant confirm actions. Subclasses treat a non-null result as cancel
   * and null as "go on".
   */
  public ActionForward performDatabaseAction(Connection db,
      ActionMapping actionMapping, ActionForm actionForm,
      HttpServletRequest httpServletRequest,
      HttpServletResponse httpServletResponse) throws IOException,
      ServletException, OrbException
  {

    ConfirmRegistrantsForm form = (ConfirmRegistrantsForm) actionForm;
    UserSession session = AuthenticationFilter.retrieveUserSession(httpServletRequest);

    // Login is checked before any project data is loaded into the form.
    session.requireLogin();

    ActionForward result = null;

    // Runs even on cancel, so the form is loaded either way.
    ProjectRegistrar.load(form, session, db);

    // If the person has cancelled, forward to the cancel page
    if (form.getFormAction().equals("Cancel"))
    {
      result = actionMapping.findForward("Cancel");
    }

    return result;
  }

}
