/*
 * Creates a topic in a project after checking that the logged-in user may create topics there.
 * Problems that TopicCreator.create records in the shared error collection send the user back to
 * the input page. When BeanSerializer.readMap returns data from the form's serialized map under
 * "CreateResourceLoop", the flow continues to resource creation for the new topic and carries that
 * data along. Otherwise it redirects to the project's view page. A unique-constraint failure
 * becomes a topic-name-taken error.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.TopicCreator;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.BeanSerializer;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/******************************************************************************
 * Processes submission of the topic creation form.
 * 
 ******************************************************************************/

public class CreateTopicAction extends DatabaseAction {


  // error resource for a topic name that's already taken
  public static final String ERROR_NAME_TAKEN = "error.sql.topic.nameTaken";

  public ActionForward performDatabaseAction(Connection db,
      ActionMapping   mapping,
      ActionForm      form,
      HttpServletRequest      request,
      HttpServletResponse     response)
  throws IOException, OrbException, ServletException
  {
    CreateTopicForm createTopicForm = (CreateTopicForm)form;
    // This collection is handed to TopicCreator.create, and its size is checked right after that
    // call to decide whether to go back to the form.
    ActionErrors errors = new ActionErrors();

    // make sure user is logged in and retrieve their session
    UserSession us = AuthenticationFilter.retrieveUserSession(request);
    us.requireLogin();

    // make sure user has permission to create a topic in the specified project
    Project project = ProjectQuery.get(createTopicForm.getProjectId(), db);
    // Permission is checked against the project loaded from the form's project ID. On failure,
    // PermissionDeniedException is thrown with the username and that project's ID.
    if (!us.canCreateTopic(project, db)) {
      throw new PermissionDeniedException(us.getUsername(), "User cannot create topics in project " + project.getId());
    }

    Topic topic = TopicCreator.create(createTopicForm, us, errors, db);
    // Any error added during creation returns the user to the input page before any resource
    // forwarding is considered.
    if (errors.size() > 0) {
      saveErrors(request, errors);
      return new ActionForward(mapping.getInput());
    }

    //we will continue processing if there are any resources to add; else halt here
    HashMap data = BeanSerializer.readMap(createTopicForm.getSerializedMap(), "CreateResourceLoop");
    // Null data means there is no resource step to continue with, so processing ends with the
    // project redirect below.
    if (data != null) {
      if (data.containsKey("topicId")) {
        // Removes a topicId entry from the carried data, so it cannot compete with the new topic's
        // ID that is placed in the path below.
        data.remove("topicId");
      }
      // For example, a new topic with ID 12 gives the base path /createResource.do?topicId=12
      // before the remaining data is handed to createForward.
      String path = "/createResource.do?topicId=" + topic.getId();
      ActionForward nextScreen = BeanSerializer.createForward(path, data, false);
      return nextScreen;
    }

    ActionForward nextScreen = new ActionForward();
    // The project page is reached by a redirect, so a browser reload requests the view again
    // instead of repeating the topic creation.
    nextScreen.setPath("/ViewProject.do?projectID=" + createTopicForm.getProjectId());
    nextScreen.setRedirect(true);

    return nextScreen;
  }


  //provide custom handling for some exception types
  protected ActionForward handleOrbException(OrbException e, ActionForm form, ActionMapping mapping, 
      HttpServletRequest request, HttpServletResponse response) {
    ActionErrors errors;
    // A unique-constraint violation is the only database failure mapped here. It is shown as a
    // global error saying the topic name is taken.
    if (e instanceof OrbUniqueConstraintException) {
      errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, 
          new ActionError(ERROR_NAME_TAKEN));
      saveErrors(request, errors);
      return new ActionForward(mapping.getInput());
    } else {
      // Returning null leaves every other OrbException without a forward from this override.
      return null;
    }
  }


}
