package edu.harvard.law.cyber.h2o.directory.ui;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Represents the profile editing form: the user fields plus matching password fields.
 */
public class EditUserForm extends UserForm {

  public EditUserForm() {}

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    ActionErrors errors = super.validate(mapping, request);
    if (errors.empty()) {
      validatePasswords(errors);
    }
    return errors;
  }
}
