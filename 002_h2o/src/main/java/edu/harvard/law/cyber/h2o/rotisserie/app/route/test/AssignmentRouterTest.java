/*
 * JUnit 3 tests for the rotisserie assignment routers, which pair users with posts in a round. The
 * poll tests build a rotisserie with two rounds and a four-choice poll. Each case inserts fresh
 * users, casts their votes as posts, routes them into the second round and checks the pairings
 * against an in-memory voting record. The bounce-back tests build a project, topic, rotisserie,
 * four rounds and fifteen threaded posts, then check that each named user gets the expected post.
 * The random-routing tests pass no connection and check routers on in-memory users and posts
 * through the checker classes; most database helpers commit after each write.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.test.ProjectTest;
import edu.harvard.law.cyber.h2o.db.orb.test.RotisserieTest;
import edu.harvard.law.cyber.h2o.db.orb.test.RoundTest;
import edu.harvard.law.cyber.h2o.db.orb.test.TopicTest;
import edu.harvard.law.cyber.h2o.db.orb.test.UserTest;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.BounceBackRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollDifferentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PollSameRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.RatingRandomRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.ResponseRandomRouter;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AssignmentRouterTest extends TestCase {
	/**
	 * Static because JUnit 3 builds a new test object for each test method; the flag lets setUp
	 * load the working data once per class load and skip it for the following tests.
	 */
	private static boolean loadWorkingData = true;
	
	/**
	 * Connection taken from the working-data generator; every query helper and the database-backed
	 * routers use it, and helpers commit explicitly after their writes.
	 */
	private Connection db;
	WorkingDataGenerator workingData;
	
	/**
	 * These bounce-back fixtures are fields so the finally block in testBounceBackRouting can hand
	 * whatever was built to the cleanup helper.
	 */
	private ArrayList posts;
	private ArrayList rounds;
	private ArrayList users;
	private Rotisserie rotisserie;
	private Project project;
	private Topic topic;

    public AssignmentRouterTest(String name) {
        super(name);
    }

    /**
     * Initialises the application before the generator is built, then commits on the shared
     * connection so each test starts from the committed state of the working data.
     */
    public void setUp() throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        db = workingData.exposeConnection();
        db.commit();
    }

	/**
	 * Both poll tests run the same eleven cases; only the router that is built and the check that
	 * follows depend on the routing method.
	 */
	public void testPollDifferentRouting() throws SQLException, OrbException, WorkingDataException {
	    internalTestPollRouting(Round.ROUTING_METHOD_POLL_DIFFERENT);
	}
	
	public void testPollSameRouting() throws SQLException, OrbException, WorkingDataException {
	    internalTestPollRouting(Round.ROUTING_METHOD_POLL_SAME);
	}
	
    /**
     * Builds one rotisserie with a source round holding the poll and a target round. For each case
     * it inserts 50 users, lets the first ones vote as that case's row says, routes all 50 users
     * against the vote posts, checks the count and the pairing rule, and deletes the users again.
     */
    private void internalTestPollRouting(Integer routingMethod) throws SQLException, OrbException, WorkingDataException {
        int rotisserieId = workingData.insertRotisserie();
	    // Round orders 0 and 10: the poll hangs off round 1, and round 2 is the round the
	    // assignments are routed into.
	    int round1Id = workingData.insertRound(rotisserieId, 0);
	    int round2Id = workingData.insertRound(rotisserieId, 10);
        String choices[] = { "a", "b", "c", "d" };
	    int choiceIds[] = new int[choices.length];
        int pollId = workingData.insertPoll(round1Id);
        // Choice ids are kept by index so that votes[i][j] maps to choiceIds[j], and c1 to c4 in
        // the case names are indices 0 to 3.
        choiceIds[0] = workingData.insertPollChoice(pollId, choices[0], 0);
        choiceIds[1] = workingData.insertPollChoice(pollId, choices[1], 1);
        choiceIds[2] = workingData.insertPollChoice(pollId, choices[2], 2);
        choiceIds[3] = workingData.insertPollChoice(pollId, choices[3], 3);
	    db.commit();
	    
        // Test cases.  These different cases might look applicable to any
        // routing method, however remember that votes and posts are indescinguishable
        // from each other and votes are actually posts anyway!
	    
        String[] testNames = { 
                "Case 1: 1 votes c1",
                "Case 2: 1 votes c1, 1 votes c2",
                "Case 3: 1 votes c1, 1 votes c2, 1 votes c3",
                "Case 4: 2 votes c1, 1 votes c2",
                "Case 5: 4 votes c1, 3 votes c2, 2 votes c3, 1 votes c4",
                "Case 6: 3 votes c1, 3 votes c2, 3 votes c3, 3 votes c4",
                "Case 7: 15 votes c1, 30 votes c2",
                "Case 8: 20 votes c1, 20 votes c2",
                "Case 9: 10 votes c1, 7 votes c2, 15 votes c3",
                "Case 10: 1 votes c1, 10 votes c2, 1 votes c3",
                "Case 11: 18 votes c1, 3 votes c2, 11 votes c3, 7 votes c4",
        };
	    
	    // Each row of votes must sum to no more than this, because each vote uses up the next
	    // user; the largest row, case 7, uses 45 of the 50.
	    int testUsers = 50;
        // Row i gives the number of voters per choice for case i, in choice order; for example
        // {2,1,0,0} makes users 0 and 1 vote c1 and user 2 vote c2.
        int[][] votes = { 
                {1,0,0,0}, {1,1,0,0}, {0,1,1,1}, {2,1,0,0}, {4,3,2,1}, {3,3,3,3}, 
                {15,30,0,0}, {20,20,0,0}, {10,7,15,0}, {1,10,1,0}, {18,3,11,7}
        };
        
	    for (int i=0; i<testNames.length; i++) {
	        // New users for each case; they are deleted at the end of this iteration, so the next
	        // case starts with its own set.
	        int users[] = workingData.insertUsers(testUsers);
	        db.commit();
	        ArrayList usersList = new ArrayList();
	        for (int j=0; j<users.length; j++) {
	            usersList.add(UserQuery.get(new Integer(users[j]), db));
	        }

	        // Maps user id to the list of choice ids that user voted for; users without a vote get
	        // no entry, which the check methods rely on to skip them.
	        HashMap votingRecord = new HashMap();
	        ArrayList postsList = new ArrayList();
	        int curUser = 0;
	        // curUser walks the users in order, so the voters are always the first users and the
	        // rest of the 50 cast no vote.
	        for (int j=0; j<votes[i].length; j++) {
	            for (int k=0; k<votes[i][j]; k++) {
	                int postId = addVoteAndPost(votingRecord, round1Id, choiceIds[j], users[curUser]);
	                postsList.add(PostQuery.get(new Integer(postId), db));
	                curUser++;
	            }
	        }
            db.commit();
            
            // Both routers share the PollRouter type, so only construction and the later check
            // branch on routingMethod.
            PollRouter router = null;
            if (routingMethod.equals(Round.ROUTING_METHOD_POLL_SAME)) {
                router = new PollSameRouter(postsList, usersList, new Integer(round2Id), db);
            }
            else {
                router = new PollDifferentRouter(postsList, usersList, new Integer(round2Id), db);
            }
            ArrayList assignments = router.getAssignments();
            assertNotNull(assignments);

            // In the first case one user is expected to be left without an assignment.
            if (i == 0) {
                // In case 1 there is one post and 50 users, so 49 assignments are expected; every
                // other case expects exactly 50.
                assertEquals(assignments.size(), users.length - 1);
            }
            else {
                assertEquals(assignments.size(), users.length);
            }
            
            // Check that the assigned posts match the voting record as the routing method requires.
            if (routingMethod.equals(Round.ROUTING_METHOD_POLL_SAME)) {
                checkPollSameVotes(testNames[i], Poll.SELECTION_TYPE_SINGLE, choiceIds, votingRecord, assignments);
            }
            else {
                checkPollDifferentVotes(testNames[i], Poll.SELECTION_TYPE_SINGLE, choiceIds, votingRecord, assignments);
            }
            
            // Delete our users for our next test in this loop
            for (int j=0; j<users.length; j++) {
                UserQuery.deleteById(new Integer(users[j]), db);
            }
            db.commit();
	    }
        
        // Delete our parent entities
        RotisserieQuery.deleteById(new Integer(rotisserieId), db);
        db.commit();
	}
	
	/**
	 * Builds users bbuser_0 to bbuser_10, a project owned by bbuser_0, a topic, a rotisserie and
	 * rounds 0 to 3, then posts p1 to p15 kept in posts at indices 0 to 14. Cases 1 and 2 route
	 * into round 2 and cases 3 and 4 into round 3. The rotisserie's current round is saved only
	 * before cases 1 and 3, so cases 2 and 4 reuse it.
	 */
	public void testBounceBackRouting() throws OrbException, SQLException, WorkingDataException {
	    int numUsers = 11;
	    int numRounds = 4;
	    
	    try {
    	    // Filled by createBounceBackPostScenarios with keys case1 to case4, each holding a map
    	    // with that case's users list and posts list.
    	    HashMap map = new HashMap();
    	    users = createBounceBackUsers(numUsers);

    	    project = createProject((User) users.get(0));
    	    topic = createTopic(project);
    	    rotisserie = createRotisserie(topic);
    	    rounds = createRounds(numRounds, rotisserie);
    	    posts = createBounceBackPostScenarios(map, users, rounds);
    
    	    // Run test cases
    	    ArrayList caseUsers = (ArrayList) ((HashMap) map.get("case1")).get("users");
    	    ArrayList casePosts = (ArrayList) ((HashMap) map.get("case1")).get("posts");
    	    // Case 1 routes the round-1 replies p2, p8, p11 and p14 to users 0, 5, 7 and 9, who
    	    // wrote the round-0 roots; each must get the reply to their own root, e.g. bbuser_0
    	    // wrote p1 and p2 answers p1.
    	    rotisserie.setCurrentRoundId(((Round) rounds.get(2)).getId());
    	    RotisserieQuery.save(rotisserie, db);
    	    BounceBackRouter router = new BounceBackRouter(casePosts, caseUsers, (Round)rounds.get(2), db);
    	    ArrayList routedAssignments = router.getAssignments();
    	    Iterator i = routedAssignments.iterator();
    	    while (i.hasNext()) {
    	        PostRoutedAssignment ra = (PostRoutedAssignment) i.next();
    	        // posts.get(n) is post p(n+1), so get(1) is p2, get(7) is p8, get(10) is p11 and
    	        // get(13) is p14.
    	        if (ra.getUser().getName().toString().equals("bbuser_0"))
    	            assertTrue("Case1: User0 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(1)));
    	        if (ra.getUser().getName().toString().equals("bbuser_5"))
    	            assertTrue("Case1: User5 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(7)));
    	        if (ra.getUser().getName().toString().equals("bbuser_7"))
    	            assertTrue("Case1: User7 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(10)));
    	        if (ra.getUser().getName().toString().equals("bbuser_9"))
    	            assertTrue("Case1: User9 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(13)));
    	    }
    
    	    // Case 2 replaces bbuser_0 with bbuser_2, whose root p3 has two replies, p4 and p5, so
    	    // either one is accepted for that user.
    	    caseUsers = (ArrayList) ((HashMap) map.get("case2")).get("users");
    	    casePosts = (ArrayList) ((HashMap) map.get("case2")).get("posts");
    	    router = new BounceBackRouter(casePosts, caseUsers, (Round)rounds.get(2), db);
    	    routedAssignments = router.getAssignments();
    	    i = routedAssignments.iterator();
    	    while (i.hasNext()) {
    	        PostRoutedAssignment ra = (PostRoutedAssignment) i.next();
    	        if (ra.getUser().getName().toString().equals("bbuser_2"))
    	            assertTrue("Case2: User2 incorrectly assigned", 
    	                    (isCorrectPost(ra, (Post)posts.get(3)) || isCorrectPost(ra, (Post)posts.get(4))));
    	        if (ra.getUser().getName().toString().equals("bbuser_5"))
    	            assertTrue("Case2: User5 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(7)));
    	        if (ra.getUser().getName().toString().equals("bbuser_7"))
    	            assertTrue("Case2: User7 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(10)));
    	        if (ra.getUser().getName().toString().equals("bbuser_9"))
    	            assertTrue("Case2: User9 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(13)));
    	    }
    
    	    // Case 3 moves to round 3 and routes the round-2 posts p6, p9, p12 and p15 to the
    	    // round-1 repliers. bbuser_3 wrote p4 and p6 answers p4; bbuser_4 wrote p5, a sibling
    	    // of p4 under p3, and is also expected to get p6.
    	    caseUsers = (ArrayList) ((HashMap) map.get("case3")).get("users");
    	    casePosts = (ArrayList) ((HashMap) map.get("case3")).get("posts");
    	    rotisserie.setCurrentRoundId(((Round) rounds.get(3)).getId());
    	    RotisserieQuery.save(rotisserie, db);
    	    router = new BounceBackRouter(casePosts, caseUsers, (Round)rounds.get(3), db);
    	    routedAssignments = router.getAssignments();
    	    i = routedAssignments.iterator();
    	    while (i.hasNext()) {
    	        PostRoutedAssignment ra = (PostRoutedAssignment) i.next();
    	        if (ra.getUser().getName().toString().equals("bbuser_3"))
    	            assertTrue("Case3: User3 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(5)));
    	        if (ra.getUser().getName().toString().equals("bbuser_4"))
    	            assertTrue("Case3: User4 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(5)));
    	        if (ra.getUser().getName().toString().equals("bbuser_6"))
    	            assertTrue("Case3: User6 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(8)));
    	        if (ra.getUser().getName().toString().equals("bbuser_8"))
    	            assertTrue("Case3: User8 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(11)));
    	        if (ra.getUser().getName().toString().equals("bbuser_10"))
    	            assertTrue("Case3: User10 incorrectly assigned", isCorrectPost(ra, (Post)posts.get(14)));
    	    }
    
    	    // Case 4 routes the same round-2 posts to bbuser_1, whose reply p2 drew no round-2
    	    // post, and to bbuser_5, 7 and 9, who wrote p9, p12 and p15; only membership in those
    	    // four posts is asserted.
    	    caseUsers = (ArrayList) ((HashMap) map.get("case4")).get("users");
    	    casePosts = (ArrayList) ((HashMap) map.get("case4")).get("posts");
    	    router = new BounceBackRouter(casePosts, caseUsers, (Round)rounds.get(3), db);
    	    routedAssignments = router.getAssignments();
    	    i = routedAssignments.iterator();
    	    while (i.hasNext()) {
    	        PostRoutedAssignment ra = (PostRoutedAssignment) i.next();
    	        assertTrue("Case4: incorrect assignment for " + ra.getUser().getName(),
    	                isCorrectPost(ra, (Post)posts.get(5)) || isCorrectPost(ra, (Post)posts.get(8)) ||
    	                isCorrectPost(ra, (Post)posts.get(11)) || isCorrectPost(ra, (Post)posts.get(14)));
    	    }
    	}
	    finally {
            // clean up       
            cleanUpBounceBackScenarios(project, topic, rotisserie, users, posts, rounds);
	    }
	}

	/**
	 * A bounce-back user without a thread gets a random post; when every post is the user's own,
	 * the user gets none and routing ends. No rows are read: the ids exist nowhere.
	 */
	public void testBounceBackOwnPostsOnly() throws InterruptedException {
	    // User -1 writes posts -1 and -2, so the only candidate posts belong to the user being
	    // routed.
	    User user = new User();
	    user.setId(new Integer(-1));
	    ArrayList own = new ArrayList();
	    for (int i = 0; i < 2; i++) {
	        Post post = new Post();
	        post.setId(new Integer(-1 - i));
	        post.setUserId(user.getId());
	        own.add(post);
	    }
	    // Round order 2 puts this round at the first order that createRounds gives the bounce-back
	    // method.
	    Round round = new Round();
	    round.setId(new Integer(-1));
	    round.setRotisserieId(new Integer(-1));
	    round.setRoundOrder(new Integer(2));
	    final BounceBackRouter router = new BounceBackRouter(own, new ArrayList(Arrays.asList(new User[] {user})), round, db);
	    // Routing runs on its own thread so that a router that never returns fails the test after
	    // ten seconds instead of hanging the whole run.
	    Thread routing = new Thread() {
	        public void run() {
	            router.getAssignments();
	        }
	    };
	    // Daemon, so a routing thread still running after the timeout does not keep the JVM alive
	    // when the run ends.
	    routing.setDaemon(true);
	    routing.start();
	    routing.join(10000);
	    assertFalse("routing never ends", routing.isAlive());
	    // A second call on the finished router; zero assignments are expected because no post
	    // belongs to another user.
	    assertEquals(0, router.getAssignments().size());
	}

	/**
	 * Each router gets in-memory users and posts and a null round id. createPosts gives post n the
	 * author with id n, so in tenPosts with tenUsers every user has exactly one own post to avoid.
	 * Routing is random, so the whole set runs 100 times to make a rule broken on only some
	 * shuffles likely to show.
	 */
	public void testRandomRouting() {
	    
	    // test is probabilistic (the assignment is random). so let's do it repeatedly
	    for (int repeat=0; repeat<100; ++repeat) {

    	    // first check the response randomization	    
    	    RouterChecker checker = new ResponseRandomChecker();
    	    // Empty posts and users must yield no assignments at all.
    	    checker.check(empty, empty, new ResponseRandomRouter(empty, empty, null), 0, 1);
    	    checker.check(onePost, oneUser, new ResponseRandomRouter(onePost, oneUser, null), 0, 1);
    	    // The one post is by user 0, so only user 1 can take it, giving one assignment.
    	    checker.check(onePostTwoUsers, twoUsers, new ResponseRandomRouter(onePostTwoUsers, twoUsers, null), 1, 1);
    	    checker.check(tenPosts, tenUsers, new ResponseRandomRouter(tenPosts, tenUsers, null), 10, 1);
    	    checker.check(eightPosts, tenUsers, new ResponseRandomRouter(eightPosts, tenUsers, null), 10, 1);
    	    checker.check(fivePosts, tenUsers, new ResponseRandomRouter(fivePosts, tenUsers, null), 10, 1);
    	    checker.check(fivePosts, tenUsers, new ResponseRandomRouter(fivePosts, tenUsers, null), 10, 1);
    	    checker.check(tenPosts, twoUsers, new ResponseRandomRouter(tenPosts, twoUsers, null), 2, 1); // only 2 posts assigned!
    	    // The non-shuffling subclass hands the posts over in id order, so these two checks run
    	    // the same routing without the variation a shuffle brings.
    	    checker.check(fivePosts, tenUsers, new IdentityShuffleRandomRouter(fivePosts, tenUsers, null), 10, 1);
    	    checker.check(tenPosts, tenUsers, new IdentityShuffleRandomRouter(tenPosts, tenUsers, null), 10, 1);
    	    // The single post's author, user 0, cannot be given it, which leaves 9 of the 10 users
    	    // assigned.
    	    checker.check(onePostTenUsers, tenUsers, new ResponseRandomRouter(onePostTenUsers, tenUsers, null), 9, 1); // one user unassigned

    	    // now check the rating randomization (away from your own post)
    	    checker = new BaseRandomChecker();
    	    // BaseRandomChecker asserts no own post, no repeated post per user and the total
    	    // count; it does not read perUser, so the 5 and 3 passed here are not checked.
    	    checker.check(empty, empty, new RatingRandomRouter(empty, empty, null), 0, 5);
    	    checker.check(onePost, oneUser, new RatingRandomRouter(onePost, oneUser, null), 0, 5);
    	    // Ten posts and ten users must yield 50 assignments in total for the rating router.
    	    checker.check(tenPosts, tenUsers, new RatingRandomRouter(tenPosts, tenUsers, null), 50, 5);
    	    checker.check(eightPosts, tenUsers, new RatingRandomRouter(eightPosts, tenUsers, null), 40, 5);
    	    checker.check(fivePosts, tenUsers, new RatingRandomRouter(fivePosts, tenUsers, null), 25, 3);
	    }
	}
	
	/**
	 * A ResponseRandomRouter whose permutation step keeps the caller's post order, so the order is
	 * fixed while the rest of the routing is inherited unchanged.
	 */
	private static class IdentityShuffleRandomRouter extends ResponseRandomRouter {

        private ArrayList unshuffledPosts;
        
        public IdentityShuffleRandomRouter(ArrayList posts,
                ArrayList users, Integer rndId) {
            super(posts, users, rndId);
            // Keeps the caller's list; permutePosts copies it on each call, so changes the router
            // makes to the returned list leave the shared fixture list as it was.
            this.unshuffledPosts = posts;
        }

        protected ArrayList permutePosts() {
            // don't shuffle the posts
            return new ArrayList(this.unshuffledPosts);
        }
        
    }
	
	/**
	 * Checks a router's assignments against the posts and users it was given; nExpected is the
	 * total assignment count and perUser the number each assigned user should receive.
	 */
	private interface RouterChecker {
	    public void check(ArrayList posts, ArrayList users, AssignmentRouter router, int nExpected, int perUser);
	}
	
	private class BaseRandomChecker implements RouterChecker {

        /**
         * Filled by check with user id to the list of post ids assigned to that user, so
         * ResponseRandomChecker can read per-user counts after calling super.check.
         */
        protected Map userPostMap;
	    
	    /**
	     * @see edu.harvard.law.cyber.h2o.rotisserie.app.route.test.AssignmentRouterTest.RouterChecker#check(java.util.ArrayList, java.util.ArrayList, edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter, int, int)
	     */
	    public void check(ArrayList posts, ArrayList users, AssignmentRouter router, int nExpected, int perUser) {
            // all users given assignments only to posts not written by them,
            // and never the same post twice
            ArrayList assignments = router.getAssignments();
            // Rebuilt on every call, so one checker instance can be reused across routers, as
            // testRandomRouting does.
            userPostMap = new HashMap();
            for (Iterator assignmentIter = assignments.iterator(); assignmentIter.hasNext();) {
                PostRoutedAssignment routed = (PostRoutedAssignment)assignmentIter.next();
                User user = routed.getUser();
                Post post = routed.getPost();
                Integer userId = user.getId();
                Integer postId = post.getId();
                Integer postAuthorId = post.getUserId();
                assertTrue("user id null", userId != null);
                assertTrue("post user id null", postAuthorId != null);
                // Compares ids rather than objects, since users and posts here are separate
                // in-memory objects linked only by id.
                assertTrue("user assigned to own post", !userId.equals(postAuthorId));
                ArrayList usersPosts = (ArrayList)userPostMap.get(userId);
                if (usersPosts == null) {
                    usersPosts = new ArrayList();
                    userPostMap.put(userId, usersPosts);
                }
                // contains uses Integer.equals, so a second assignment of the same post id is
                // caught even when it is a different Integer object.
                assertTrue("user assigned same post twice", !usersPosts.contains(postId));
                usersPosts.add(postId);
            }
            
            // check expected number of assignments
            assertEquals("wrong number of assignments in router", nExpected, assignments.size());   
        }
	};
	
	/**
	 * Adds two rules to the base checks: each assigned user gets exactly perUser posts, and no
	 * more posts go unassigned than the post and user counts force.
	 */
	private class ResponseRandomChecker extends BaseRandomChecker {
	    
	    /**
	     * @see edu.harvard.law.cyber.h2o.rotisserie.app.route.test.AssignmentRouterTest.BaseRandomChecker#check(java.util.ArrayList, java.util.ArrayList, edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter, int, int)
	     */
	    public void check(ArrayList posts, ArrayList users, AssignmentRouter router, int nExpected, int perUser) {
	    	// Must run first: it fills userPostMap, which the loop below reads.
	    	super.check(posts, users, router, nExpected, perUser);
            // Users with no assignment have no entry, so only users who were assigned must reach
            // perUser.
            for (Iterator entriesI = userPostMap.entrySet().iterator(); entriesI.hasNext();) {
                Map.Entry entry = (Map.Entry)entriesI.next();
                ArrayList value = (ArrayList)entry.getValue();
                assertEquals("unexpected number of assignments for a user", perUser, value.size());
            }
            
            ArrayList assignments = router.getAssignments();
            // Maps post id to the ids of the users assigned to it; a post that never appears here
            // is an orphan.
            HashMap postMap = new HashMap();
            for (Iterator assignmentIter = assignments.iterator(); assignmentIter.hasNext();) {
                PostRoutedAssignment routed = (PostRoutedAssignment)assignmentIter.next();
                User user = routed.getUser();
                Post post = routed.getPost();
                Integer userId = user.getId();
                Integer postId = post.getId();
                ArrayList lst = (ArrayList)postMap.get(postId);
                if (lst == null) lst = new ArrayList();
                lst.add(userId);
                postMap.put(postId, lst);
            }
            
            // Allowed orphans: one for a single post (e.g. onePost with oneUser, where the author
            // is the only user), otherwise the surplus of posts over users (tenPosts with twoUsers
            // allows 8), and none when users are at least as many as posts.
            int userCount = users.size();
            int postCount = posts.size();
            int expectedOrphans = 0;
            if (postCount == 1)
                expectedOrphans = 1;
            else if (postCount > userCount)
                expectedOrphans = postCount - userCount;
            int orphans = 0;
            for (int i=0; i<posts.size(); i++) {
                Post post = (Post) posts.get(i);
                ArrayList assignedTo = (ArrayList) postMap.get(post.getId());
                if (assignedTo == null)
                    orphans++;
            }
            // Only an upper bound: fewer orphans than allowed still passes, as with
            // onePostTwoUsers, which allows 1 and has 0.
            if (orphans > expectedOrphans) {
                fail("too many orphaned posts: " + orphans + " (expected no more than: " + 
                        expectedOrphans + ")");
            }
	    }
	}
	
    /**
     * Compares by id, so a post loaded from the router's assignment matches the fixture post built
     * in setup when both refer to the same row.
     */
    private boolean isCorrectPost(PostRoutedAssignment r, Post post) {
        return r.getPost().getId().compareTo(post.getId()) == 0;
    }
    
    /**
     * Inserts num users, renames each to bbuser_0, bbuser_1 and so on, and saves it;
     * testBounceBackRouting finds users in the assignments by these names.
     */
    private ArrayList createBounceBackUsers(int num) throws OrbException, SQLException {
        ArrayList users = new ArrayList();
        for (int u=0; u<num; u++) {
            User user = UserTest.insertUser(db);
            user.setName(new CaseInsensitiveString("bbuser_" + u));
            UserQuery.save(user, db);
            users.add(user);
        }
        db.commit();
        return users;
    }
    
    /**
     * Saves the given users' ids as the project's participants and commits.
     */
    private void setProjectParticipants(ArrayList users, Project project) throws OrbException, SQLException {
        ArrayList userIds = new ArrayList();
        Iterator i = users.iterator();
        while (i.hasNext()) {
            User user = (User) i.next();
            userIds.add(user.getId());
        }
        project.setProjectParticipants(userIds);
        ProjectQuery.save(project, db);
        db.commit();
    }

    private Project createProject(User projectOwner) throws OrbException, SQLException {
        // Create the base project owned by the given user.
        Project project = ProjectTest.insertProject(db);
        project.setOwnerUserId(projectOwner.getId());
        ProjectQuery.save(project, db);
        db.commit();
        return project;
    }
    
    /**
     * Creates a topic and links it to the given project by id before saving.
     */
    private Topic createTopic(Project project) throws OrbException, SQLException {
        Topic topic = TopicTest.insertTopic(db);
        topic.setProjectId(project.getId());
        TopicQuery.save(topic, db);
        db.commit();
        return topic;
    }
    
    /**
     * Creates a rotisserie under the given topic; testBounceBackRouting later sets and saves its
     * current round.
     */
    private Rotisserie createRotisserie(Topic topic) throws OrbException, SQLException {
        Rotisserie rotisserie = RotisserieTest.insertRotisserie(db);
        rotisserie.setTopicId(topic.getId());
        RotisserieQuery.save(rotisserie, db);
        db.commit();
        return rotisserie;
    }
    
    private ArrayList createRounds(int numRounds, Rotisserie rotisserie) throws OrbException, SQLException {
        // Rounds 0 and 1 are routed randomly, the later ones bounce back
        ArrayList rounds = new ArrayList();
        for (int i=0; i<numRounds; i++){
            Round round = RoundTest.insertRound(db);
            // Round order follows the list index, so rounds.get(n) has order n.
            round.setRoundOrder(new Integer(i));
            round.setRotisserieId(rotisserie.getId());
            if (i < 2)
                round.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
            else
                round.setRoutingMethod(Round.ROUTING_METHOD_BOUNCE_BACK);
            RoundQuery.save(round, db);
            rounds.add(round);
        }
        db.commit();
        return rounds;
    }

    /**
     * Saves a title on an already inserted post and commits; the scenario posts get titles p1 to
     * p15 matching their variable names.
     */
    private void setTitle(String title, Post p) throws OrbException, SQLException {
        p.setTitle(title);
        PostQuery.save(p, db);
        db.commit();
    }
    
    /**
     * Builds five threads. Round-0 roots: p1 by user 0, p3 by 2, p7 by 5, p10 by 7, p13 by 9.
     * Round-1 replies: p2 by 1 to p1; p4 by 3 and p5 by 4 to p3; p8 by 6 to p7; p11 by 8 to p10;
     * p14 by 10 to p13. Round-2 posts come from the root's author: p6 by 2 to p4, p9 by 5 to p8,
     * p12 by 7 to p11, p15 by 9 to p14. Returns p1 to p15 in that order.
     */
    private ArrayList createBounceBackPostScenarios(HashMap map, ArrayList users, ArrayList rounds) throws OrbException, SQLException, WorkingDataException {
        ArrayList posts = new ArrayList();
        HashMap pair;
        
        // Passed as the parent id of the round-0 posts that start each thread.
        Integer noParent = new Integer(-1);
        Post p1 = createPost((User) users.get(0), (Round) rounds.get(0), noParent);
        setTitle("p1", p1);
        posts.add(p1);
        Post p2 = createPost((User) users.get(1), (Round) rounds.get(1), p1.getId());
        setTitle("p2", p2);
        posts.add(p2);
        Post p3 = createPost((User) users.get(2), (Round) rounds.get(0), noParent);
        setTitle("p3", p3);
        posts.add(p3);
        Post p4 = createPost((User) users.get(3), (Round) rounds.get(1), p3.getId());
        setTitle("p4", p4);
        posts.add(p4);
        Post p5 = createPost((User) users.get(4), (Round) rounds.get(1), p3.getId());
        setTitle("p5", p5);
        posts.add(p5);
        Post p6 = createPost((User) users.get(2), (Round) rounds.get(2), p4.getId());
        setTitle("p6", p6);
        posts.add(p6);
        Post p7 = createPost((User) users.get(5), (Round) rounds.get(0), noParent);
        setTitle("p7", p7);
        posts.add(p7);
        Post p8 = createPost((User) users.get(6), (Round) rounds.get(1), p7.getId());
        setTitle("p8", p8);
        posts.add(p8);
        Post p9 = createPost((User) users.get(5), (Round) rounds.get(2), p8.getId());
        setTitle("p9", p9);
        posts.add(p9);
        Post p10 = createPost((User) users.get(7), (Round) rounds.get(0), noParent);
        setTitle("p10", p10);
        posts.add(p10);
        Post p11 = createPost((User) users.get(8), (Round) rounds.get(1), p10.getId());
        setTitle("p11", p11);
        posts.add(p11);
        Post p12 = createPost((User) users.get(7), (Round) rounds.get(2), p11.getId());
        setTitle("p12", p12);
        posts.add(p12);
        Post p13 = createPost((User) users.get(9), (Round) rounds.get(0), noParent);
        setTitle("p13", p13);
        posts.add(p13);
        Post p14 = createPost((User) users.get(10), (Round) rounds.get(1), p13.getId());
        setTitle("p14", p14);
        posts.add(p14);
        Post p15 = createPost((User) users.get(9), (Round) rounds.get(2), p14.getId());
        setTitle("p15", p15);
        posts.add(p15);
         
        // Each case pairs the users to route with the posts they may receive; the keys case1 to
        // case4 are read back by testBounceBackRouting.
        User case1Users[] = {(User)users.get(0), (User)users.get(5), (User)users.get(7), (User)users.get(9)};
        Post case1Posts[] = {p2, p8, p11, p14};
        pair = createUserPostsPair(case1Users, case1Posts);
        map.put("case1", pair);
        User case2Users[] = {(User)users.get(2), (User)users.get(5), (User)users.get(7), (User)users.get(9)};
        Post case2Posts[] = {p4, p5, p8, p11, p14};
        pair = createUserPostsPair(case2Users, case2Posts);
        map.put("case2", pair);
        User case3Users[] = {(User)users.get(3), (User)users.get(4), (User)users.get(6), (User)users.get(8), (User)users.get(10)};
        Post case3Posts[] = {p6, p9, p12, p15};
        pair = createUserPostsPair(case3Users, case3Posts);
        map.put("case3", pair);
        User case4Users[] = {(User)users.get(1), (User)users.get(5), (User)users.get(7), (User)users.get(9)};
        Post case4Posts[] = {p6, p9, p12, p15};
        pair = createUserPostsPair(case4Users, case4Posts);
        map.put("case4", pair);
        
        return posts;
    }
 
    /**
     * Copies the arrays into new ArrayLists, since Arrays.asList gives a fixed-size list and the
     * routers take ArrayList.
     */
    private HashMap createUserPostsPair(User users[], Post posts[]) {
        HashMap pair = new HashMap();
        ArrayList userCases = new ArrayList(Arrays.asList(users));
        ArrayList postCases = new ArrayList(Arrays.asList(posts));
        pair.put("users", userCases);
        pair.put("posts", postCases);
        return pair;
    }
    
    /**
     * Inserts a post in the given round for the user with the given parent, then reloads it so the
     * returned object carries its stored id and fields.
     */
    private Post createPost(User user, Round round, Integer parentPostId) throws WorkingDataException, OrbException {
        int id = workingData.insertPost(round.getId().intValue(), 1, parentPostId.intValue(), user.getId().intValue());
        Post post = PostQuery.get(new Integer(id), db);
        return post;
    }
    
    /**
     * Deletes the rotisserie, then all posts, then all rounds, then all users, and finally the
     * topic and project, committing after each group.
     */
    private void cleanUpBounceBackScenarios(Project project, Topic topic, Rotisserie rotisserie, ArrayList users, ArrayList posts, ArrayList rounds) throws OrbException, SQLException {
        RotisserieQuery.delete(rotisserie, db);
        for (Iterator i = posts.iterator(); i.hasNext(); ) {
            Post p = (Post) i.next();
            PostQuery.delete(p, db);
        }
        db.commit();
        for (Iterator i = rounds.iterator(); i.hasNext(); ) {
            Round r = (Round) i.next();
            RoundQuery.delete(r, db);
        }
        db.commit();
        for (Iterator i = users.iterator(); i.hasNext(); ) {
            User u = (User) i.next();
            UserQuery.delete(u, db);
        }
        db.commit();
        TopicQuery.delete(topic, db);
        ProjectQuery.delete(project, db);
        db.commit();
    }
    
    /**
     * Builds unsaved posts with ids 0 to num-1, post p written by users.get(p); num must not
     * exceed users.size() or the lookup fails.
     */
    private ArrayList createPosts(int num, ArrayList users) {
        ArrayList posts = new ArrayList();
        for (int p=0; p<num; p++) {
            Post post = new Post();
            post.setUserId(((User)users.get(p)).getId());
            post.setId(new Integer(p));
            posts.add(post);
        }
        return posts;
    }
    
    /**
     * Builds unsaved users with ids 0 to num-1; only the id is set.
     */
    private ArrayList createUsers(int num) {
        ArrayList users = new ArrayList();
        for (int u=0; u<num; u++) {
            User user = new User();
            user.setId(new Integer(u));
            users.add(user);
        }
        return users;
    }
    
    /**
     * Set when each test object is constructed; since JUnit 3 makes a new instance per test, each
     * test gets its own lists. Post ids and user ids share the range 0 to 9, so post n is written
     * by user n.
     */
    private ArrayList oneUser = createUsers(1);
    private ArrayList twoUsers = createUsers(2);
    private ArrayList tenUsers = createUsers(10);
    /**
     * Must stay below the user lists: field initialisers run in source order, so the user lists
     * already exist when these run.
     */
    private ArrayList onePost = createPosts(1, oneUser);
    private ArrayList onePostTwoUsers = createPosts(1, twoUsers);
    private ArrayList tenPosts = createPosts(10, tenUsers);
    private ArrayList eightPosts = createPosts(8, tenUsers);
    private ArrayList fivePosts = createPosts(5, tenUsers);
    private ArrayList onePostTenUsers = createPosts(1, tenUsers);
    /**
     * Used both as the posts and as the users in the empty-input checks.
     */
    private ArrayList empty = new ArrayList();

    /**
     * Stores one vote in the database and appends it to votingRecord, then inserts a post in the
     * round for the voter and returns the new post id.
     */
    private int addVoteAndPost(HashMap votingRecord, int roundId, int choiceId, int userId) throws WorkingDataException {
        Integer cid = new Integer(choiceId);
        Integer uid = new Integer(userId);
        
        // Record the vote here for later validation
        workingData.insertPollVote(choiceId, userId);
        ArrayList cList;
        if (votingRecord.containsKey(uid)) {
            cList = (ArrayList) votingRecord.get(uid);
        }
        else {
            cList = new ArrayList(5);
            votingRecord.put(uid, cList);
        }
        // A user voting twice would get two entries; the poll cases give each voter exactly one
        // vote.
        cList.add(cid);
        
        // Return a new post ID
        return workingData.insertPost(roundId, -1, -1, userId);
    }
    
    /**
     * For each assignment of a voter, counts per shared choice how often the assignee and the
     * post's author picked the same choice. In a single-selection poll at most one choice may have
     * such pairings, and its count must equal that choice's votes minus all other votes, or one
     * less. Case 7: c2 has 30 votes and c1 15, so 15 or 14 same-choice pairings under c2 are
     * accepted.
     */
    private void checkPollDifferentVotes(String testName, Integer pollType, int[] choiceIds,
                                         HashMap votingRecord, ArrayList assignments) {
        HashMap choiceMap = new HashMap();
        // For every assignment, make sure that the selections of the users differ at least
        // on one selection that the other user did not make.  If the assignment does not actually
        // exist, it means the user hasn't submitted his post yet.  In any case, we'll assume the
        // router has done its job so we don't throw an error at this point.
        for (int i=0; i<assignments.size(); i++) {
            PostRoutedAssignment assignment = (PostRoutedAssignment) assignments.get(i);
            Integer userId = assignment.getUser().getId();
            Integer postUserId = assignment.getPost().getUserId();
            if (votingRecord.containsKey(userId)) {
                ArrayList userChoices = (ArrayList) votingRecord.get(userId);
                assertNotNull(testName, userChoices);
                ArrayList postUserChoices = (ArrayList) votingRecord.get(postUserId);
                assertNotNull(testName, postUserChoices);
                
                // Tally the number of matches for each choice the two users share.
                {
                    // Works on a clone so retainAll leaves the voting record unchanged.
                    ArrayList intersection = (ArrayList) userChoices.clone();
                    intersection.retainAll(postUserChoices);
                    if (intersection.size() > 0) {
                        for (int j=0; j<intersection.size(); j++) {
                            Integer cid = (Integer) intersection.get(j);
                            if (!choiceMap.containsKey(cid)) {
                                choiceMap.put(cid, new Integer(0));
                            }
                            Integer count = (Integer) choiceMap.get(cid);
                            count = new Integer(count.intValue() + 1);
                            choiceMap.put(cid, count);
                        }
                    }
                }
            }
        }

        if (pollType.equals(Poll.SELECTION_TYPE_SINGLE)) {
            assertTrue("contains unmatched users: " + testName, choiceMap.size() < 2);
            if (choiceMap.size() > 0) {
                // We have a choice we know is not ok (a match that should not be made because
                // all choices were unique in that selection).  We need to make sure the counts
                // make sense.  The values in the map now represent the user counts involved in
                // that selection that were NOT involved with a match (would not have a nominal
                // 'next' user when loop performed).
                Iterator keys = choiceMap.keySet().iterator();
                // By the assertion above exactly one key remains, so the first key is the only
                // one.
                Integer cid = (Integer) keys.next();
                int overflowVotes = ((Integer) choiceMap.get(cid)).intValue();
                
                // Count the votes for this choice against the votes for all other choices.
                int otherChoiceVotes = 0;
                int landslideChoiceVotes = 0;
                // Counts every vote cast in the case, not only the votes of users who were
                // assigned.
                for (Iterator votingIter = votingRecord.values().iterator(); votingIter.hasNext();) {
                    ArrayList userVotes = (ArrayList)votingIter.next();
                    for (int i=0; i<userVotes.size(); i++) {
                        Integer userChoice = (Integer) userVotes.get(i);
                        if (userChoice.equals(cid))
                            landslideChoiceVotes++;
                        else
                            otherChoiceVotes++;
                    }
                }
                assertTrue("too many users matched against each other: " + testName, 
                           (landslideChoiceVotes == (overflowVotes + otherChoiceVotes)) || 
                           (landslideChoiceVotes == (overflowVotes + otherChoiceVotes + 1)));
            }
        }
    }
    
    /**
     * For each assignment of a voter, a mismatch is counted when the post's author shares none of
     * the voter's choices, tallied under the voter's first choice. In case 10 the c1 and c3
     * choices each have a single voter, so a mismatch under either stays within the limit as long
     * as that voter is assigned once.
     */
    private void checkPollSameVotes(String testName, Integer pollType, int[] choiceIds,
                                    HashMap votingRecord, ArrayList assignments) {
        // Only the single-choice case is checked: count, per choice, the voters who were
        // matched to a post that did not share their selection.
        if (pollType.equals(Poll.SELECTION_TYPE_SINGLE)) {
            HashMap choiceMap = new HashMap();
            for (int i=0; i<assignments.size(); i++) {
                PostRoutedAssignment assignment = (PostRoutedAssignment) assignments.get(i);
                Integer userId = assignment.getUser().getId();
                Integer postUserId = assignment.getPost().getUserId();
                if (votingRecord.containsKey(userId)) {
                    ArrayList userChoices = (ArrayList) votingRecord.get(userId);
                    assertNotNull(testName, userChoices);
                    ArrayList postUserChoices = (ArrayList) votingRecord.get(postUserId);
                    assertNotNull(testName, postUserChoices);
                
                    {
                        // Cloned for the same reason as in checkPollDifferentVotes: retainAll
                        // would otherwise alter the stored record.
                        ArrayList intersection = (ArrayList) userChoices.clone();
                        intersection.retainAll(postUserChoices);
                        if (intersection.isEmpty()) {
                            // No shared choice - count the mismatch against the user's choice
                            Integer cid = (Integer) userChoices.get(0);
                            if (!choiceMap.containsKey(cid)) {
                                choiceMap.put(cid, new Integer(0));
                            }
                            Integer count = (Integer) choiceMap.get(cid);
                            count = new Integer(count.intValue() + 1);
                            choiceMap.put(cid, count);
                        }
                    }
                }
            }
            
            // No choice may have more than one mismatched user.
            for (Iterator iter = choiceMap.keySet().iterator(); iter.hasNext(); ) {
                Integer choiceId = (Integer)iter.next();
                Integer count = (Integer) choiceMap.get(choiceId);
                assertTrue("more than 1 user matched to other choices: " + testName, count.intValue() < 2);
            }
        }
    }
}
