/*
 * Completes a new user's registration. The form goes to UserCreator.confirmRegistration, the
 * returned user is logged in, and the request is then redirected to join a project when the form
 * holds a positive project ID, or forwarded to the "success" mapping otherwise. A confirmation key
 * mismatch is caught here and returns to the input page with a global error. A
 * UserNotFoundException that reaches handleOrbException does the same with a username mismatch
 * message.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.directory.app.ConfirmationKeyMismatchException;
import edu.harvard.law.cyber.h2o.directory.app.UserCreator;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/******************************************************************************
 * Processes submission of the confirmation of a new user registration.
 * 
 ******************************************************************************/

public class ConfirmUserRegistrationAction extends DatabaseAction {

  public ActionForward performDatabaseAction(Connection db,
                                                ActionMapping   mapping,
                                                ActionForm      form,
                                                HttpServletRequest      request,
                                                HttpServletResponse     response)
      throws IOException, ServletException, OrbException
  {
    ConfirmUserRegistrationForm confirmUserRegistrationForm = (ConfirmUserRegistrationForm)form;

    // attempt to register the user
    try {
      User user = UserCreator.confirmRegistration(confirmUserRegistrationForm, db);

      // log the user in
      AuthenticationFilter.logIn(request, response, user);
      // Both null and values of zero or less skip the join redirect. For example, projectID 5
      // redirects to /JoinProject.do?projectID=5, while 0 falls through to "success".
      if (confirmUserRegistrationForm.getProjectID() != null && confirmUserRegistrationForm.getProjectID().intValue() > 0) {
        // The true flag makes this a client redirect rather than a server-side forward, so the
        // browser lands on the join page as a new request.
        return new ActionForward("/JoinProject.do?projectID="+ confirmUserRegistrationForm.getProjectID(), true);
      }      
    } 
    catch (ConfirmationKeyMismatchException e) {
      // add confirmation key mismatch error
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, 
                 new ActionError("error.registrationkey.mismatch"));
      saveErrors(request, errors);
      // The user returns to the form's input page, where the saved error is displayed and the key
      // can be re-entered.
      return new ActionForward(mapping.getInput());
    }
    
    return mapping.findForward("success");
  }
  
  
  
//provide custom handling for some exception types
  protected ActionForward handleOrbException(OrbException e, ActionForm form, ActionMapping mapping, 
      HttpServletRequest request, HttpServletResponse response) {
    ActionErrors errors;
    // UserNotFoundException is the only exception type mapped to a page here. It becomes a global
    // username mismatch error on the input page.
    if (e instanceof UserNotFoundException) {
      errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, 
          new ActionError("error.registrationusername.mismatch"));
      saveErrors(request, errors);
      return new ActionForward(mapping.getInput());
    } else {
      // Returning null means this override supplies no forward for any other OrbException type.
      return null;
    }
  }


}
