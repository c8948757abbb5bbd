package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/******************************************************************************
 * Represents the project creation form.
 * 
 ******************************************************************************/
public class CreateProjectForm extends ProjectForm {

  public CreateProjectForm() {}

  
  /**
   * Useful for passing property values in a URL query string.
   * 
   * @see edu.harvard.law.cyber.h2o.util.H2OActionForm#toQueryString()
   */
  
  public String toQueryString() {
    // Adds nothing of its own, so the result equals the parent's query string.
    StringBuffer sb = new StringBuffer();
    sb.append(super.toQueryString());
    
    return sb.toString();
  }


  public ActionErrors validate(ActionMapping            mapping,
      HttpServletRequest       request)
  {
    // Dereferenced directly, so the parent must return a non-null ActionErrors; on parent errors
    // the date checks below are skipped.
    ActionErrors errors = super.validate(mapping, request);
    if (!errors.empty()) {
      // already report parent's problem, just return
      return errors;
    }


    // Start is used without a null check, while end and deadline may be null.
    Date start = getStartDate().getDateValue();
    Date end = getEndDate().getDateValue();
    Date registrationDeadline = getRegistrationDeadline().getDateValue();
    
    // get user's session
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);

    // get today's date relative to local time zone
    Date today = DateUtil.getTodaysDate(TimeZone.getDefault(), userSession.getLocale());

    // start date must not be before today
    if (start.before(today)) {
      errors.add("startDate", new ActionError("startDate.project.inThePast"));
    }

    // end date must not be before start date, before today, or before the registration deadline
    if (end != null) {
      if (end.before(start)) {
        errors.add("endDate", new ActionError("endDate.project.beforeStart"));
      }
      if (end.before(today)) {
        errors.add("endDate", new ActionError("endDate.project.inThePast"));
      }
      // A deadline later than the end date is reported on the registrationDeadline field.
      if (registrationDeadline != null && end.before(registrationDeadline)) {
        errors.add("registrationDeadline", new ActionError("registrationDeadline.project.afterEnd"));
      }

    }

    // registration deadline must be null or not before today
    if (registrationDeadline != null) {
      if (registrationDeadline.before(today)) {
        errors.add("registrationDeadline", new ActionError("registrationDeadline.project.inThePast"));
      }

    }

    // Returns an empty ActionErrors, not null, when everything is valid.
    return errors;
  }

}
