/*
 * Exercises PostRater.performRating against one generated post-rating case by running a fixed list
 * of rating situations in order. Each situation clears the rater's rating point pools and seeds
 * new ones. It then reads the post's rating, rates the post, reads the rating again and validates
 * the result. Each of these steps runs in its own DBTransaction. All situations share the outer
 * loader, so testPostRater must generate it before any situation executes. Points are expected to
 * come from the round pool first and then the global pool, and a failed rating must leave the
 * rating and both pools unchanged.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.PostRateCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostRater;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import junit.framework.TestCase;

/**
 * Test for PostRater
 */
public class PostRaterTest extends TestCase {

    /**
     * Assigned in testPostRater; the inner situations read user, post and round ids from it, so it
     * is null until then.
     */
    PostRateCaseLoader loader;
    
    public PostRaterTest(String name) {
        super(name);
    }

    /**
     * Template for one scenario: execute fixes the step order, and subclasses supply setup,
     * performRating and performValidation.
     */
    private abstract class RatingSitutation {
        protected Integer lastPostRating;
        protected Integer afterPostRating;
        protected UserSession userSession;
        
        /**
         * Deleting every pool for the user first keeps pools left by an earlier situation from
         * changing this one's expected outcome.
         */
        void init(Connection db) throws OrbException {
            // delete rating points to start with a clean slate.
            PreparedStatement stmt = null;
            try {
                stmt = db.prepareStatement("delete from rating_point_pools where users_id = ?");
                stmt.setObject(1, getUserId());
                stmt.executeUpdate();
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            } finally {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        // ignore close failure
                    }
                }
            }
            
            // The session is built from whatever user getUserId returns, so a subclass that
            // overrides getUserId also changes who rates.
            userSession = new RegisteredUserSession(UserQuery.get(getUserId(), db));
        }
        
        abstract void setup(Connection db) throws OrbException;
        abstract void performRating(Connection db) throws OrbException;
        abstract void performValidation(Connection db) throws OrbException;
        
        Integer getUserId() {
            return loader.getRaterId();
        }

        /**
         * Runs its own transaction and returns the value handed to setResult, so the result
         * reflects the database state between the other steps.
         */
        Integer getPostRating(final PostRateCaseLoader loader) throws OrbException {
            return (Integer) DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    Post post = PostQuery.get(loader.getPostId(), db);
                    setResult(post.getRating());
                }
            });
        }

        /**
         * The order matters: lastPostRating is read after the pools are seeded but before rating,
         * and afterPostRating right after, so validation can compare the two.
         */
        void execute() throws OrbException {
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    init(db);
                }
            });
            
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    setup(db);
                }
            });

            lastPostRating = getPostRating(loader);
            
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    performRating(db);
                }
            });

            afterPostRating = getPostRating(loader);
            
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    performValidation(db);
                }
            });
        }
    }
    
    /**
     * A negative pool value means that no pool record is created for that pool.
     */
    private class SimpleRatingSituation extends RatingSitutation {
        private String name;
        private int globalPoints;
        private int roundPoints;
        private int ratePoints;
        protected boolean shouldSucceed;
        
        public SimpleRatingSituation(String name, int globalPoints, int roundPoints, int ratePoints) {
            super();
            this.name = name;
            this.globalPoints = globalPoints;
            this.roundPoints = roundPoints;
            this.ratePoints = ratePoints;
            // Negative pools count as zero. For example (3, 2, 5) gives 3 + 2 = 5 >= 5, so the
            // rating should succeed; (-1, 2, 5) gives 0 + 2 = 2 < 5, so it should fail.
            shouldSucceed = ratePoints <= Math.max(0, globalPoints) + Math.max(0, roundPoints);
        }

        void setup(Connection db) throws OrbException{
            // Only non-negative values are saved, so a negative value leaves the pool absent after
            // init deleted it.
            if (globalPoints >= 0) {
                RatingPointPool globalPoints = RatingPointPoolQuery.getGlobalPool(getUserId(), db);
                globalPoints.setPoints(new Integer(this.globalPoints));
                RatingPointPoolQuery.save(globalPoints, db);
            }
            
            if (roundPoints >= 0) {
                RatingPointPool roundPoints = RatingPointPoolQuery.getRoundPool(getUserId(), loader.getRoundId(), db);
                roundPoints.setPoints(new Integer(this.roundPoints));
                RatingPointPoolQuery.save(roundPoints, db);
            }
        }

        /**
         * Either a point shortage or an author rating their own post counts as an expected
         * failure; needing authentication always fails the test.
         */
        void performRating(Connection db) throws OrbException {
            try {
                PostRater.performRating(db, userSession, loader.getPostId(), ratePoints);
                if (!shouldSucceed) {
                    fail("Expected " + name + " to fail");
                }
            } catch (RatingPointPoolQuery.RatingPointException e) {
                if (shouldSucceed) {
                    fail("Expected " + name + " to succeed");
                }
            } catch (PostRater.AuthorCannotRateException e) {
                if (shouldSucceed) {
                    fail("Expected " + name + " to succeed");
                }
            } catch (AuthenticationRequiredException e) {
                fail("Authentication required");
            }
        }

        void performValidation(Connection db) throws OrbException {
            // On failure the rating must not move, and each pool must be exactly as seeded: an
            // unseeded pool still has no id.
            if (!shouldSucceed) {
                assertEquals(lastPostRating, afterPostRating);
                
                RatingPointPool roundPoints = RatingPointPoolQuery.getRoundPool(getUserId(), loader.getRoundId(), db);
                RatingPointPool globalPoints = RatingPointPoolQuery.getGlobalPool(getUserId(), db);

                if (this.roundPoints < 0) {
                    assertNull(roundPoints.getId());
                } else {
                    assertEquals(this.roundPoints, roundPoints.getPoints().intValue());
                }
                
                if (this.globalPoints < 0) {
                    assertNull(globalPoints.getId());
                } else {
                    assertEquals(this.globalPoints, globalPoints.getPoints().intValue());
                }
            } else {
                // On success the post's rating rises by exactly ratePoints.
                assertEquals(lastPostRating.intValue()+ratePoints, afterPostRating.intValue());
                
                RatingPointPool roundPoints = RatingPointPoolQuery.getRoundPool(getUserId(), loader.getRoundId(), db);
                RatingPointPool globalPoints = RatingPointPoolQuery.getGlobalPool(getUserId(), db);

                // Round points are spent first. For (3, 2, 5), 5 > 2 gives global 3 - (5 - 2) = 0
                // and round 0; for (3, 3, 5), global is 1. For (1, 5, 5), round drops to 0 and
                // global stays 1.
                int expectedRoundPoints = Math.max(0, this.roundPoints);
                int expectedGlobalPoints = Math.max(0, this.globalPoints);
                if (ratePoints > this.roundPoints) {
                    expectedGlobalPoints = expectedGlobalPoints - (ratePoints - expectedRoundPoints);
                    expectedRoundPoints = 0;
                } else {
                    expectedRoundPoints = expectedRoundPoints - ratePoints;
                }
                
                assertEquals(expectedRoundPoints, roundPoints.getPoints().intValue());
                assertEquals(expectedGlobalPoints, globalPoints.getPoints().intValue());
            }
        }
        
    }
    
    /**
     * With 3 + 3 points the rating would be affordable, so shouldSucceed is forced false after the
     * super constructor sets it. Pools are seeded for the author, and validation expects them to
     * stay at 3 and 3.
     */
    private class AuthorCannotRateSituation extends SimpleRatingSituation {

        public AuthorCannotRateSituation() {
            super("author cannot rate own post", 3, 3, 5);
            this.shouldSucceed = false;
        }
        
        Integer getUserId() {
            return loader.getAuthorId();
        }
    }

    /**
     * Succeeds on points (3 + 2 >= 5). It also expects the successful rating to remove the rater's
     * rating assignment for this post and round.
     */
    private class RatingAssignmentSitutation extends SimpleRatingSituation {
        private Integer assignmentId;
        
        public RatingAssignmentSitutation() {
            super("rating assignment situation", 3, 2, 5);
        }
        
        void setup(Connection db) throws OrbException {
            super.setup(db);

            // now create an assignment
            Assignment assignment = new Assignment();
            assignment.setPostId(loader.getPostId());
            assignment.setRoundId(loader.getRoundId());
            assignment.setUserId(loader.getRaterId());
            assignment.setType(Assignment.TYPE_RATING);
            
            // The assignment's rotisserie id is taken from the case's round.
            Round round = RoundQuery.get(loader.getRoundId(), db);
            assignment.setRotisserieId(round.getRotisserieId());
            AssignmentQuery.insert(assignment, db);
            // The generated id is kept so performValidation can look the assignment up after
            // rating.
            assignmentId = assignment.getId();
        }

        void performValidation(Connection db) throws OrbException {
            super.performValidation(db);
            
            try {
                AssignmentQuery.get(assignmentId, db);
                fail("assignment was not deleted");
            } catch (AssignmentNotFoundException e) {
                // expected
            }
        }
    }
    
    
    /**
     * Generates the case data in a separate transaction before any situation runs.
     */
    public void testPostRater() throws Exception {
        loader = new PostRateCaseLoader(RotisserieCases.getTestTopicId());
        
        DBBase.executeTransaction(new DBTransaction() {
            public void execute(Connection db) throws OrbException {
                loader.generate(db);
            }
        });

        // Pools are reset by each situation, but the post's rating carries over from one situation
        // to the next. For that reason, validation checks the change in rating rather than an
        // absolute value.
        RatingSitutation[] situtations = new RatingSitutation[] {
                new SimpleRatingSituation("no pools available", -1, -1, 5),
                new SimpleRatingSituation("not enough round points", -1, 2, 5),
                new SimpleRatingSituation("not enough global points", 2, -1, 5),
                new SimpleRatingSituation("not enough combined points", 2, 2, 5),
                new SimpleRatingSituation("use all points", 3, 2, 5),
                new SimpleRatingSituation("use all round points", 1, 5, 5),
                new SimpleRatingSituation("use all global points", 5, 0, 5),
                new SimpleRatingSituation("use some of each points", 3, 3, 5),
                new SimpleRatingSituation("no points, has records", 0, 0, 5),
                new AuthorCannotRateSituation(),
                new RatingAssignmentSitutation(),
            };
        
        for (int i = 0; i < situtations.length; i++) {
            situtations[i].execute();                
        }
    }
}
