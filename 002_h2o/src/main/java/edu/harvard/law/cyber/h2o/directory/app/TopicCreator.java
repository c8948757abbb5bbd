/*
 * Builds a new topic from a form's description, project id and name, and checks the form's dates
 * against the project through TopicEditor.validateTopicDates. The topic is inserted only when that
 * validation adds no errors; otherwise it is returned unsaved.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.TopicForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;

import org.apache.struts.action.ActionErrors;

public class TopicCreator
{

  public static Topic create(TopicForm form, UserSession userSession, ActionErrors errors, Connection db)
    throws OrbException, AuthenticationRequiredException
  {
    
    Topic topic = new Topic();
    topic.setDescription(form.getDescription());
    topic.setProjectId(form.getProjectId());
    topic.setName(new CaseInsensitiveString(form.getTopicName()));
    
    Project project = ProjectQuery.get(topic.getProjectId(), db);
    
    TopicEditor.validateTopicDates(form, topic, project, userSession.getLocale(), errors);
    // On any error the caller gets an unsaved topic back, so it must check errors, not the return
    // value.
    if(errors.size() > 0)
      return topic;

    // Dates are copied only after validation, because validation compares the form's dates with
    // the topic's stored dates; setting them earlier would make those changed-date checks compare
    // the form's dates with themselves.
    topic.setEndDate(form.getEndDate().getDateValue());
    topic.setStartDate(form.getStartDate().getDateValue());
    TopicQuery.insert(topic, db);
    return topic;
  }
}
