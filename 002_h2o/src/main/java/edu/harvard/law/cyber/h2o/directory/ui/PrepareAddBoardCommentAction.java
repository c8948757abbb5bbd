/*
 * Prepares the page for adding a message board comment. It loads the form's topic and that topic's
 * project, and rejects any user who is not an outside participant of the thread, a project
 * participant or a project admin. It then fills the form with display data and forwards to
 * success. When the root comment id is positive, it also attaches a summary of an earlier comment,
 * set up for the current user.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.BoardViewer;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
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

/**
 * Prepares, then validates the data for the page used to add a comment to a message board.
 * @see AddBoardCommentAction 
 */
public class PrepareAddBoardCommentAction extends DatabaseAction
{

    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward performDatabaseAction(
        Connection db,
        ActionMapping actionMapping,
        ActionForm actionForm,
        HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse)
            throws IOException, ServletException, OrbException
    {
        AddBoardCommentForm form = (AddBoardCommentForm) actionForm;

        //  Verify the topicID
        Topic topic = TopicQuery.get(form.getTopicId(), db);

        // The project is taken from the topic, not from the form. The rights check and the names
        // shown below therefore both follow the topic id.
        Project project = ProjectQuery.getFull(topic.getProjectId(), db);

        // Verify the user can post to the board
        UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);

        Integer rootCommentId = form.getRootCommentId();

        // Outside participation is judged from the root comment id. It can therefore allow posting
        // for a user who is neither a participant nor an admin of the project.
        boolean isOutsideParticipant = BoardViewer.isOutsideParticipant(userSession, rootCommentId, db);

        // The checks are ORed and evaluated left to right, so isProjectAdmin runs only when the
        // user is neither an outside participant nor a project participant.
        if( !(isOutsideParticipant || 
              userSession.isProjectParticipant(project) || 
              userSession.isProjectAdmin(project, db)) )
        {
            throw new PermissionDeniedException( 
                userSession.getUsername(), 
                "User may not post to this message board" );
        }

        // Collect a little bit of information to display before the form
        if (form.getRootCommentId() != null && form.getRootCommentId().intValue() > 0)
        {

            // The summary fetched is that of the parent comment id. A root id that is null or not
            // above 0 skips this whole block, and lastCommentSummary then keeps whatever value the
            // form already had.
            CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder();
            qb.restrictCommentId(form.getParentCommentId());

            CommentsViewSummary lastComment = CommentsViewSummaryQuery.get(qb, db);
            User lastAuthor = UserQuery.get(lastComment.getAuthorUserId(), db);

            // setup receives the session, the author loaded just above and the connection, so the
            // author lookup has to come first.
            lastComment.setup(userSession, lastAuthor, db);
            form.setLastCommentSummary(lastComment);
        }

        // Give the user details of where they're putting their message
        form.setTopicName(topic.getName().toString());
        form.setProjectName(project.getName().toString());
        form.setProjectId(project.getId());

        return actionMapping.findForward("success");
    }

}
