/*
 * Runs post censoring as a two-step exchange. A request without formAction loads the post summary
 * and shows a confirmation page; the submitted answer then either censors the post through
 * PostCensor or leaves it alone. Both answers end with a redirect to the rotisserie that owns the
 * post.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostCensor;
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
 * This action controls the censoring (deleting) of a post.
 * 
 *
 */

public class CensorPostAction extends DatabaseAction {

  @Override
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException, OrbException {

    CensorPostForm censorPostForm = (CensorPostForm) form;

    // A null formAction marks the first visit. The summary is stored on the form, and the forward
    // to the JSP is not a redirect, so the same request and form reach the page.
    if (censorPostForm.getFormAction() == null) {
      //the censor form was just loaded, show the confirmation page
      PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
      qb.restrictPostId(censorPostForm.getPostId());
      PostsViewSummary summary = PostsViewSummaryQuery.get(qb, db);
      censorPostForm.setSummary(summary);
      return new ActionForward("/rotisserie/ConfirmCensorPost.jsp?postId=" + censorPostForm.getPostId(), false);
    } else {
      // Any formAction other than CensorPostForm.YES, including a "no" answer, falls through to
      // the plain redirect with nothing changed.
      if (CensorPostForm.YES.equals(censorPostForm.getFormAction())) {

        PostCensor.censorPost(db, AuthenticationFilter.retrieveUserSession(request), censorPostForm);
        
        //get the rotisserie id to redirect back to the rotisserie page
        Integer rotisserieId = PostQuery.getRotisserieId(censorPostForm.getPostId(), db);
        return new ActionForward("/viewRotisserie.do?rotisserieId=" + rotisserieId, true);
      } else {
        //redirect back to the rotisserie page
        Integer rotisserieId = PostQuery.getRotisserieId(censorPostForm.getPostId(), db);
        return new ActionForward("/viewRotisserie.do?rotisserieId=" + rotisserieId, true);
      }
    }
  }
}
