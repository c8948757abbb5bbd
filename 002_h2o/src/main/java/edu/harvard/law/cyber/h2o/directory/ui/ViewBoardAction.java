/*
 * Handles a request to show one topic's message board and splits its threads into two groups for
 * the page. It loads the topic and its project, and refuses users who may not view board content.
 * It then fetches every comment summary for the topic and groups them into threads through a
 * BoardThreadIterator. Threads whose root author is a project leader or the owner go in one list,
 * and all others go in a second list. Both lists, the topic and project details, the viewer's role
 * flags and a start-thread flag are copied onto the ViewBoardForm for the success page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewBoardAction extends DatabaseAction 
{
    public ActionForward performDatabaseAction(Connection db, ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException, ServletException, OrbException 
    {
        // The session supplies both the permission checks and the viewer flags set near the end.
        UserSession userSession = AuthenticationFilter.retrieveUserSession (request);

        ViewBoardForm viewBoardForm = (ViewBoardForm) form;

        Topic topic = TopicQuery.get (viewBoardForm.getTopicId (), db);
        // The full project is loaded because its leader list and owner id are needed below to sort
        // threads.
        Project project = ProjectQuery.getFull (topic.getProjectId (), db);

        // The check runs before any comment data is queried, so a refused user triggers no comment
        // lookup.
        if (!userSession.canViewMessageBoardContent (project, db))
            throw new PermissionDeniedException (userSession.getUsername (),
                    "User may not view message board");      

        // Find all comment summaries for comments in the board

        CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder ();
        qb.restrictTopicId (topic.getId ());
        // The query is restricted to this topic, so summaries from other boards never enter the
        // thread split.
        ArrayList commentSummaries = CommentsViewSummaryQuery.getList (qb, db);
        BoardThreadIterator allThreadsIterator = new BoardThreadIterator ();
        // The flat summary list is handed over together with the session, and next() later yields
        // BoardThread objects built from it.
        allThreadsIterator.setCommentSummaries (userSession, commentSummaries, db);

        // Sort the threads in project leader threads and participants

        ArrayList leaderThreads = new ArrayList ();
        ArrayList participantThreads = new ArrayList ();
        ArrayList projectLeaders = project.getProjectLeaders ();
        // Appending the owner's id means a thread the owner started counts as a leader thread even
        // if the owner is not among the listed leaders.
        projectLeaders.add (project.getOwnerUserId ());
            
        // Example: leaders are 7 and 9 and the owner is 3, so the list is 7, 9, 3; a thread rooted
        // by author 3 goes to leaderThreads, and one rooted by author 12 goes to
        // participantThreads.
        while (allThreadsIterator.hasNext ()) {
            BoardThread thread = (BoardThread) allThreadsIterator.next ();
            CommentsViewSummary rootSummary = thread.getRootCommentSummary ();
            boolean isAdmin = false;
            Iterator iter = projectLeaders.iterator ();
            while (iter.hasNext ()) {
                Integer userId = (Integer) iter.next ();
                // Only the root comment's author decides the group, so replies by leaders do not
                // move a participant thread.
                if (userId.equals (rootSummary.getAuthorUserId ())) {
                    isAdmin = true;
                    break;
                }
            }
            if (isAdmin) {
                leaderThreads.add (thread);
            } else {
                participantThreads.add (thread);
            }
        }

        // Copy the data to the form
        viewBoardForm.setTopicName (topic.getName ().toString ());
        viewBoardForm.setProjectName (project.getName ().toString ());
        viewBoardForm.setProjectId (project.getId ());
        // Each group gets its own fresh iterator, so the page can walk leader and participant
        // threads separately.
        viewBoardForm.setLeaderThreadIterator (new BoardThreadIterator (leaderThreads));
        viewBoardForm.setParticipantThreadIterator (new BoardThreadIterator (participantThreads));
        viewBoardForm.setViewerProjectOwner (userSession.isProjectOwner (project));
        viewBoardForm.setViewerProjectLeader (userSession.isProjectLeader (project));

        // The flag defaults to false and is raised only for project admins and participants.
        viewBoardForm.setCanStartThread (false);
        if (userSession.isProjectAdmin (project, db) || userSession.isProjectParticipant (project))
            viewBoardForm.setCanStartThread (true);

        return mapping.findForward ("success");

    }
}
