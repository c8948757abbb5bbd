/*
 * Provides sort orders and lookups for post view summaries. The comparators cast both arguments to
 * PostsViewSummary, so they throw ClassCastException on other objects and NullPointerException
 * when the compared field is null. The lookups find a post by id, a user's single non-comment
 * response, and a whole thread located through one of the user's posts in a given round of a
 * rotisserie.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * ORB Query class for the PostsSummary table.
 *
 */
public class PostsViewSummaryQuery extends BasePostsViewSummaryQuery
{
    /**
     * Ordering is the natural compareTo of the project names.
     */
    public final static Comparator ORDER_PROJECT_NAME = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;
            return( a.getProjectName().compareTo(b.getProjectName()) );
        }
    };

    public final static Comparator ORDER_AUTHOR_NAME = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;
            return( a.getAuthorName().compareTo(b.getAuthorName()) );
        }
    };

    public final static Comparator ORDER_ROOT_POST_ID = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;
            return( a.getRootPostId().compareTo(b.getRootPostId()) );
        }
    };

    public final static Comparator ORDER_ROUND_ORDER = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;
            return( a.getRoundOrder().compareTo(b.getRoundOrder()) );
        }
    };

    /**
     * Compares average thread ratings; if either is NaN, equality and less-than both fail, so the
     * result is 1.
     */
    public final static Comparator ORDER_THREAD_RATING = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;

            float ra = a.getThreadRating();
            float rb = b.getThreadRating();
            if ( ra == rb )
                return 0;
            else
                return ra < rb ? -1 : 1;
        }
    };

    public final static Comparator ORDER_SUBMIT_DATE = new Comparator() {
        public int compare(Object oa, Object ob) {
            PostsViewSummary a = (PostsViewSummary)oa;
            PostsViewSummary b = (PostsViewSummary)ob;
            return( a.getSubmitDate().compareTo(b.getSubmitDate()) );
        }
    };
    
    /**
     * Restricts by post id and delegates to the inherited get, which decides the not-found
     * behaviour.
     */
    static public PostsViewSummary get(Integer id, Connection db)
            throws OrbException
      {
          PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
          qb.restrictPostId(id);

          return BasePostsViewSummaryQuery.get(qb, db);
      }

    // Returns an user's response in a given round to a given post, if it exists.
    static public PostsViewSummary findResponse(Integer postId, Integer userId, Integer roundId,
                                                Connection db)
      throws OrbException
      {
          PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
          qb.restrictRoundId(roundId);
          qb.restrictAuthorUserId(userId);
          qb.restrictParentPostId(postId);
          // Comments are excluded, so only a real response is counted.
          qb.restrictComment(Boolean.FALSE);

          ArrayList result = BasePostsViewSummaryQuery.getList(qb, db);
          if ( result.size() == 0 )
              return null;
          else if ( result.size() == 1)
              return (PostsViewSummary)result.get(0);
          else
              throw new PostQuery.TooManyResponsesException();
      }

    /**
     * Returns every post of the thread whose root is reached from the user's post in that round
     * order; if none is found the result is an empty list.
     */
    static public ArrayList getThreadForRotisserieUserRound(Integer roundOrder,
                                                            Integer userId,
                                                            Integer rotisserieId,
                                                            Connection db)
      throws OrbException
      {
          // Find a root post for the given thread
          boolean threadAvailable = true;
          PostsViewSummaryQueryBuilder qb1 = new PostsViewSummaryQueryBuilder();
          qb1.restrictRoundOrder(roundOrder);
          qb1.restrictAuthorUserId(userId);
          qb1.restrictRotisserieId(rotisserieId);

          PostsViewSummary summary = null;
          ArrayList thread = new ArrayList();
          
          try {
              // Only the not-found exception is caught; other OrbExceptions propagate.
              summary = get(qb1, db);
          }
          catch ( PostsViewSummaryNotFoundException pvsnfe ) {
              threadAvailable = false;
          }

          if ( threadAvailable ) {
              // If found, find all its responses
              Integer threadRootId = summary.getRootPostId();
              PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
              qb.restrictRootPostId(threadRootId);
              // All posts sharing the root post id form the thread, including the root if its own
              // root id is set to itself.
              thread = getList(qb, db);
          }

          return thread;
      }

}
