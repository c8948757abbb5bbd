package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadIterator;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Message board viewer helper class.
 */
public class BoardViewer {
    /**
     * The number of milliseconds in the window we define for fetching
     * recently-active conversation threads. 
     */
    private static long BOARD_ACTIVITY_INTERVAL = 7 * 24 * 60 * 60
            * 1000;    

    /**
     * Gets a list of recent threads for the current user to view.
     */
    public static BoardThreadIterator getActiveThreads(UserSession userSession,
            Connection db) throws OrbException,
            AuthenticationRequiredException {

        // get the projects whose message boards are viewable by this user
        ArrayList projectIds = ProjectParticipantPreferencesQuery
                .getViewableMessageBoardProjects(userSession.getUserId(), db);

        // get the topics associated with these projects
        TopicQueryBuilder tqb = new TopicQueryBuilder();
        tqb.restrictProjectId(projectIds);
        ArrayList topics = TopicQuery.getList(tqb, db);

        // get this list of message board topic IDs visible to this user
        ArrayList topicIds = new ArrayList();
        Iterator i = topics.iterator();
        while (i.hasNext()) {
            Topic topic = (Topic) i.next();
            topicIds.add(topic.getId());
        }

        // Get those conversations on this list of topics
        return getActiveThreadsByTopic(userSession, topicIds, db);
    }

    /**
     * Gets a list of recent threads for the current user to view using only
     * topics provided in the argument list.
     */
    public static BoardThreadIterator getActiveThreadsByTopic(
            UserSession userSession, ArrayList topicIds, Connection db)
            throws OrbException {
        // Get the list of active conversation threads within these topics
        ArrayList activeRootIds = getActiveThreadRootIds(topicIds, db);

        // get comments associated with these root-level comments
        CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder();
        // Restricts only by root comment, so every comment in an active thread is fetched,
        // including ones older than the activity window.
        qb.restrictRootCommentId(activeRootIds);
        ArrayList commentSummaries = CommentsViewSummaryQuery.getList(qb, db);

        // Construct the conversation thread wrapper for this list of comments
        BoardThreadIterator activeThreadsIterator = new BoardThreadIterator();
        activeThreadsIterator.setCommentSummaries(userSession,
                commentSummaries, db);

        return activeThreadsIterator;
    }

    /**
     * Gets the root-level conversation thread IDs for threads that have had
     * comments within the activity interval.
     */
    private static ArrayList getActiveThreadRootIds(ArrayList topicIds,
            Connection db) throws OrbException {
        // Get the list of recent comments on this list of topics
        CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder();
        qb.restrictTopicId(topicIds);
        Date now = new Date();
        // The cutoff is now minus 604,800,000 ms (seven days), and the comparison is strict. This
        // product fits in an int without overflow.
        long intervalCutoff = now.getTime() - BOARD_ACTIVITY_INTERVAL;
        qb.restrictSubmittedDate(">", new Date(intervalCutoff));
        ArrayList commentSummaries = CommentsViewSummaryQuery.getList(qb, db);

        // Get the list of active threads on these topics
        ArrayList activeThreads = new ArrayList();
        Iterator i = commentSummaries.iterator();
        while (i.hasNext()) {
            CommentsViewSummary post = (CommentsViewSummary) i.next();
            // A root ID is added once for each recent comment in its thread, so the list can
            // contain duplicates.
            activeThreads.add(post.getRootCommentId());
        }

        return activeThreads;
    }

    /**
     * Determines if the current website user is an admin or participant of
     * any project taking part in the requested conversation thread.
     */
    public static boolean isOutsideParticipant(UserSession userSession,
            Integer rootCommentId, Connection db) throws OrbException {
        // Returns false without querying when the session is missing or the root comment ID is
        // null or not positive.
        if (rootCommentId == null 
                || userSession == null
                || rootCommentId.intValue() <= 0) {
            return false;
        }

        // Get the root comment
        CommentQueryBuilder cqb = new CommentQueryBuilder();
        cqb.restrictId(rootCommentId);
        cqb.setAttachParticipantProjects(true);
        Comment rootComment = CommentQuery.get(cqb, db);

        // Get all projects in the invited participants collection
        ProjectQueryBuilder pqb = new ProjectQueryBuilder();
        // Only projects attached as participants of the root comment are checked, and each one is
        // loaded with its participants.
        pqb.restrictId(rootComment.getParticipantProjects());
        pqb.setAttachProjectParticipants(true);
        ArrayList projects = ProjectQuery.getList(pqb, db);

        boolean invitedParticipant = false;
        Iterator i = projects.iterator();
        while (i.hasNext()) {
            Project project = (Project) i.next();
            // Stops at the first project where the user is an admin or participant, so the result
            // is true as soon as one matches.
            if (userSession.isProjectAdmin(project, db)
                    || userSession.isProjectParticipant(project)) {
                invitedParticipant = true;
                break;
            }
        }

        return invitedParticipant;
    }
}
