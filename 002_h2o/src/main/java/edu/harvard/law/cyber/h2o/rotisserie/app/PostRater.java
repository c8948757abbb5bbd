/*
 * Applies a user's rating to a post. Authors are refused. The size of the rating is spent from the
 * rater's point pool for the post's round, then the post is rated and saved, and any matching
 * rating assignment is removed.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

public class PostRater {

    public static class AuthorCannotRateException
        extends OrbException
    {
        /**
         * Thrown before any points are used, so a self-rating leaves the pool and the post
         * unchanged.
         */
        public AuthorCannotRateException(){
            super( "Authors may not rate their own posts" );
        }
    }


    /**
     * @param db
     * @param user
     * @param postId
     * @param rating positive or negative integer
     * @return whether a rating assignment was found and removed
     * @throws RatingPointPoolQuery.RatingPointException
     * @throws OrbException
     * @throws AuthenticationRequiredException
     */
    public static boolean performRating( Connection db, UserSession user, Integer postId, int rating )
        throws RatingPointPoolQuery.RatingPointException, OrbException, AuthenticationRequiredException
    {
        Post post = PostQuery.get( postId, db );
        if( user.getUserId().equals( post.getUserId() ) ){
            throw new AuthorCannotRateException();
        }
        RatingPointPoolQuery.RatingPointPoolSet set = 
          RatingPointPoolQuery.getRatingPointPoolSet( user.getUserId(), post.getRoundId(), db );
        // The cost is the magnitude of the rating, so a rating of -3 costs 3 points, the same as
        // +3.
        int points = rating < 0 ? -rating : rating;
        // Points are spent before the post changes, so if usePoints throws, the post is not rated.
        set.usePoints( points, db );
        
        post.performRating( rating );
        PostQuery.update( post, db );

        // Remove the assignment now that it's happened
        Assignment assignment = AssignmentQuery.findRatingAssignment( user.getUserId(), post.getId(), db );
        // A missing assignment does not undo the rating; it only changes the result.
        if( assignment != null ){
          AssignmentQuery.delete( assignment, db );
        }
        // True when a rating assignment was found and deleted, false when none matched.
        return assignment == null ? false : true;
    }
    
}
