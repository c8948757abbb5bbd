/*
 * Prepares the project search page. The submitted SearchProjectsForm is exposed to the page as the
 * request attribute "searchProjectsForm", and control forwards to "success" without a login check
 * or a database read.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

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

public class PrepareSearchProjectsAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse
  ) throws IOException, ServletException, OrbException {
    AuthenticationFilter.retrieveUserSession(httpServletRequest);
    SearchProjectsForm form = (SearchProjectsForm) actionForm;
    // The page can find the form under this fixed name in request scope.
    httpServletRequest.setAttribute("searchProjectsForm", form);
    return actionMapping.findForward("success");
  }
}
