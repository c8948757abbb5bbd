/*
 * Adds to the topic form the FormattedTopic that ViewTopicAction builds for the viewer; it stays
 * null until set.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

public class ViewTopicForm extends TopicForm
{
  // The topic to be viewed
  private FormattedTopic formattedTopic;

  public ViewTopicForm ()
  {
     super ();
  }
  
  public FormattedTopic getFormattedTopic ()
  {
      return formattedTopic;
  }

  public void setFormattedTopic (FormattedTopic formattedTopic)
  {
      this.formattedTopic = formattedTopic;
  }
}
