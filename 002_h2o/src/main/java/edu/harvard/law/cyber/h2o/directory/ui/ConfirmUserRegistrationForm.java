package edu.harvard.law.cyber.h2o.directory.ui;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/******************************************************************************
 * Represents a page requesting initial password information for new users.
 * 
 ******************************************************************************/

public class ConfirmUserRegistrationForm extends UserForm {

  // project id that user had clicked on registration for
  private Integer projectID = null;

  public ConfirmUserRegistrationForm() {}

  
  public Integer getProjectID() {
    return projectID;
  }

  public void setProjectID(Integer projectID) {
    this.projectID = projectID;
  }

  /**
   * Returns null when valid; the early return keeps password checks from running, and adding
   * errors, while any of the four fields is blank.
   */
  public ActionErrors validate(ActionMapping                mapping,
                               HttpServletRequest           request)
  {
    ActionErrors result = new ActionErrors();
    
    //note: username, confirmation key, and both password fields
    //  may not be blank
    requireValue(result, "username");
    requireValue(result, "confirmationKey");
    requireValue(result, "newPassword");
    requireValue(result, "verifyNewPassword");

    if (!result.empty()) {
      return result;
    }
    
    
    //check the password fields
    validatePasswords(result);
    
    if (!result.empty()) {
      return result;
    }
    
    // Null rather than an empty ActionErrors marks the form as valid.
    return null;
  }

}
