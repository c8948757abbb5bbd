package edu.harvard.law.cyber.h2o.directory.ui;

/**
 * Represents the topic editing form. Its validate is TopicForm's, which never returns null.
 */
public class EditTopicForm extends TopicForm {

  public EditTopicForm() {
    super();
  }
}
