/*
 * Reads a user's rating point pools, one global and one per round, and spends points from them.
 * getRatingPointPoolSet loads both pools, building zero-point pools that are not saved when no row
 * exists. usePoints then draws first from the round pool and then from the global pool.
 * getAvailablePoints sums the stored points with a direct SQL query without loading pool objects.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RatingPointPoolQuery extends BaseRatingPointPoolQuery {
    /**
     * Thrown by usePoints when the two pools together hold fewer points than requested.
     */
    public static class RatingPointException extends OrbException {
        public RatingPointException() { super("Insufficient ratings points to perform rating"); }
    }

    public static class RatingPointPoolSet {
        private RatingPointPool roundPool;
        private RatingPointPool globalPool;

        public RatingPointPoolSet(RatingPointPool roundPool, RatingPointPool globalPool) {
            this.roundPool = roundPool;
            this.globalPool = globalPool;
        }

        /**
         * Decrements the round's pool, then decrements the global pool, throws an exception if the request cannot be
         * completely satisfied.
         */
        public void usePoints(int points, Connection db) throws RatingPointException, OrbException {
            // Example: round pool 3, global pool 5, request 6. The round pool gives 3 and 3
            // remain, then the global pool gives 3, leaving 2 there. A request of 10 takes 3 and 5
            // and still lacks 2, so it fails.
            int roundPoints = 0, globalPoints = 0;

            if (roundPool.getPoints() >= points) {
                roundPoints = points;
                points = 0;
            }
            else {
                roundPoints = roundPool.getPoints();
                points -= roundPoints;
            }

            if (points != 0) {
                if (globalPool.getPoints() >= points) {
                    globalPoints = points;
                    points = 0;
                }
                else {
                    globalPoints = globalPool.getPoints();
                    points -= globalPoints;
                }
            }

            // The check comes before any setPoints or save, so a failed request leaves both pools
            // unchanged in memory and in the database.
            if (points > 0)
                throw new RatingPointException();

            // Only a pool that actually loses points is saved. A zero-point default pool gives
            // nothing and so is not written here.
            if (roundPoints > 0) {
                roundPool.setPoints(roundPool.getPoints() - roundPoints);
                save(roundPool, db);
            }

            if (globalPoints > 0) {
                globalPool.setPoints(globalPool.getPoints() - globalPoints);
                save(globalPool, db);
            }
        }
    }

    public static RatingPointPoolSet getRatingPointPoolSet(Integer userId, Integer roundId, Connection db) throws OrbException {
        RatingPointPool globalPool = getGlobalPool(userId, db);
        RatingPointPool roundPool = getRoundPool(userId, roundId, db);

        return new RatingPointPoolSet(roundPool, globalPool);
    }

    /**
     * A null user returns 0 without a query. The sum covers the pool rows for this round plus
     * every row of the user with a null round id. If roundId is null, the equality never matches
     * in SQL, so only the null-round rows count.
     */
    public static int getAvailablePoints(Integer userId, Integer roundId, Connection db) throws OrbException {
        if (userId == null)
            return 0;

        try {
            PreparedStatement st = db.prepareStatement("select sum(points) from rating_point_pools where users_id = ? AND (rounds_id = ? OR rounds_id IS NULL)" );
            try {
            st.setObject( 1, userId );
            st.setObject( 2, roundId );

            ResultSet rs = st.executeQuery();
            // An aggregate returns one row even when nothing matches. Its SQL NULL sum is read by
            // getInt as 0.
            if (!rs.next())
                return 0;

            return rs.getInt(1);
            } finally {
                // Closed in finally so the statement is released on every return path, including
                // the early return of 0.
                st.close();
            }
        }
        catch( SQLException e ) {
            // SQL failures are converted through DBBase into an OrbException for callers.
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * If no global row exists, this returns a new pool with 0 points that is not saved here. It is
     * first saved only if later code saves it.
     */
    public static RatingPointPool getGlobalPool(Integer userId, Connection db) throws OrbException {
        try {
            RatingPointPoolQueryBuilder qb = new RatingPointPoolQueryBuilder();
            qb.restrictType(RatingPointPool.TYPE_GLOBAL);
            qb.restrictUserId(userId);

            return RatingPointPoolQuery.get(qb, db);
        }
        catch (RatingPointPoolNotFoundException e) {
            RatingPointPool pool = new RatingPointPool();
            pool.setUserId(userId);
            pool.setType(RatingPointPool.TYPE_GLOBAL);
            pool.setPoints(0);

            return pool;
        }
    }

    /**
     * Same fallback as getGlobalPool, but the new pool also carries the round id, so a later save
     * ties it to that round.
     */
    public static RatingPointPool getRoundPool(Integer userId, Integer roundId, Connection db) throws OrbException {
        try {
            RatingPointPoolQueryBuilder qb = new RatingPointPoolQueryBuilder();
            qb.restrictType(RatingPointPool.TYPE_ROUND);
            qb.restrictRoundId(roundId);
            qb.restrictUserId(userId);

            return RatingPointPoolQuery.get(qb, db);
        }
        catch (RatingPointPoolNotFoundException e) {
            RatingPointPool pool = new RatingPointPool();
            pool.setUserId(userId);
            pool.setType(RatingPointPool.TYPE_ROUND);
            pool.setRoundId(roundId);
            pool.setPoints(0);

            return pool;
        }
    }
}
