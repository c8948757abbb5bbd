/*
 * Prepares the edit-topic page. After the login check and form setup it requires a topic id and
 * loads the topic into the form through TopicEditor. It forwards to "success" only when the
 * session may update the loaded topic; otherwise it throws PermissionDeniedException naming the
 * user id and the topic id.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.TopicEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareEditTopicAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException, OrbException, ServletException {
    EditTopicForm form = (EditTopicForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    userSession.requireLogin();

    // setup runs before the topic-id check and the load, so the form carries the session even when
    // the request is rejected below.
    form.setup(userSession);

    // Without a topic id there is nothing to load, so the request ends in a ServletException
    // before the database is used.
    if (form.getTopicId() == null) {
      throw new ServletException("request parameter topicId equals null");
    }
    Topic topic = TopicEditor.load(form, db);
    // The check uses the Topic object returned by the load rather than the raw id from the form.
    if (userSession.canUpdateTopic(topic, db)) {
      return actionMapping.findForward("success");
    } else {
      throw new PermissionDeniedException(
        userSession.getUsername(),
        "User " +
        userSession.getUserId() +
        " does not have permission to edit the topic with id: " +
        topic.getId()
      );
    }
  }
}
