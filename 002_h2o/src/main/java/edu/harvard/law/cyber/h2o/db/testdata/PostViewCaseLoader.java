/*
 * Builds rotisserie fixtures for post view tests and records, for each one, what a test should
 * later find. generate must run first, because it sets the log, the shared now timestamp and the
 * topic that the other methods read. It loads the topic's project, that project's owner and its
 * first leader. It then creates four rotisseries through generateRotisserieCase, each with three
 * rounds from generateRounds, one post per participant per round chained into threads, and rating
 * point pools on one chosen round. The resulting PostViewCase objects carry the expected current
 * round, rating round, user point totals and aggregate rating, and tests read them back through
 * the getters.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Create some specific scenarios for testing the post view pages of the app. Each PostViewCase
 * represents a rotisserie that is configured in one specific configuration. (i.e., such-and-such
 * users are registered on it. it uses ratings. it is in round 2. etc.) 
 * 
 */
public class PostViewCaseLoader extends AbstractTestDataLoader
{
    /**
     * Milliseconds in an hour (3,600,000); DAY is 86,400,000, and every generated date is an
     * offset of these from now.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY  = HOUR * 24;
    
    private Integer topicId;
    private Topic topic;
    /**
     * Wall-clock time taken once in generate and shared by every case, so all date windows and
     * rating decisions are measured against the same instant.
     */
    private long now;
    private Category log;
    
    /**
     * The four fixtures created by generate; they stay null until it has run.
     */
    private PostViewCase thirdRound;
    private PostViewCase finalRating;
    private PostViewCase afterFinalRating;
    private PostViewCase noRatings;
    
    /**
     * Expected point state for one user in a case. generateRatingPools records the pool sizes
     * here, and getRatingPoints sums them, so 3 global plus 3 round points gives 6.
     */
    public static class UserCase
    {
        private String name;
        private Integer id;
        private int globalRatingPoints = 0;
        private int roundRatingPoints = 0;
        private boolean showPostRatings = false;
        
        public UserCase(String name, Integer id)
        {
            this.name = name;
            this.id = id;
        }
        
        public Integer getId()
        {
            return id;
        }
        public void setId(Integer id)
        {
            this.id = id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public int getGlobalRatingPoints()
        {
            return globalRatingPoints;
        }
        public void setGlobalRatingPoints(int globalRatingPoints)
        {
            this.globalRatingPoints = globalRatingPoints;
        }
        public int getRoundRatingPoints()
        {
            return roundRatingPoints;
        }
        public void setRoundRatingPoints(int roundRatingPoints)
        {
            this.roundRatingPoints = roundRatingPoints;
        }
        public int getRatingPoints()
        {
            return roundRatingPoints + globalRatingPoints;
        }
        
        public boolean shouldShowPostRatings()
        {
            return showPostRatings;
        }
        
        public void setShowPostRatings(boolean showRatings)
        {
            this.showPostRatings = showRatings;
        }
    }
    
    /**
     * Expected outcome of one generated rotisserie. The rounds default to Integer.MIN_VALUE and
     * roundOrder defaults to null, and they keep those values when no generated round matches. For
     * example, with 4 as the current round and only three rounds, ratingRound is never set.
     */
    public class PostViewCase
    {
        private String name;
        private Integer id;
        private int currentRound = Integer.MIN_VALUE;
        private int ratingRound = Integer.MIN_VALUE;
        private Integer roundOrder = null;
        private float expectedAggregateRating = 0f;
        private boolean useRatings = false;
        private UserCase[] userCases;
        
        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            this.name = name;
        }
        public int getCurrentRound()
        {
            return currentRound;
        }
        public void setCurrentRound(int currentRound)
        {
            this.currentRound = currentRound;
        }
        public Integer getId()
        {
            return id;
        }
        public void setId(Integer id)
        {
            this.id = id;
        }
        public int getRatingRound()
        {
            return ratingRound;
        }
        public void setRatingRound(int ratingRound)
        {
            this.ratingRound = ratingRound;
        }
        
        public UserCase[] getUserCases()
        {
            return userCases;
        }
        public void setUserCases(UserCase[] userCases)
        {
            this.userCases = userCases;
        }
        
        public float getExpectedAggregateRating()
        {
            return expectedAggregateRating;
        }
        
        public void setExpectedAggregateRating(float expectedAggregateRating)
        {
            this.expectedAggregateRating = expectedAggregateRating;
        }
        
        /**
         * Compares with a tolerance of 0.0001 rather than ==, since the expected value is a float
         * division such as 6 / 3.
         */
        public boolean testAggregateRating(float rating)
        {
            return Math.abs(expectedAggregateRating - rating) < 0.0001;
        }
        public boolean isUseRatings()
        {
            return useRatings;
        }
        
        public void setUseRatings(boolean useRatings)
        {
            this.useRatings = useRatings;
        }
        public Integer getRoundOrder()
        {
            return roundOrder;
        }
        
        public void setRoundOrder(Integer roundOrder)
        {
            this.roundOrder = roundOrder;
        }
        
    }
    
    public PostViewCaseLoader(Integer topicId)
    {
        this.topicId = topicId;
    }
    
    /**
     * Needs at least four entries in participants, because the iterator's next is called four
     * times and throws NoSuchElementException on a shorter list. It also relies on generate having
     * already set log, topic and now.
     */
    private PostViewCase generateRotisserieCase(String title, Connection db,
                                                Integer topicId, ArrayList participants,
                                                long now, boolean enableRatings,
                                                int currentRound, User leader, User owner)
        throws OrbException
    {
        log.info("Generating post view rotisserie case " + title);
        PostViewCase cse = new PostViewCase();
        cse.setName(title);
        cse.setCurrentRound(currentRound);
        cse.setUseRatings(enableRatings);
        
        Iterator participantI = participants.iterator();
        final int numParticipants = 4;
        int i;
        // Indexes 0 to 3 hold participants, 4 the leader and 5 the owner; generateRounds only
        // gives posts and pools to indexes 0 to 3.
        UserCase[] cases = new UserCase[numParticipants + 2];
        UserCase leaderCase = new UserCase("LEADER", leader.getId());
        UserCase ownerCase = new UserCase("OWNER", owner.getId());
        for (i = 0; i < numParticipants; i++)
        {
            cases[i] = new UserCase("Participant " + (i + 1), (Integer)participantI.next());
        }
        cases[numParticipants] = leaderCase;
        cases[numParticipants + 1] = ownerCase;
        
        cse.setUserCases(cases);
        
        // set start date to be one hour before the start of the current round
        long startDate = now - ((currentRound * DAY) + HOUR);
        
        Rotisserie rotisserie = new Rotisserie();
        rotisserie.setName(new CaseInsensitiveString(title));
        rotisserie.setTopicId(topicId);
        // With ratings on, only the leader and owner are expected to see post ratings. The final
        // rating date is start plus four days, one day after the third round's due date at start
        // plus three days.
        if (enableRatings) {
            leaderCase.setShowPostRatings(true);
            ownerCase.setShowPostRatings(true);
            rotisserie.setUseRatings(Boolean.TRUE);
            rotisserie.setFinalRatingDate(new Date(startDate + 4 * DAY));
            rotisserie.setFinalRatingRouted(Boolean.FALSE);
        } else {
            leaderCase.setShowPostRatings(false);
            ownerCase.setShowPostRatings(false);
            rotisserie.setFinalRatingRouted(Boolean.FALSE);
            rotisserie.setUseRatings(Boolean.FALSE);
            rotisserie.setFinalRatingDate(null);
        }
        // Worked example: for currentRound 2 the start is now minus 2 days and 1 hour. Round
        // orders 0, 1 and 2 then fall due at now minus 1 day 1 hour, now minus 1 hour, and now
        // plus 23 hours.
        rotisserie.setStartDate(new Date(startDate));
        rotisserie.setExpelOnSkip(Boolean.FALSE);
        rotisserie.setUseComments(Boolean.TRUE);
        // Inserted before generateRounds runs; the id read just after the insert is what addId,
        // every round and the case receive.
        RotisserieQuery.insert(rotisserie, db);
        log.info("Generated rotisserie " + rotisserie.toString());
        addId(rotisserie.getId());
        
        generateRounds(db, cse, rotisserie, 3, DAY, currentRound, enableRatings, now);
        
        cse.setId(rotisserie.getId());
        log.info("Done generating rotisserie case " + title);
        return cse;
    }
    
    /**
     * Inserts the rounds one by one, each due roundDuration after the previous due date. Posts are
     * built during the round loop but inserted only afterwards, as per-participant threads, and
     * their average rating is stored in cse.
     */
    private void generateRounds(Connection db, PostViewCase cse,
                                Rotisserie rotisserie, int rounds,
                                long roundDuration, int currentRound,
                                boolean enableRatings, long now) throws OrbException {
        log.info("Generating " + rounds + " rounds for case " + rotisserie.getName());
        // Every round routes to the single project that owns the topic.
        ArrayList recipientProjects = new ArrayList(1);
        recipientProjects.add(topic.getProjectId());
        
        int i, j;
        UserCase[] cases = cse.getUserCases();
        // per-participant lists of posts (ordered by round):
        ArrayList[] threads = new ArrayList[rounds + 1];
        // threads holds rounds + 1 lists; with three rounds that is four, one for each participant
        // index filled in the loop below.
        for (i = 0; i < threads.length; i++)
            threads[i] = new ArrayList(rounds);
        
        long lastDueDate = rotisserie.getStartDate().getTime();
        Round round;
        Post post, parentPost;
        Post rootPost;
        float rating;
        int count;
        for (i = 0; i < rounds; i++)
        {
            round = new Round();
            round.setRotisserieId(rotisserie.getId());
            // lastDueDate starts at the rotisserie start and advances to each inserted round's due
            // date, so due dates step by exactly one roundDuration.
            round.setDueDate(new Date(lastDueDate + roundDuration));
            round.setRoundOrder(new Integer(i));
            round.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
            round.setRecipientProjects(recipientProjects);
            round.setQuestion("");
            round.setUseGracePeriod(Boolean.TRUE);
            round.setMinimumPostLength(new Integer(0));
            round.setMaximumPostLength(new Integer(2000));
            round.setRouted(Boolean.TRUE);
            round.setSent(Boolean.TRUE);
            
            RoundQuery.insert(round, db);
            // Pools go on the round whose zero-based order is currentRound minus 1: order 1 for
            // the two round-2 cases and order 2 for the round-3 case. For currentRound 4 no round
            // matches, because orders stop at 2.
            if (i == currentRound - 1)
            {
                log.info("Generating ratings pools");
                cse.setRatingRound(i);
                // the user cases should be configured as follows:
                
                // user[0] gets 3 global and 3 round-specific points
                generateRatingPools(cases[0], round, 3, 3, db);
                
                // user[1] gets 3 global and no round-specific points
                generateRatingPools(cases[1], round, 3, 0, db);
                
                // user[2] gets 0 global and 3 round-specific points
                generateRatingPools(cases[2], round, 0, 3, db);
                
                // user[3] gets 0 global and 0 round-specific points
            }
            
            // generate posts
            for (j = 0; j < 4; j++)
            {
                // Each participant's post for this round is appended to that participant's own
                // list, so thread j ends up in round order.
                threads[j].add(generatePost(enableRatings, round, cases[j].getId()));
            }
            
            // A round whose route-to-collect window contains now becomes the rotisserie's current
            // round and is saved with an update. If no window contains now, currentRoundId is not
            // set here and the case's roundOrder stays null.
            if (now >= round.getRouteDate().getTime() && now < round.getCollectDate().getTime())
            {
                rotisserie.setCurrentRoundId(round.getId());
                cse.setRoundOrder(round.getRoundOrder());
                RotisserieQuery.update(rotisserie, db);
            }
            
            // Read back from the round after insert so the next round's due date builds on the
            // stored value.
            lastDueDate = round.getDueDate().getTime();
            log.info("Generated round " + round);
        }

        // Posts are inserted in thread order, root first, and each later post points its parent id
        // at the previous round's post. Because of this order, each parent has already been
        // inserted when its child reads the parent's id.
        for (i = 0; i < threads.length; i++)
        {
            // chain rounds together for each user
            rootPost = (Post)threads[i].get(0);
            PostQuery.insert(rootPost, db);
            // Running sum for the average. For example, if all three rounds were collected before
            // now, ratings 1, 2 and 3 give 6 / 3 = 2.0.
            rating = rootPost.getRating().floatValue();
            count = threads[i].size();
            
            for (j = 1; j < threads[i].size(); j++)
            {
                parentPost = (Post)threads[i].get(j - 1);
                post = (Post)threads[i].get(j);
                post.setParentPostId(parentPost.getId());
                rating += post.getRating().floatValue();
                PostQuery.insert(post, db);
            } 
            
            // Each thread overwrites the case's expected rating, so the value kept is the last
            // thread's average. All threads share the same per-round ratings from generatePost.
            if (count > 0)
                cse.setExpectedAggregateRating(rating / count);
            else
                cse.setExpectedAggregateRating(0f);
        }
    }
    
    /**
     * Records the expected points in userCase, then fetches and saves the round pool and the
     * global pool with those sizes. A size of zero skips both the fetch and the save for that
     * pool, leaving it untouched.
     */
    private void generateRatingPools(UserCase userCase, Round round, int globalPoints,
                                     int roundPoints, Connection db)
        throws OrbException
    {
        userCase.setGlobalRatingPoints(globalPoints);
        userCase.setRoundRatingPoints(roundPoints);
        
        RatingPointPool pool;
        if (roundPoints > 0)
        {
            pool = RatingPointPoolQuery.getRoundPool(userCase.getId(), round.getId(), db);
            pool.setPoints(new Integer(roundPoints));
            RatingPointPoolQuery.save(pool, db);
        }
        if (globalPoints > 0)
        {
            pool = RatingPointPoolQuery.getGlobalPool(userCase.getId(), db);
            pool.setPoints(new Integer(globalPoints));
            RatingPointPoolQuery.save(pool, db);
        }
        
    }
    
    /**
     * Builds an unsaved post for one participant and round. The rating equals the one-based round
     * number only when ratings are on and now is at or past the collect date; otherwise it is 0.
     * For example, round order 1 gives the title "Round 2 response" and, once collected, rating 2.
     * The submitted date is one hour after the route date.
     */
    private Post generatePost(boolean enableRatings, Round round, Integer userId)
    {
        Post post = new Post();
        int roundNumber = round.getRoundOrder().intValue() + 1;
        post.setBody("Round " + roundNumber + " body.");
        post.setTitle("Round " + roundNumber + " response");
        post.setRoundId(round.getId());
        if (enableRatings && now >= round.getCollectDate().getTime())
            post.setRating(new Integer(roundNumber));
        else
            post.setRating(new Integer(0));
        post.setSubmittedDate(new Date(round.getRouteDate().getTime() + HOUR));
        post.setUserId(userId);
        post.setComment(new Boolean(false));
        return post;
    }
    
    @Override
    public void generate(Connection db) throws OrbException {
        // These three fields must be set before the case generation below, which reads log, now
        // and topic through them.
        log = Category.getInstance(this.getClass());
        this.now = System.currentTimeMillis();
        topic = TopicQuery.get(topicId, db);
        log.info("Loading post view cases into topic " + topic.getName());
        
        ProjectQueryBuilder qb = new ProjectQueryBuilder();
        qb.setAttachProjectParticipants(true);
        qb.setAttachProjectLeaders(true);
        qb.restrictId(topic.getProjectId());
        // Participants and leaders are attached so that the owner, the first leader and the
        // participant id list can all come from this one query.
        Project project = ProjectQuery.get(qb, db);
        
        User owner = UserQuery.get(project.getOwnerUserId(), db);
        // Uses the first listed leader; an empty leader list makes get(0) throw
        // IndexOutOfBoundsException.
        User leader = UserQuery.get((Integer)project.getProjectLeaders().get(0), db);
        
        log.info("  owner = " + owner);
        log.info("  leader = " + leader);
        
        ArrayList participants = project.getProjectParticipants();
        // Four fixtures: current round 2 and 3 with ratings, current round 4 (past the last
        // generated round) with ratings, and current round 2 without ratings. All four share the
        // same participants, leader and owner.
        thirdRound = generateRotisserieCase("THIRD_ROUND", db, topic.getId(), participants,
                                            now, true, 2, leader, owner);
        finalRating = generateRotisserieCase("FINAL_RATING", db, topic.getId(), participants,
                                             now, true, 3, leader, owner);
        afterFinalRating = generateRotisserieCase("AFTER_FINAL_RATING", db, topic.getId(), participants,
                                                  now, true, 4, leader, owner);
        noRatings = generateRotisserieCase("NO_RATINGS_THIRD_ROUND", db, topic.getId(),
                                           participants, now, false, 2, leader, owner);
        
    }

    /**
     * Returns the instant used for all generated dates, so tests can compare against the same
     * clock.
     */
    public long getNow() {
        return now;
    }

    public PostViewCase getThirdRound()
    {
        return thirdRound;
    }
    
    public PostViewCase getFinalRating()
    {
        return finalRating;
    }
    
    public PostViewCase getAfterFinalRating()
    {
        return afterFinalRating;
    }
    
    public PostViewCase getNoRatings()
    {
        return noRatings;
    }
    
}
