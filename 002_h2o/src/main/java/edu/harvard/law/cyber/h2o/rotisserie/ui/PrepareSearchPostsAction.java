/*
 * Prepares the post search page for any visitor. It makes sure a user session exists without
 * requiring a login, exposes the submitted search form to the view, and forwards to "success".
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.search.SearchForm;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareSearchPostsAction extends DatabaseAction {

   public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
      
      // make sure a user session exists
      AuthenticationFilter.retrieveUserSession(httpServletRequest);
      // No need to check for login.  Search form is available to anyone

      SearchForm searchForm = (SearchForm)actionForm;
      // Publishing the form under the fixed name "searchForm" lets the page read it by that name.
      httpServletRequest.setAttribute("searchForm", searchForm);

      return actionMapping.findForward("success");
   }
}
