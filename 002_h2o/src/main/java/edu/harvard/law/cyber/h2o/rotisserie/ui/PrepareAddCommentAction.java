/*
 * Prepares the add-comment page. It loads the summary of the post named by the form's postId and
 * records that summary and its rotisserie on the form. It then forwards either to the comment form
 * or to a permission-denied page, depending on the posting check.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.CommentPoster;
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
 * Prepare to add a comment post to a rotisserie.
 */
public class PrepareAddCommentAction extends DatabaseAction
{

    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward performDatabaseAction(Connection db,
            ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws IOException,
            ServletException, OrbException
    {
        // The session is handed to the posting check below rather than tested here.
        UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        AddCommentForm form = (AddCommentForm) actionForm;
        PostsViewSummary postSummary = CommentPoster.loadPostSummary(form.getPostId(), db);
        // The summary and rotisserie id are stored before the permission check because
        // notAllowedToPost receives the whole form along with the session.
        form.setPostsViewSummary(postSummary);
        form.setRotisserieId(postSummary.getRotisserieId());
        // Display form or permission denied, depending on username and userSession.
        if (CommentPoster.notAllowedToPost(userSession, form, db))
            return actionMapping.findForward("permissionDenied");
        else
            return actionMapping.findForward("success");
    }

}
