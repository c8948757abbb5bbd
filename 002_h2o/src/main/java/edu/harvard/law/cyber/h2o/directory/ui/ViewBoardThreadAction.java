/*
 * Handles a request to show a single message board thread as an indented list of comments. The
 * thread's root comment leads to its topic and project. Access is granted to users who may view
 * the project's board, and also to outside participants in this thread. All summaries sharing the
 * root comment are fetched in submission order. Each summary is prepared with its author and the
 * viewer, then arranged into levels by a BoardThread. The form receives the thread, the topic and
 * project details, and flags for inviting and posting.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewBoardThreadAction extends DatabaseAction 
{
    public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException, ServletException, OrbException 
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession (request);

        ViewBoardThreadForm viewBoardThreadForm = (ViewBoardThreadForm) form;

        // The form carries only the root comment id; the topic and project are derived from it.
        Comment rootComment = CommentQuery.get (viewBoardThreadForm.getRootCommentId (), db);
        Topic topic = TopicQuery.get (rootComment.getTopicId (), db);
        Project project = ProjectQuery.getFull (topic.getProjectId (), db);

        // Check for permission to view the message board. 
        // Provide an exception for participants in this thread that originate from other projects.

        boolean isOutsideParticipant = BoardViewer.isOutsideParticipant 
            (userSession, rootComment.getId (), db);

        // Either condition is enough: board viewing rights on the project, or being an outside
        // participant in this thread.
        if (!userSession.canViewMessageBoardContent (project, db) &&
                !isOutsideParticipant)
            throw new PermissionDeniedException (userSession.getUsername (),
                    "User may not view message board thread");      

        // Find all comment summaries in this thread

        CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder ();
        qb.restrictRootCommentId (rootComment.getId ());
        // Summaries are ordered by submission date before being handed to the BoardThread.
        qb.orderBySubmittedDate ();
        ArrayList commentSummaries = CommentsViewSummaryQuery.getList (qb, db);

        // Compute name visibilities
        setUserNameVisibility (userSession, commentSummaries, db);

        // Sort them into a thread

        BoardThread thread = new BoardThread ();
        thread.setCommentSummaries (commentSummaries);
        // Levels are generated after the summaries are set, because generateLevels works on the
        // list passed in just before.
        thread.generateLevels ();

        rootComment.getParticipantProjects ();

        // Copy the data to the form

        viewBoardThreadForm.setTopicName (topic.getName ().toString ());
        viewBoardThreadForm.setTopicId (topic.getId ());
        viewBoardThreadForm.setProjectName (project.getName ().toString ());
        viewBoardThreadForm.setProjectId (project.getId ());
        viewBoardThreadForm.setThread (thread);

        // Inviting is tied to the right to update the project, not to posting rights.
        viewBoardThreadForm.setCanInvite (userSession.canUpdateProject (project, db));
        viewBoardThreadForm.setCanPost (false);
        if (userSession.isProjectAdmin (project, db) || userSession.isProjectParticipant (project))
            viewBoardThreadForm.setCanPost (true);
        // When neither admin nor participant, posting falls back to outside participation, so the
        // users let in by that exception can also reply.
        if (!viewBoardThreadForm.canPost ()) {
            boolean canPost = isOutsideParticipant;
            viewBoardThreadForm.setCanPost (canPost);
        }

        return mapping.findForward ("success");
    }
  
    /**
     * Each summary is set up with its author's User and the viewing session. Users are cached in a
     * map keyed by author id, so each distinct author is fetched once. Example: summaries by
     * authors 5, 8, 5 cause two UserQuery.get calls, and the third summary reuses the cached user
     * 5.
     */
    private void setUserNameVisibility (UserSession userSession, ArrayList commentSummaries, Connection db)
    throws OrbException
    {

        HashMap userMap = new HashMap ();
        Iterator iter = commentSummaries.iterator ();
        while (iter.hasNext ()) {
            CommentsViewSummary summary = (CommentsViewSummary) iter.next ();
            User summaryUser;
            if (userMap.containsKey (summary.getAuthorUserId ())) {
                summaryUser = (User) userMap.get (summary.getAuthorUserId ());
            } else {
                summaryUser = UserQuery.get (summary.getAuthorUserId (), db);
                userMap.put (summary.getAuthorUserId (), summaryUser);
            }
            // Setup gets the viewer as well as the author, so each summary is prepared for this
            // particular viewer.
            summary.setup (userSession, summaryUser, db);
        }
    }


}
