/*
 * Carries a topic's name, description and project together with two DateField objects for its
 * start and end. setup creates the date fields once and applies the server time-zone format on
 * every call. validate then binds the request's user session, requires the name and start date,
 * and parses the dates only when those required values are present.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.util.DateUtil;
import edu.harvard.law.cyber.h2o.util.SessionedActionForm;
import edu.harvard.law.cyber.h2o.util.StringUtil;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Fields shared by the topic creation, editing and viewing forms.
 */
public class TopicForm extends SessionedActionForm {
  /**
   * Zero puts the start date at the first second of its day. The end offset of 86,340,000 ms is 23
   * × 3,600,000 + 59 × 60,000, which is 11:59 PM.
   */
  private static final long OFFSET_FIRST_SECOND_OF_DAY = 0L;

  /** The same end-of-day offset as ProjectForm, so a topic may end with its project. */
  private static final long OFFSET_1159PM = 86340000L;

  private Integer topicId;
  private Integer projectId;
  private String projectName;
  private String topicName;
  private String description;
  // No initializers: setup runs from the superclass constructor.
  private DateField startDate;
  private DateField endDate;

  public TopicForm() {
    super();
  }

  /**
   * The session argument is not read here. The null checks keep a DateField made by an earlier
   * call, so repeated calls do not replace it with a fresh one.
   */
  public void setup(UserSession session) {
    if (startDate == null) {
      startDate = new DateField("startDate", OFFSET_FIRST_SECOND_OF_DAY);
    }
    startDate.setDateFormat(DateUtil.getServerTimeZoneDateFormat());

    if (endDate == null) {
      endDate = new DateField("endDate", OFFSET_1159PM);
    }
    endDate.setDateFormat(DateUtil.getServerTimeZoneDateFormat());
  }

  public Integer getTopicId() {
    return topicId;
  }

  public void setTopicId(Integer topicId) {
    this.topicId = topicId;
  }

  public Integer getProjectId() {
    return projectId;
  }

  public void setProjectId(Integer projectId) {
    this.projectId = projectId;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getTopicName() {
    return topicName;
  }

  public void setTopicName(String topicName) {
    this.topicName = topicName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * There are no setters for the dates: Struts reaches the date string through this getter as the
   * nested property startDate.dateString, the same path validate checks.
   */
  public DateField getStartDate() {
    return startDate;
  }

  public DateField getEndDate() {
    return endDate;
  }

  /**
   * Requires a name and a start date and parses the dates; an empty end date is allowed. Always
   * returns a (possibly empty) list.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    setUserSession(AuthenticationFilter.retrieveUserSession(request));

    ActionErrors errors = new ActionErrors();
    requireValue(errors, "topicName");
    requireValue(errors, "startDate.dateString");

    if (!errors.empty()) {
      return errors;
    }

    startDate.parse(errors);
    // An empty end date skips parsing, so a topic with no end date passes validation.
    if (!StringUtil.isEmpty(endDate.getDateString())) {
      endDate.parse(errors);
    }
    return errors;
  }
}
