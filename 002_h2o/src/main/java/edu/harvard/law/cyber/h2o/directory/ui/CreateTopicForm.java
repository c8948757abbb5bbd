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
 * Represents the topic creation form.
 * 
 ******************************************************************************/
public class CreateTopicForm extends TopicForm {


  public CreateTopicForm() {}
  
  
  /**
   * @see org.apache.struts.action.ActionForm#validate(
   *      ActionMapping, HttpServletRequest)
   */

  public ActionErrors validate(ActionMapping            mapping,
                               HttpServletRequest       request) {
    ActionErrors errors = super.validate(mapping, request);
    // The parent may return null when valid, so an empty list stands in before checking.
    if (errors == null) {
      errors = new ActionErrors();
    }
    
    if (!errors.empty()) {
      //if any of the individual fields of the topic are invalid,
      //  immediate quit
      return errors;
    }

    //start date and end date may only be referenced if they are valid
    //  otherwise, a NullPointerException will occur
    UserSession us = AuthenticationFilter.retrieveUserSession(request);
    // Start is non-null once parent validation passed; end may still be null.
    Date start = getStartDate().getDateValue();
    Date end = getEndDate().getDateValue();
    Date today = DateUtil.getTodaysDate(TimeZone.getDefault(), us.getLocale());
    if (start.before(today)) {
      errors.add("startDate", 
                 new ActionError("startDate.topic.inThePast"));
    }
    // An end on the same day as start passes; only an end strictly before start fails.
    if (end != null && end.before(start)) {
      errors.add("endDate", 
                 new ActionError("endDate.topic.beforeStart"));
    }
    
    // Null, not an empty ActionErrors, signals a valid form.
    if (!errors.empty()) {
      return errors;
    }
    
    //all's clear
    return null;
  }

}
