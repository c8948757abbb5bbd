/*
 * Shows the find-user page without reading the form, the request or the database; control goes
 * straight to the mapping's "success" forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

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

public class PrepareFindUserAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse
  ) throws IOException, ServletException, OrbException {
    // No login or permission step runs before this forward.
    return actionMapping.findForward("success");
  }
}
