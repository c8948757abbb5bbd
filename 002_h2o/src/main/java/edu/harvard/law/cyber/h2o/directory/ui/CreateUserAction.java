package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.BadSendingAddressException;
import edu.harvard.law.cyber.h2o.directory.app.UserCreator;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
import edu.harvard.law.cyber.h2o.email.ConfirmRegistrationEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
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
 * Processes submission of the user creation form.
 * 
 ******************************************************************************/

public class CreateUserAction extends DatabaseAction {

  public ActionForward performDatabaseAction(Connection db,
      ActionMapping   mapping,
      ActionForm      form,
      HttpServletRequest      request,
      HttpServletResponse     response)
  throws IOException, ServletException, OrbException
  {
    CreateUserForm createUserForm = (CreateUserForm)form;

    ActionErrors errors = new ActionErrors();
    // Checked before the policy step; an unchecked box returns to the input page and nothing is
    // written.
    boolean coppa = createUserForm.isCoppaConfirmation();
    
    // user must be 13 years or older to register
    if(!coppa) {
      errors.add(ActionErrors.GLOBAL_ERROR, 
              new ActionError("error.coppa.mismatch"));
      saveErrors(request, errors);
      return new ActionForward(mapping.getInput());
    }
    
    // check copyright policy agreement
    String formAction = createUserForm.getFormAction();
    // An empty formAction means the policy has not been shown yet. Only DONT_ACCEPT refuses; any
    // other non-empty value proceeds, not only ACCEPT.
    if ("".equals(formAction)) {
      return new ActionForward("/displayCopyrightPolicy.do?notice=notice.register.mustRead");
    }

    // user must agree to the copyright policy, else fall off the registration path
    else if (CreateUserForm.DONT_ACCEPT.equals(formAction)) {
      return new ActionForward(mapping.getInput() + "?notice=notice.register.requirement");
    }

    // register the user
    User user = UserCreator.create(createUserForm, db);
    
    //commit the user creation now, so that we will have it for sure when
    //  we send the confirmation notification
    DBBase.commitConnection(db);
    
    // should not do any more transactions (e.g. follow a query with a save) b/c
    // of client lacking unique request identifier. this forces user to retype
    // data if clicking the back button
    DatabaseAction.setTransactionReplayable(request, false);
    
    try {
      // Built only after the commit above, so the user row exists when the mail goes out.
      ConfirmRegistrationEmail email = new ConfirmRegistrationEmail(user);
      email.setConfirmationKey(user.getConfirmationKey());

      /*if projectID was provided in CreateUserForm, then use it to 
       * populate the email. Otherwise ignore it.
       */
      if (createUserForm.getProjectID() != null && createUserForm.getProjectID().intValue() !=0) {
        // Null and zero both mean no project; other values, including negatives, are passed on.
        email.setProjectId(createUserForm.getProjectID());
      }

      // A ServletException while sending undoes the registration in the catch below.
      UserMailer.sendSystemMail(user, email);
    }
    catch (ServletException ex) {
      //Javamail may throw an exception when it gets a bad email address;
      //  if so, that's a kind of constraint failure, so we delete the user
      //  from the database and provide a sensible, localized error message.
      UserQuery.deleteById(user.getId(),db);
      // Committed here so the deletion is saved before the exception leaves this method.
      DBBase.commitConnection(db);
      // handleOrbException turns this into the sendmailReject message on the input page.
      throw new BadSendingAddressException(ex);
    }
    
    

    /* Forward to confirmation page appropriately */
    String path = "/confirm.do?notice=notice.userconfirmation.sent&username="
            + user.getName().toString(); // Encode this name!
    // Same null-or-zero rule as the email, so the link and the notice refer to the same project.
    if (createUserForm.getProjectID() != null && createUserForm.getProjectID().intValue() !=0) {
      path = path + "&projectID=" + createUserForm.getProjectID();
    }
    // Redirect, so reloading the confirmation page does not rerun registration.
    return new ActionForward(path, true);
    
    
  }


  //provide custom handling for some exception types
  protected ActionForward handleOrbException(OrbException e, 
        ActionForm form, ActionMapping mapping, 
        HttpServletRequest request, HttpServletResponse response) {
    ActionErrors errors = new ActionErrors();
    
    // Checked in this order; any other exception returns null and saves no errors.
    if (e instanceof OrbUniqueConstraintException) {
      errors.add(ActionErrors.GLOBAL_ERROR, 
                 new ActionError("error.sql.username.duplicate"));
    } else if (e instanceof UserNotFoundException) {
      errors.add(ActionErrors.GLOBAL_ERROR, 
        new ActionError("error.sql.username.invalid"));
    } else if (e instanceof BadSendingAddressException) {
      errors.add(ActionErrors.GLOBAL_ERROR, 
          new ActionError("error.emailAddress.sendmailReject"));
    } else {
      return null;
    }
    
    saveErrors(request, errors);
    return new ActionForward(mapping.getInput());
  }

}
