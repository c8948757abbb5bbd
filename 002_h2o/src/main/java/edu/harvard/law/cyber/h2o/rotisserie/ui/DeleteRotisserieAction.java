/*
 * Deletes a rotisserie after confirmation. The logged-in user must have update permission on it,
 * and then the form's formAction picks one of three paths. "Delete Rotisserie" removes it from the
 * database and its posts from the search index, "Keep Rotisserie" returns to the project, and any
 * other value shows the confirmation page with a summary and status of the rotisserie.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class deletes (or not) the selected rotisserie from the database.
 */

public class DeleteRotisserieAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException, OrbException {
    UserSession userSession = AuthenticationFilter.retrieveUserSession(req);
    userSession.requireLogin();

    ActionForward result;
    DeleteRotisserieForm deleteRotisserieForm = (DeleteRotisserieForm)form;

    Integer rId = deleteRotisserieForm.getRotisserieId();
    Rotisserie rot = RotisserieQuery.get(rId, db);

    // sanity check
    if (!userSession.canUpdateRotisserie(rot, db)) {
      throw new PermissionDeniedException(userSession.getUsername(),
																					"User does not have update " +
																					"permission for rotisserie " +
																					"to delete it");
    }

    // The topic is loaded before branching because the delete and keep redirects both need its
    // project id, and this read happens before the delete call runs.
    Topic topic = TopicQuery.get(rot.getTopicId(), db);

    if ("Delete Rotisserie".equals(deleteRotisserieForm.getFormAction())) {
      // The database row is removed first and the search index second, using the id still held by
      // the in-memory rot object.
      RotisserieQuery.delete(rot, db);
      PostSearchIndexWriter.deleteRotisseriePosts(rot.getId());
      result = new ActionForward("/ViewProject.do?notice=notice.rotisserieDeleted&projectID=" + topic.getProjectId(), true);
    } else if ("Keep Rotisserie".equals(deleteRotisserieForm.getFormAction())) {
      result = new ActionForward("/ViewProject.do?projectID=" + topic.getProjectId(), true);
    } else {
      // With no recognised formAction, the summary and a status formatted for the user's date
      // settings are put on the request for the confirmation page behind the success forward.
      ViewRotisserieSummary summary = ViewRotisserieSummaryQuery.getSummary(db, rId);
      req.setAttribute("viewRotisserieSummary", summary);

      RotisserieStatus status = new RotisserieStatus(userSession.createDateTimeFormat());
      status.loadStatus(status, summary, null);
      req.setAttribute("rotisserieStatus", status);

      result = mapping.findForward("success");
    }

    return result;
  }

}
