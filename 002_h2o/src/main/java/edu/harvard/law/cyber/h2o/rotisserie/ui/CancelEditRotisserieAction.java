/*
 * Ends a rotisserie edit or create session. It drops the stored form under that form's own session
 * key, then redirects to a caller-supplied forward path when isLocalPath accepts it, or else to
 * the rotisserie's view page.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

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
 * This action handles the case of a user cancellng rotisserie editing or
 * rotisserie creation.
 *
 */
public class CancelEditRotisserieAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException, OrbException {
    EditRotisserieForm rotisserieForm = (EditRotisserieForm)form;
    String sessionFormKey = rotisserieForm.getHttpSessionKey();

    // clean up by removing the edit rotisserie form from the session. 
    Integer rId = rotisserieForm.getRotisserieId();
    if (AuthenticationFilter.retrieveHttpSessionObject(req, sessionFormKey) != null) {
      req.getSession().removeAttribute(sessionFormKey);
    }
    String forward = req.getParameter("forward");
    // A forward parameter that is absent or rejected falls back to the rotisserie view built from
    // rId.
    if (forward != null && isLocalPath(forward)) {
      return new ActionForward(forward, true);
    } else {
      return new ActionForward("/viewRotisserie.do?rotisserieId=" + rId, true);
    }
  }

  private static boolean isLocalPath(String path) {
    // Accepts only paths that begin with a single "/". For example, "/viewRotisserie.do" passes,
    // while "//host/x", "/\host" and "x/y" return false, as does any path containing a control
    // character such as a newline.
    if (!path.startsWith("/") || path.length() > 1 && (path.charAt(1) == '/' || path.charAt(1) == '\\')) {
      return false;
    }
    for (int i = 0; i < path.length(); i++) {
      if (Character.isISOControl(path.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
