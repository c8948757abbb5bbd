/*
 * A new project is built from the submitted project form and inserted into the database. A default
 * topic is then attached to it, and the project is added to the search index. create fills the
 * Project fields and sets the discussion visibility before the insert, so those values are stored
 * in the row. Only after the insert does it create the topic, because the topic takes the
 * project's id. The search index is updated last, from the same object.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.search.ProjectSearchIndexWriter;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.IOException;
import java.sql.Connection;

public class ProjectCreator
  {
  /**
   * This is the name given to the single topic that create attaches to every new project.
   */
  public static final String GLOBAL_TOPIC_NAME = "Default Topic";

  /**
   * Create a new project from the form, with its default topic,
   * and add it to the search index.
   *
   * @param form
   * @param db
   * @return the new project
   * @throws OrbException
   * @throws IOException
   */
  public static Project create(ProjectForm form, Connection db) throws OrbException, IOException
    {
    Project project = new Project();
    project.setName(new CaseInsensitiveString(form.getProjectName()));
    project.setStartDate(form.getStartDate().getDateValue());
    project.setEndDate(form.getEndDate().getDateValue());
    project.setRegistrationDeadline(form.getRegistrationDeadline().getDateValue());
    project.setAffiliation(form.getAffiliation());
    project.setKeywords(form.getKeywords());
    project.setDescription(form.getDescription());
    project.setOwnerUserId(form.getOwnerID());
    // The form stores the opposite flag. Example: if hideBoards is true, useBoards is saved as
    // FALSE.
    project.setUseBoards(new Boolean(!form.getHideBoards()));
    project.setProjectRegistration(form.getProjectRegistration());
    project.setRotisserieInvitationPolicy(form.getRotisserieInvitationPolicy());
    project.setLicense(form.getLicenseType());
    // New projects are always created with systemShow set to TRUE.
    project.setSystemShow(Boolean.TRUE);
    
    setProjectDiscussionVisibility(project, form);
    ProjectQuery.insert(project, db);

    // This step comes after the insert because createGlobalTopic reads project.getId(). The topic
    // id it returns is not used here.
    createGlobalTopic(project, db);

    // Add to search indexes
    ProjectSearchIndexWriter.addProject(project);

    return project;
    }
  

  
  /**
   * Each form checkbox maps to the public constant when checked and to the private constant
   * otherwise. No third value is possible.
   */
  private static void setProjectDiscussionVisibility(Project project, ProjectForm form)
    {
    if (form.getMessageBoardVisibility())
      {
      project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
      }
    else
      {
      project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PRIVATE);
      }
    if (form.getRotisserieVisibility())
      {
      project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
      }
    else
      {
      project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PRIVATE);
      }
  }



  /**
   * Create the Global, or default, topic for the new project
   *
   * @param project
   * @param db
   * @throws OrbException
   */
  private static Integer createGlobalTopic (Project project, Connection db) throws OrbException
    {
    Topic topic = new Topic();
    topic.setName(new CaseInsensitiveString(GLOBAL_TOPIC_NAME));
    // The topic covers the same date span as the project.
    topic.setStartDate(project.getStartDate());
    topic.setEndDate(project.getEndDate());
    topic.setProjectId(project.getId());
    return TopicQuery.insert(topic, db);
    }
  }
