/*
 * Prepares the edit-user page for the logged-in user. The form's user id is set to the session's
 * own id, and the user is loaded through UserEditor. The page is shown only if canEditUser allows
 * it; otherwise PermissionDeniedException carries both ids.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareEditUserAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response
  ) throws OrbException, ServletException {
    UserForm form = (UserForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    userSession.requireLogin();

    // Any user id sent with the request is replaced here, so the load below targets the session's
    // own user rather than a requested one.
    form.setUserID(userSession.getUserId());
    User editedUser = UserEditor.load(form, db);
    if (userSession.canEditUser(editedUser)) {
      return actionMapping.findForward("success");
    } else {
      // The message is built from both ids as int values, taken from the session and from the
      // loaded user.
      throw new PermissionDeniedException(
        userSession.getUsername(),
        new StringBuffer()
          .append(userSession.getUserId().intValue())
          .append("doesn't have permission to edit")
          .append(editedUser.getId().intValue())
          .toString()
      );
    }
  }
}
