package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.BoardPoster;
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

/**
 * Posts a message board comment and shows its thread. BoardPoster checks that the user may post.
 * @see PrepareAddBoardCommentAction
 */
public class AddBoardCommentAction extends DatabaseAction
{
    public ActionForward performDatabaseAction(
        Connection db,
        ActionMapping actionMapping,
        ActionForm actionForm,
        HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse)
            throws IOException, ServletException, OrbException
    {
        AddBoardCommentForm form = (AddBoardCommentForm) actionForm;
        Integer postId = BoardPoster.post(AuthenticationFilter.retrieveUserSession(httpServletRequest), form, db);

        // BoardPoster clears a non-positive root id, so a null root means the post started a thread.
        Integer rootCommentId = form.getRootCommentId() != null ? form.getRootCommentId() : postId;
        return new ActionForward("/board/viewThread.do?rootCommentId=" + rootCommentId, true);
    }
}
