package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadIterator;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Domain query for comments
 *
 **/
public class CommentQuery 
    extends BaseCommentQuery 
{

    /**
     * Retrieve the BoardThreadIterator for participant threads
     * owned by a project. This iterator can be used within the user interface to 
     * traverse down hierarchical threads of comments
     * 
     *
     */
    public static BoardThreadIterator 
        getProjectParticipantThreads(Integer projectId,
                                     UserSession userSession,
                                     Connection db)
        throws OrbException
    {
        /* Retrieve the comments */

        ArrayList projectIds = new ArrayList();
        projectIds.add(projectId);

        CommentQueryBuilder qb1 = new CommentQueryBuilder();
        // The single project is wrapped in a list because this restriction takes a list.
        qb1.restrictParticipantProjects(projectIds);
        ArrayList comments = CommentQuery.getList(qb1, db);

        /* create the thread summaries */

        ArrayList boardThreadIds = new ArrayList();
        for (Iterator i=comments.iterator(); i.hasNext();) {
            Comment comment = (Comment) i.next();
            // Each comment id is used below as a root comment id, so every fetched comment is
            // treated as the root of a thread.
            boardThreadIds.add(comment.getId());
        }

        CommentsViewSummaryQueryBuilder qb2 =
            new CommentsViewSummaryQueryBuilder();
        // Fetches the summaries of every comment under those roots.
        qb2.restrictRootCommentId(boardThreadIds);

        ArrayList commentSummaries =
            CommentsViewSummaryQuery.getList(qb2, db);

        /* create the thread iterator */
        
        BoardThreadIterator boardThreadIterator = new BoardThreadIterator();
        // The session is passed in so the iterator can set up each summary for display.
        boardThreadIterator.setCommentSummaries(userSession, commentSummaries, db);

        return boardThreadIterator;
    }

}
