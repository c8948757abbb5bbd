/*
 * Copies topics between the database and topic forms, and checks a topic's dates. load fills a
 * form from a stored topic and its project's name. save reads the stored topic, applies the form's
 * name and description, validates the form's dates, and updates only if no errors were added.
 * validateTopicDates reports problems in the Struts ActionErrors rather than throwing.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.EditTopicForm;
import edu.harvard.law.cyber.h2o.directory.ui.TopicForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class TopicEditor
{

  public static Topic load(TopicForm form, Connection db)
    throws OrbException
  {
    
    Topic topic = TopicQuery.get(form.getTopicId(), db);
    form.setProjectId(topic.getProjectId());
    form.getStartDate().setDateValue(topic.getStartDate());
    // The end date is optional; when the topic has none, the form's end date is left as it was.
    if(topic.getEndDate() != null)
      form.getEndDate().setDateValue(topic.getEndDate());
    form.setTopicName(topic.getName().toString());
    form.setDescription(topic.getDescription());
    Project project = ProjectQuery.get(topic.getProjectId(), db);
    form.setProjectName(project.getName().toString());
    return topic;
  }

  public static Topic save(EditTopicForm form, Locale locale, ActionErrors errors, Connection db)
    throws OrbException
  {
    
    TopicQueryBuilder builder = new TopicQueryBuilder();
    builder.restrictId(form.getTopicId());
    Topic topic = TopicQuery.get(builder, db);
    topic.setDescription(form.getDescription());
    topic.setName(new CaseInsensitiveString(form.getTopicName()));
    Project project = ProjectQuery.get(topic.getProjectId(), db);
    
    // Validation runs before the new dates are set on the topic, so the topic still holds the
    // stored dates that decide whether a form date counts as changed.
    validateTopicDates(form, topic, project, locale, errors);
    if(errors.size() > 0)
      return topic;

    topic.setStartDate(form.getStartDate().getDateValue());
    topic.setEndDate(form.getEndDate().getDateValue());
    TopicQuery.update(topic, db);
    return topic;
  }

  /**
   * A start date is checked against today and the project's span only when it differs from the
   * topic's stored start date, so an unchanged past start date still passes. Example: a topic that
   * started last month can be saved again without a startDate error.
   */
  protected static void validateTopicDates(TopicForm form, Topic topic, Project project, Locale locale, ActionErrors errors)
  {
    
    java.util.Date startDate = form.getStartDate().getDateValue();
    java.util.Date endDate = form.getEndDate().getDateValue();
    java.util.Date projectEndDate = project.getEndDate();
    java.util.Date projectStartDate = project.getStartDate();
    java.util.Date today = edu.harvard.law.cyber.h2o.util.DateUtil.getTodaysDate(TimeZone.getDefault(), locale);
    if(!startDate.equals(topic.getStartDate()))
    {
      if(startDate.before(today))
        errors.add("startDate", new ActionError("startDate.topic.inThePast"));
      if(startDate.before(projectStartDate))
        errors.add("startDate", new ActionError("startDate.topic.beforeProjectStartDate"));
      if(projectEndDate != null && startDate.after(projectEndDate))
        errors.add("startDate", new ActionError("startDate.topic.afterProjectEndDate"));
    }
    // When the project has an end date, the topic must have one that is not after it; a project
    // without an end date leaves the topic's end date optional.
    if(projectEndDate != null)
      if(endDate == null)
        errors.add("endDate", new ActionError("endDate.topic.requiredValue"));
      else
      if(endDate.after(projectEndDate))
        errors.add("endDate", new ActionError("endDate.topic.afterProjectEndDate"));
    if(endDate != null)
    {
      if(endDate.before(startDate))
        errors.add("endDate", new ActionError("endDate.topic.beforeStart"));
      // A past end date fails only when it was changed, which mirrors the start-date rule.
      if(!endDate.equals(topic.getEndDate()) && endDate.before(today))
        errors.add("endDate", new ActionError("endDate.topic.inThePast"));
    }
  }
}
