/*
 * JUnit tests that check a database schema's speed and the values the database computes, run
 * against a database filled with generated working data. For each test, setUp initialises H2O,
 * opens a connection through DBBase and wraps it in a WorkingDataGenerator; it loads the generated
 * data only on the first test of the run. tearDown then commits and closes that connection. The
 * speed tests insert or select rows and compare the elapsed time against fixed budgets with
 * H2OAssert.assertTime. The behaviour tests insert rows, change them with direct UPDATE and DELETE
 * statements, and read back columns the database is expected to maintain: lowercase names, post
 * thread totals, comment roots, chained round dates, vote counts and namespace project names.
 * Because teardown commits, each test deletes or rolls back what it created.
 */
package edu.harvard.law.cyber.h2o.db.schema.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Category;

public class SchemaTest extends TestCase {

  /**
   * log4j category, used only for debug output from the array form of deleteFrom.
   */
  private static Category logger = Category.getInstance(SchemaTest.class);
  /**
   * Static so it survives JUnit creating a new SchemaTest for each test method. The first setUp
   * loads the working data and clears the flag, and every later test in the same class loading
   * reuses that data.
   */
  private static boolean loadWorkingData = true;

  /**
   * Rows inserted per insert-speed test. Each budget is INSERT_MAX_TIME times this count, so 200 *
   * 10 = 2000, doubled to 4000 for the post inserts.
   */
  private static final int INSERT_REPITITIONS    = 10;
  private static final int INSERT_MAX_TIME       = 200;

  /**
   * Each query-speed statement runs once, so its budget is QUERY_MAX_TIME * 1 = 100000.
   */
  private static final int QUERY_REPITITIONS    = 1;
  private static final int QUERY_MAX_TIME       = 100000;


  /**
   * Opened in initDB for every test and committed and closed in tearDown; every helper runs on it,
   * so uncommitted work stays pending until teardown unless a test rolls it back.
   */
  private Connection db;
  /**
   * Generator bound to db. It supplies the NUM_* sizes used to pick random existing ids and
   * inserts the rows the tests work on.
   */
  private WorkingDataGenerator wd;
  /**
   * Unseeded, so each run picks different ids and ratings.
   */
  private Random random = new Random();
  

  public SchemaTest(String name) {
    super(name);
  }

  
  // helper functions

  private void deleteFrom(String table, int[] ids)
    throws Exception
  {
    // Deletes each id in turn by rebinding one prepared statement. The key column is derived from
    // the table name, so "posts" gives "delete from posts where posts_id = ?". The update count is
    // not checked: an id with no row is passed over without error, and an empty array deletes
    // nothing.
    String query = "delete from " + table + " where " +
      table + "_id = ?";
    logger.debug(query);
    PreparedStatement st = db.prepareStatement(query);
  
    for(int i = 0; i < ids.length; i++) {
      logger.debug("delete: " + ids[i]);
      st.setInt(1, ids[i]);
      st.executeUpdate();
    }
  }

  /**
   * Single-id form: it wraps the id in a one-element array and reuses the array version.
   */
  private void deleteFrom(String table, int id)
    throws Exception
  {
    int[] ids = new int[1];
    ids[0] = id;
    deleteFrom(table, ids);
  }


  /**
   * Called from setUp before loadWorkingData, which needs wd to exist.
   */
  void initDB() throws Exception {
    db = DBBase.getConnection();
    wd = new WorkingDataGenerator(db);
  }

  /**
   * Reads the thread rating total stored on one post. It assumes the row exists, since the result
   * of rs.next() is not checked before reading column 1.
   */
  private int getPostThreadRating(int postId)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select thread_rating_total from posts where posts_id = ?");
    st.setInt(1, postId);
    ResultSet rs = st.executeQuery();
    rs.next();

    return rs.getInt(1);
  }
  
  /**
   * Same lookup pattern for the thread post count that testPostThreadRatings compares alongside
   * the total.
   */
  private int getPostThreadCount(int postId)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select thread_count from posts where posts_id = ?");
    st.setInt(1, postId);
    ResultSet rs = st.executeQuery();
    rs.next();

    return rs.getInt(1);
  }

  /**
   * Returns the root comment id stored for a comment; testBoardComments uses it to check which
   * comment each reply is rooted at.
   */
  private int getCommentRootId(int commentId)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select root_comments_id from comments where comments_id = ?");
    st.setInt(1, commentId);
    ResultSet rs = st.executeQuery();
    rs.next();

    return rs.getInt(1);
  }


  /**
   * The flag is cleared only after load returns, so a load that throws is attempted again by the
   * next test's setUp.
   */
  private void loadWorkingData()
    throws Exception
  {
    if(loadWorkingData) {
      wd.load();
      loadWorkingData = false;
    }
  }


  /**
   * Replaces TestCase.runBare so that any Exception from setUp or the test has its stack trace
   * printed before it is rethrown, with tearDown still run in finally. JUnit assertion failures
   * are Errors, not Exceptions, so they pass through without the extra trace.
   */
  public void runBare()
    throws Throwable
  {
    try {
      setUp();
      runTest();
    } catch(Exception e) {
      e.printStackTrace();
      throw(e);
    } finally {
      tearDown();
    }
  }

  /**
   * Runs H2O.init, then opens the connection and generator, then loads the working data, which
   * needs both.
   */
  protected void setUp()
    throws Exception
  {
    H2O.init();
    initDB();
    loadWorkingData();
  }


  /**
   * Suite holding every public test method of this class, for runners that call suite().
   */
  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(SchemaTest.class);
    return(suite);
  }


  /**
   * Commits before closing, so rows a test inserted and did not delete or roll back remain for
   * later tests. The null check covers a setUp that failed before db was assigned.
   */
  protected void tearDown()
    throws Exception
  {
    if(db != null) {
      db.commit();
      db.close();
    }
  }

  /**
   * Checks that setting name makes the database fill lower_name with the lowercase form: id 7 is
   * renamed "FOO_7" and lower_name must then read "foo_7". The exclusive lock holds the table for
   * this transaction, and the final rollback both undoes the rename and ends the transaction that
   * holds the lock.
   */
  private void checkCopyLowerName(String table, int id)
    throws Exception
  {
    PreparedStatement st = db.prepareStatement("lock table " + table + " in exclusive mode");
    st.execute();
    st =
      db.prepareStatement("update " + table + " set name = ? "+
			  "where " + table + "_id = ?");
    st.setString(1, "FOO_" + id);
    st.setInt(2, id);

    // Exactly one row must change, which also fails the check if the randomly chosen id has no
    // row.
    Assert.assertEquals("update failed", st.executeUpdate(), 1);

    st = db.prepareStatement("select lower_name from " + table + " " +
			     "where " + table + "_id = ?");
    st.setInt(1, id);
    ResultSet rs = st.executeQuery();

    rs.next();

    Assert.assertEquals("lower_name not set correctly",
			rs.getString(1), "foo_" + id);
			
    // cleanup
    db.rollback();
  }

  /**
   * Runs the lowercase-name check on one random row in each of four tables, with an id from 1 to
   * that table's NUM_* size.
   */
  public void testCopyLowerName()
    throws Exception
  {
    checkCopyLowerName("projects", random.nextInt(wd.NUM_PROJECTS) + 1);
    checkCopyLowerName("rotisseries", random.nextInt(wd.NUM_ROTISSERIES) + 1);
    checkCopyLowerName("topics", random.nextInt(wd.NUM_TOPICS) + 1);
    checkCopyLowerName("users", random.nextInt(wd.NUM_USERS) + 1);
  }


  /**
   * Posts get twice the usual budget: 200 * 2 * 10 = 4000. The responder inserts that follow get
   * 2000.
   */
  public void testInsertPostSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertPosts(INSERT_REPITITIONS);

    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * 2 * INSERT_REPITITIONS);


    // test responder speed while we're here
    t0 = new Date();
    // Each responder links a random rotisserie, round and user to one of the posts just inserted,
    // so ids must hold at least INSERT_REPITITIONS entries.
    for(int i = 0; i < INSERT_REPITITIONS; i++) {
      wd.insertPostResponder(random.nextInt(wd.NUM_ROTISSERIES) + 1, ids[i],
			     random.nextInt(wd.NUM_ROUNDS) + 1,
			     random.nextInt(wd.NUM_USERS) + 1);
    }
    H2OAssert.assertTime("max time exceeded for responders", t0,
			 INSERT_MAX_TIME * INSERT_REPITITIONS);

    // Cleanup deletes the posts by id; no separate delete is issued for the responder rows.
    deleteFrom("posts", ids);
  }



  /**
   * Times three batches of ten against 2000 each: the projects themselves, then one leader for
   * each new project, then one participant for each, each a random existing user.
   */
  public void testInsertProjectSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertProjects(INSERT_REPITITIONS);
    H2OAssert.assertTime("max time exceeded for projects", t0,
			 INSERT_MAX_TIME * INSERT_REPITITIONS);

    t0 = new Date();
    for(int i = 0; i < INSERT_REPITITIONS; i++)
      wd.insertProjectLeader(ids[i], random.nextInt(wd.NUM_USERS) + 1);
    H2OAssert.assertTime("max time exceeded for leaders", t0,
			 INSERT_MAX_TIME * INSERT_REPITITIONS);

    t0 = new Date();
    for(int i = 0; i < INSERT_REPITITIONS; i++)
      wd.insertProjectParticipant(ids[i], random.nextInt(wd.NUM_USERS) + 1);
    H2OAssert.assertTime("max time exceeded for participants", t0,
			 INSERT_MAX_TIME * INSERT_REPITITIONS);

    t0 = new Date();
    deleteFrom("projects", ids);
  }

  /**
   * Same insert, time and delete pattern as the tests that follow, with a 2000 budget for ten
   * rows.
   */
  public void testInsertRequestSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertRequests(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("requests", ids);
  }

  public void testInsertRotisserieSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertRotisseries(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("rotisseries", ids);
  }

  public void testInsertRoundSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertRounds(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("rounds", ids);
  }

  public void testInsertPollSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertPolls(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("polls", ids);
  }

  public void testInsertPollChoiceSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertPollChoices(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    // deleteFrom's naming rule makes this delete by polls_choices_id.
    deleteFrom("polls_choices", ids);
  }


  public void testInsertTopicSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertTopics(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("topics", ids);
  }

  public void testInsertCommentSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertComments(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("comments", ids);
  }


  public void testInsertUserSpeed()
    throws Exception
  {
    Date t0 = new Date();
    int[] ids = wd.insertUsers(INSERT_REPITITIONS);
    H2OAssert.assertTime("maximum time exceeded",
			 t0, INSERT_MAX_TIME * INSERT_REPITITIONS);
    deleteFrom("users", ids);
  }


  /**
   * Times QUERY_REPITITIONS executions of an already bound statement and fetches at most the first
   * row each time, so the budget covers execution and one fetch. An empty result still passes.
   */
  private void testQuery(PreparedStatement st, String query)
    throws Exception
  {
    Date t0 = new Date();
    for(int i = 0; i < QUERY_REPITITIONS; i++) {
      ResultSet rs = st.executeQuery();
      rs.next();
      rs.close();
    }
    H2OAssert.assertTime("max query time exceeded (" + query + ")",
			 t0, QUERY_MAX_TIME * QUERY_REPITITIONS);
  }


  /**
   * Prepares the SQL, binds value as its single int parameter and times it, so the query must
   * contain exactly one placeholder.
   */
  private void testIntQuery(String query, int value)
    throws Exception
  {
    PreparedStatement st = db.prepareStatement(query);
      st.setInt(1, value);
      testQuery(st, query);
  }

  /**
   * Builds a one-column equality probe: ("posts", "users_id", 12) gives "select * from posts where
   * users_id = ? limit 1", so the timing reflects a lookup on that column.
   */
  private void testIntQuery(String table, String field, int value)
    throws Exception
  {
    testIntQuery("select * from " + table + " " +
		    "where " + field + " = ? " +
		    "limit 1", value);
  }


  /**
   * String-parameter form of the same probe.
   */
  private void testStringQuery(String query, String value)
    throws Exception
  {
    PreparedStatement st = db.prepareStatement(query);
    st.setString(1, value);
    testQuery(st, query);
  }

  private void testStringQuery(String table, String field, String value)
    throws Exception
  {
    testStringQuery("select * from " + table + " " +
		    "where " + field + " = ? " +
		    "limit 1", value);
  }

  /**
   * Boolean-parameter form of the same probe.
   */
  private void testBooleanQuery(String query, boolean value)
    throws Exception
  {
    PreparedStatement st = db.prepareStatement(query);
    st.setBoolean(1, value);
    testQuery(st, query);
  }

  private void testBooleanQuery(String table, String field, boolean value)
    throws Exception
  {
    testBooleanQuery("select * from " + table + " " +
		    "where " + field + " = ? " +
		    "limit 1", value);
  }

  /**
   * Date columns are bound as long values, matching how checkRoundDates reads round dates with
   * getLong.
   */
  private void testDateQuery(String query, long value)
    throws Exception
  {
    PreparedStatement st = db.prepareStatement(query);
    st.setLong(1, value);
    testQuery(st, query);
  }

  private void testDateQuery(String table, String field, long value)
    throws Exception
  {
    testDateQuery("select * from " + table + " " +
		    "where " + field + " = ? " +
		    "limit 1", value);
  }

  /**
   * Probes posts by primary key, by user and by round, each with a random id from the generator's
   * range for that table.
   */
  public void testPostsQuerySpeed()
    throws Exception
  {
    testIntQuery("posts", "posts_id",
		    random.nextInt(wd.NUM_POSTS) + 1);

    testIntQuery("posts", "users_id", 
		    random.nextInt(wd.NUM_USERS) + 1);

    testIntQuery("posts", "rounds_id",
		    random.nextInt(wd.NUM_ROUNDS) + 1);
  }

  /**
   * The date probes use a random time from the generator and may match no row. The name probe
   * builds "projects_<n>" for a random n.
   */
  public void testProjectQuerySpeed()
    throws Exception
  {
    testIntQuery("projects", "projects_id",
		    random.nextInt(wd.NUM_PROJECTS) + 1);
    testDateQuery("projects", "registration_deadline",
		    wd.getRandomTime());
    testDateQuery("projects", "start_date",
		    wd.getRandomTime());
    testStringQuery("projects", "lower_name",
		    "projects_" + (random.nextInt(wd.NUM_PROJECTS) + 1));
  }


  /**
   * The three fixed probes bind 1 for type, status and position.
   */
  public void testRequestQuerySpeed()
    throws Exception
  {
    testIntQuery("requests", "requests_id",
		    random.nextInt(wd.NUM_REQUESTS) + 1);
    testIntQuery("requests", "issuer_users_id",
		    random.nextInt(wd.NUM_USERS) + 1);
    testIntQuery("requests", "joiner_users_id",
		    random.nextInt(wd.NUM_USERS) + 1);
    testIntQuery("requests", "joiner_projects_id",
		    random.nextInt(wd.NUM_PROJECTS) + 1);
    testIntQuery("requests", "activity_projects_id",
		    random.nextInt(wd.NUM_PROJECTS) + 1);

    testIntQuery("requests", "type", 1);
    testIntQuery("requests", "status", 1);
    testIntQuery("requests", "position", 1);

    testDateQuery("requests", "last_updated",
		    wd.getRandomTime());
  }

  public void testRotisserieQuerySpeed()
    throws Exception
  {
    testIntQuery("rotisseries", "rotisseries_id",
		    random.nextInt(wd.NUM_ROTISSERIES) + 1);
    // The name probe builds "rotisserie_<n>" for a random rotisserie number.
    testStringQuery("rotisseries", "lower_name",
		    "rotisserie_" + (random.nextInt(wd.NUM_ROTISSERIES) + 1));
  }

  public void testRoundQuerySpeed()
    throws Exception
  {
    testIntQuery("rounds", "rounds_id",
		    random.nextInt(wd.NUM_ROUNDS) + 1);
    testIntQuery("rounds", "rotisseries_id",
		    random.nextInt(wd.NUM_ROTISSERIES) + 1);
    testIntQuery("rounds", "round_order",
		    random.nextInt(wd.NUM_ROUNDS_PER_ROTISSERIE) + 1);
  }

  /**
   * Probes topics by key, name, start date and owning project, in the same way as the other
   * query-speed tests.
   */
  public void testTopicQuerySpeed()
    throws Exception
  {
    testIntQuery("topics", "topics_id",
		    random.nextInt(wd.NUM_TOPICS) + 1);
    testStringQuery("topics", "lower_name", 
		    "TOPIC_" + (random.nextInt(wd.NUM_TOPICS) + 1));
    testDateQuery("topics", "start_date",
		    wd.getRandomTime());
    testIntQuery("topics", "projects_id",
		    random.nextInt(wd.NUM_PROJECTS) + 1);
  }


  public void testUserQuerySpeed()
    throws Exception
  {
    testIntQuery("users", "users_id",
		    random.nextInt(wd.NUM_USERS) + 1);
    testStringQuery("users", "lower_name", 
		    "user_" + (random.nextInt(wd.NUM_USERS) + 1));
    int uid = random.nextInt(wd.NUM_USERS) + 1;
    // Mixes an inlined literal with one bound parameter. The lower_name "user_<uid>" is written
    // into the SQL text and "hash_<uid>" is bound to md5_password, so the same uid drives both.
    testStringQuery("select * from users " +
			"where lower_name = 'user_" + uid + "' and " +
			"md5_password = ? ",
		    "hash_" + uid);
    // Same mix for first and last name: "first_<uid>" is written into the text and "last_<uid>" is
    // bound.
    testStringQuery("select * from users " +
			"where first_name = 'first_" + uid + "' and " +
			"last_name = ? ",
		    "last_" + uid);

    // Fixed-value probes: a constant confirmation key, and the administrator flag set to true.
    testStringQuery("users", "confirmation_key", "1234567890123456");
    testBooleanQuery("users", "is_site_administrator", true);
    testDateQuery("users", "registration_date",
		    wd.getRandomTime());




    // Join probes through the participant map and the leader map. The bound value is a random
    // number in the users range, used as projects_id.
    testIntQuery("select u.* from users u, " +
		 "projects_users_participant_map pupm " +
		 "where u.users_id = pupm.users_id and " +
		 "pupm.projects_id = ?",
		    random.nextInt(wd.NUM_USERS) + 1);

    testIntQuery("select u.* from users u, " +
		 "projects_users_leader_map pupm " +
		 "where u.users_id = pupm.users_id and " +
		 "pupm.projects_id = ?",
		    random.nextInt(wd.NUM_USERS) + 1);
  }


  public void testPostThreadRatings()
    throws Exception
  {
    // Ratings are drawn from 1 to 5. Post 3 is inserted with rating 0, so it adds to the count but
    // not to the total.
    int origPostRating1 = random.nextInt(5) + 1;
    int origPostRating2 = random.nextInt(5) + 1;
    int newPostRating1 = random.nextInt(5) + 1;

    // create posts
    int postId1 = wd.insertPost(random.nextInt(wd.NUM_ROUNDS) + 1,
				origPostRating1, -1);
    // Posts 2 and 3 pass post 1's id as their last argument, while post 1 passes -1. After these
    // inserts every post in the thread is expected to report the same total and a count of 3:
    // ratings 4 and 2 give 6.
    int postId2 = wd.insertPost(random.nextInt(wd.NUM_ROUNDS) + 1,
			 origPostRating2, postId1);
    int postId3 = wd.insertPost(random.nextInt(wd.NUM_ROUNDS) + 1,
			 0, postId1);

    Assert.assertEquals("insert: post thread rating 1 is incorrect",
			 origPostRating1 + origPostRating2,
			getPostThreadRating(postId1));
    Assert.assertEquals("insert: post thread count 1 is incorrect",
			 3, getPostThreadCount(postId1));

    Assert.assertEquals("insert: post thread rating 2 is incorrect",
			 origPostRating1 + origPostRating2,
			 getPostThreadRating(postId2));
    Assert.assertEquals("insert: post thread count 2 is incorrect",
			 3, getPostThreadCount(postId2));

    Assert.assertEquals("insert: post thread rating 3 is incorrect",
			 origPostRating1 + origPostRating2,
			 getPostThreadRating(postId3));
    Assert.assertEquals("insert: post thread count 2 is incorrect",
			 3, getPostThreadCount(postId3));

    // update rating
    updatePostRating(postId1, newPostRating1);

    // After post 1's rating changes, say from 4 to 1, every post's total must follow (1 + 2 = 3)
    // and the count stays 3.
    Assert.assertEquals("update: post thread rating 1 is incorrect",
			 newPostRating1 + origPostRating2,
			getPostThreadRating(postId1));
    Assert.assertEquals("insert: post thread count 1 is incorrect",
			 3, getPostThreadCount(postId1));
    Assert.assertEquals("update: post thread rating 2 is incorrect",
			 newPostRating1 + origPostRating2,
			getPostThreadRating(postId2));
    Assert.assertEquals("insert: post thread count 2 is incorrect",
			 3, getPostThreadCount(postId2));
    Assert.assertEquals("insert: post thread rating 3 is incorrect",
			 newPostRating1 + origPostRating2,
			getPostThreadRating(postId3));
    Assert.assertEquals("insert: post thread count 2 is incorrect",
			 3, getPostThreadCount(postId3));

    // delete first post
    deleteFrom("posts", postId1);
    // Deleting post 1 must leave posts 2 and 3 counted together, with total equal to post 2's
    // rating (for example 2) and count 2. Deleting post 2 next leaves post 3 alone, with total 0
    // and count 1.
    Assert.assertEquals("delete: post thread rating 2 is incorrect",
			origPostRating2, getPostThreadRating(postId2));
    Assert.assertEquals("insert: post thread count 2 is incorrect",
			 2, getPostThreadCount(postId2));

    // delete second post
    deleteFrom("posts", postId2);
    Assert.assertEquals("delete: post thread rating 3 is incorrect",
			 0, getPostThreadRating(postId3));
    Assert.assertEquals("insert: post thread count 3 is incorrect",
			 1, getPostThreadCount(postId3));

    // delete third post
    deleteFrom("posts", postId3);
  }


  /**
   * Builds two reply chains on one random topic, 1 to 3 to 5 and 2 to 4 to 6. Each top-level
   * comment must be its own root.
   */
  public void testBoardComments()
    throws Exception
  {
    int topicId = random.nextInt(wd.NUM_TOPICS) + 1;
    int commentId1 = wd.insertComment(topicId);
    int commentId2 = wd.insertComment(topicId);
    Assert.assertEquals("insert: comment 1's root is incorrect",
			 commentId1, getCommentRootId(commentId1));
    Assert.assertEquals("insert: comment 2's root is incorrect",
			 commentId2, getCommentRootId(commentId2));

    // Replies pass their parent's id, yet the stored root must be the top of the chain and not the
    // direct parent, as comments 5 and 6 show.
    int commentId3 = wd.insertComment(topicId, commentId1);
    int commentId4 = wd.insertComment(topicId, commentId2);
    Assert.assertEquals("insert: comment 3's root is incorrect",
			 commentId1, getCommentRootId(commentId3));
    Assert.assertEquals("insert: comment 4's root is incorrect",
			 commentId2, getCommentRootId(commentId4));

    int commentId5 = wd.insertComment(topicId, commentId3);
    int commentId6 = wd.insertComment(topicId, commentId4);
    Assert.assertEquals("insert: comment 5's root is incorrect",
			 commentId1, getCommentRootId(commentId5));
    Assert.assertEquals("insert: comment 6's root is incorrect",
			 commentId2, getCommentRootId(commentId6));

    // delete comments
    deleteFrom("comments", commentId3);
    deleteFrom("comments", commentId4);
    // Deleting the middle comments must not change the roots already stored on comments 5 and 6.
    Assert.assertEquals("delete: comment 5's root is incorrect",
			 commentId1, getCommentRootId(commentId5));
    Assert.assertEquals("delete: comment 6's root is incorrect",
			 commentId2, getCommentRootId(commentId6));
    deleteFrom("comments", commentId5);
    deleteFrom("comments", commentId6);
    // The top comments must still be their own roots once their descendants are gone.
    Assert.assertEquals("delete: comment 1's root is incorrect",
			 commentId1, getCommentRootId(commentId1));
    Assert.assertEquals("delete: comment 2's root is incorrect",
			 commentId2, getCommentRootId(commentId2));
    deleteFrom("comments", commentId1);
    deleteFrom("comments", commentId2);
  }



  /**
   * Reads a round's four dates and its grace flag and checks them against the expected chain.
   * Route and send dates both equal routeDate, due equals dueDate, and collect equals due plus the
   * grace period. It returns the collect date so callers can pass it as the next round's
   * routeDate.
   */
  private long checkRoundDates(String message, int roundId,
			       long routeDate, long dueDate)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select route_date, send_date, " +
			  "due_date, collect_date, use_grace_period " +
			  "from rounds where rounds_id = ?");
    st.setInt(1, roundId);
    ResultSet rs = st.executeQuery();
    rs.next();
    long grace_period = 0;
    long route_date = rs.getLong(1);
    long send_date = rs.getLong(2);
    long due_date = rs.getLong(3);
    long collect_date = rs.getLong(4);

    // With the flag set, the grace period is 10% of the span from route to due, clamped to
    // 60000..600000. A span of 500 gives 50 and is raised to 60000; a span of 1000000000 gives
    // 100000000 and is cut to 600000. Without the flag the grace period is 0 and collect equals
    // due.
    if(rs.getBoolean(5)) {
      grace_period = (long)((due_date - route_date) * 0.1);
      if(grace_period < 60000)
	grace_period = 60000;
      else if(grace_period > 600000)
	grace_period = 600000;
    }

    Assert.assertEquals(message + " round route_date", routeDate, route_date);
    Assert.assertEquals(message + " round send_date", routeDate, send_date);
    Assert.assertEquals(message + " round due_date", dueDate, due_date);
    Assert.assertEquals(message + " round collect_date",
			dueDate + grace_period, collect_date);

    return(collect_date);
  }


  /**
   * The round update helpers write one column by id and do not check how many rows changed.
   */
  public void updateRoundDueDate(int roundId, long newDueDate)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update rounds set due_date = ? where rounds_id = ?");
    st.setLong(1, newDueDate);
    st.setInt(2, roundId);
    st.executeUpdate();
  }


  public void updateRoundOrder(int roundId, int newOrder)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update rounds set round_order = ? where rounds_id = ?");
    st.setInt(1, newOrder);
    st.setInt(2, roundId);
    st.executeUpdate();
  }


  public void updateRoundUseGracePeriod(int roundId, boolean useGracePeriod)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update rounds set use_grace_period = ? where rounds_id = ?");
    st.setBoolean(1, useGracePeriod);
    st.setInt(2, roundId);
    st.executeUpdate();
  }


  /**
   * Binds start_date with setInt; the round tests pass small int values such as 1100 and 600.
   */
  public void updateRotisserieStartDate(int rotisserieId, int startDate)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update rotisseries set start_date = ? where rotisseries_id = ?");
    st.setInt(1, startDate);
    st.setInt(2, rotisserieId);
    st.executeUpdate();
  }

  /**
   * Chains three rounds and turns round 2's grace flag off, then on. Round 3's due date is one
   * billion past round 2's, so its span is large enough to reach the 600000 cap whenever its own
   * flag is set.
   */
  public void testRoundUseGracePeriod()
    throws Exception
  {
    long lastCollectDate;
    int startDate = 1000;
    int round1DueDate = startDate + 500;
    int round2DueDate = round1DueDate + 1000;
    int round3DueDate = round2DueDate + 1000000000;

    // create rotisserie, and round
    int rotisserieId = wd.insertRotisserie(new Date(startDate),
					   new Date(startDate), -1);

    // Rounds are inserted as 1, 3, 2 with round_order 0, 20, 10, so the expected chain follows
    // round_order, not insertion order.
    int round1Id = wd.insertRound(rotisserieId, 0, new Date(round1DueDate));
    int round3Id = wd.insertRound(rotisserieId, 20, new Date(round3DueDate));
    int round2Id = wd.insertRound(rotisserieId, 10, new Date(round2DueDate));

    // turn use grace period off
    updateRoundUseGracePeriod(round2Id, false);
    // Each check passes the previous round's collect date as the expected route date. Round 1 is
    // expected to start at the rotisserie start date, 1000.
    lastCollectDate = checkRoundDates("round 1 use grace period 1",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 use grace period 1",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 use grace period 1",
				      round3Id, lastCollectDate, round3DueDate);

    // turn use grace period on
    updateRoundUseGracePeriod(round2Id, true);
    lastCollectDate = checkRoundDates("round 1 use grace period 2",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 use grace period 2",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 use grace period 2",
				      round3Id, lastCollectDate, round3DueDate);

    deleteFrom("rounds", round3Id);
    deleteFrom("rounds", round1Id);
    deleteFrom("rounds", round2Id);
    deleteFrom("rotisseries", rotisserieId);    
  }

  /**
   * Moves the rotisserie start and round 2's due date up and down, reorders round 3 and then
   * deletes it. After each change, every round's route date must still equal its predecessor's
   * collect date.
   */
  public void testRoundDates()
    throws Exception
  {
    long lastCollectDate;
    int startDate = 1000;
    int round1DueDate = startDate + 500;
    int round2DueDate = round1DueDate + 1000;
    int round3DueDate = round2DueDate + 250;

    // create rotisserie, and round
    int rotisserieId = wd.insertRotisserie(new Date(startDate),
					   new Date(startDate), -1);

    // create each round 1,3,2; then create round order 0,20,10
    int round1Id = wd.insertRound(rotisserieId, 0, new Date(round1DueDate));
    int round3Id = wd.insertRound(rotisserieId, 20, new Date(round3DueDate));
    int round2Id = wd.insertRound(rotisserieId, 10, new Date(round2DueDate));

    // Initial chain: start 1000, with due dates 1500, 2500 and 2750.
    lastCollectDate = checkRoundDates("round 1 initial",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 initial",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 initial",
				      round3Id, lastCollectDate, round3DueDate);

    // bump rotisserie start date
    startDate = startDate + 100;
    // The start moves to 1100 here and later to 600. Round 1's route date is expected to follow,
    // and the later rounds through the chain.
    updateRotisserieStartDate(rotisserieId, startDate);

    // check everything
    lastCollectDate = checkRoundDates("round 1 update rotisserie 1",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 update rotisserie 1",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 update rotisserie 1",
				      round3Id, lastCollectDate, round3DueDate);

    // decrease rotisserie start date
    startDate = startDate - 500;
    updateRotisserieStartDate(rotisserieId, startDate);
    lastCollectDate = checkRoundDates("round 1 update rotisserie 2",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 update rotisserie 2",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 update rotisserie 2",
				      round3Id, lastCollectDate, round3DueDate);


    // bump round 2 due date
    round2DueDate = round2DueDate + 100;
    // Round 2's due date goes to 2600 and then 2590. Round 3's route date is expected to track
    // round 2's new collect date each time.
    updateRoundDueDate(round2Id, round2DueDate);

    // check everything
    lastCollectDate = checkRoundDates("round 1 update round due 1",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 update round due 1",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 update round due 1",
				      round3Id, lastCollectDate, round3DueDate);

    // decrease round 2 due date
    round2DueDate = round2DueDate - 10;
    updateRoundDueDate(round2Id, round2DueDate);

    // check everything
    lastCollectDate = checkRoundDates("round 1 update round due 2",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 update round due 2",
				      round2Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 update round due 2",
				      round3Id, lastCollectDate, round3DueDate);


    // change round order (give round three higher precedence
    // than round two)
    updateRoundOrder(round3Id, 5);   // move round three ahead of round two
    updateRoundDueDate(round3Id, round2DueDate);     // change round three's due date
    updateRoundDueDate(round2Id, round3DueDate);     // change round two's due date

    // Round 3 now sorts before round 2 (5 before 10) and carries round 2's due date, so the
    // expected order is 1, 3, 2.
    lastCollectDate = checkRoundDates("round 1 update order 1",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 3 update order 1",
				      round3Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 2 update order 1",
				      round2Id, lastCollectDate, round3DueDate);


    // move round three to have higher precedence than round two,
    // but make no changes to the actual rounds

    updateRoundOrder(round3Id, 4);
    // Order 4 keeps round 3 between round 1 (0) and round 2 (10), so no date may change. The
    // messages here name rounds by position in the chain.
    lastCollectDate = checkRoundDates("round 1 update order 2",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 update order 2",
				      round3Id, lastCollectDate, round2DueDate);
    lastCollectDate = checkRoundDates("round 3 update order 2",
				      round2Id, lastCollectDate, round3DueDate);


    // delete round three
    deleteFrom("rounds", round3Id);

    // With round 3 gone, round 2 must route from round 1's collect date. Its due date is still the
    // value it received in the swap.
    lastCollectDate = checkRoundDates("round 1 delete 1",
				      round1Id, startDate, round1DueDate);
    lastCollectDate = checkRoundDates("round 2 delete 1",
				      round2Id, lastCollectDate, round3DueDate);

    deleteFrom("rounds", round1Id);
    deleteFrom("rounds", round2Id);
    deleteFrom("rotisseries", rotisserieId);    
  }


  /**
   * Asserts a rotisserie's final_rating_date, read as an int.
   */
  private void checkRotisserieFinalRatingDate(String message, int rotisserieId,
					      int expectedFinalRatingDate)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select final_rating_date from rotisseries where rotisseries_id = ?");
    st.setInt(1, rotisserieId);
    ResultSet rs = st.executeQuery();
    rs.next();
    Assert.assertEquals(message, expectedFinalRatingDate, rs.getInt(1));
  }


  /**
   * Sets final_rating_period and requires that exactly one row changed.
   */
  private void updateRotisserieFinalRatingPeriod(int rotisserieId,
						 int newFinalRatingPeriod)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update rotisseries set final_rating_period = ? where rotisseries_id = ?");
    st.setInt(1, newFinalRatingPeriod);
    st.setInt(2, rotisserieId);

    Assert.assertEquals("update failed", 1, st.executeUpdate());
  }

  /**
   * Throws when no post has the id, so testPostThreadRatings stops before checking any totals.
   */
  private void updatePostRating(int postId, int newRating)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("update posts set rating = ? where posts_id = ?");
    st.setInt(1, newRating);
    st.setInt(2, postId);

    if(st.executeUpdate() < 1)
      throw new Exception("failed to update post");
  }


  /**
   * Runs PostgreSQL's vacuum analyze on the connection when one is open.
   */
  private void vacuumDatabase()
    throws Exception
  {
    if(db != null) {
      PreparedStatement st = db.prepareStatement("vacuum analyze");
      st.execute();
    }
  }


  /**
   * Inserts requests for two users on one project, with third arguments 1, 3 and 1. It then
   * repeats the first combination and expects the database to reject it as a duplicate.
   */
  public void testRequestsUniqueTrigger()
    throws Exception
  {
    ArrayList ids = new ArrayList();
    boolean exceptionCaught;

    // user1 is drawn from 1 to NUM_USERS - 1, so user2 = user1 + 1 still names a generated user.
    int user1 = random.nextInt(wd.NUM_USERS - 1) + 1;
    int user2 = user1 + 1;

    int project1 = random.nextInt(wd.NUM_PROJECTS) + 1;

    try {
      // Ids are collected as they are inserted so that the finally block can delete whatever was
      // created, even when an assertion fails.
      ids.add(new Integer(wd.insertRequest(user1, project1, 1)));
      ids.add(new Integer(wd.insertRequest(user1, project1, 3)));
      ids.add(new Integer(wd.insertRequest(user2, project1, 1)));

      exceptionCaught = false;
      try {
	ids.add(new Integer(wd.insertRequest(user1, project1, 1)));
      } catch(WorkingDataException wde) {
	// Matches on the SQLState of a unique violation, so any other error counts as "not thrown".
	exceptionCaught = "23505".equals(((java.sql.SQLException) wde.getCause()).getSQLState());
	// The failed insert aborts the transaction; roll back so the cleanup below can run.
	db.rollback();

      }
      if(!exceptionCaught)
	Assert.fail("exception not thrown");
    } finally {
      // After the rollback in the catch block these deletes may find no rows, and deleteFrom
      // ignores a zero update count.
      for(int i = 0; i < ids.size(); i++)
	deleteFrom("requests", ((Integer)ids.get(i)).intValue());
    }
  }

  /**
   * Builds a rotisserie, a round, a poll with three choices and two new users. It then votes twice
   * for choice 1 and deletes one user, expecting the stored count to go 0, 1, 2 and back to 1.
   */
  public void testPollChoiceUserMapTriggers()
    throws Exception
  {
    int rotisserieId = wd.insertRotisserie();
    int roundId = wd.insertRound(rotisserieId, 0);
    int pollId = wd.insertPoll(roundId);
    wd.insertPollChoice(pollId, "choice0", 0);
    int choice1Id = wd.insertPollChoice(pollId, "choice1", 1);
    wd.insertPollChoice(pollId, "choice2", 2);


    int[] users = wd.insertUsers(2);

    // check that vote was counted
    Assert.assertTrue(checkPollChoiceVotes(choice1Id, 0));
    wd.insertPollVote(choice1Id, users[0]);
    Assert.assertTrue(checkPollChoiceVotes(choice1Id, 1));

    wd.insertPollVote(choice1Id, users[1]);
    Assert.assertTrue(checkPollChoiceVotes(choice1Id, 2));

    // delete user and check that cache is decremented
    deleteFrom("users", users[1]);
    Assert.assertTrue(checkPollChoiceVotes(choice1Id, 1));

    // delete second user
    deleteFrom("users", users[0]);

    deleteFrom("rotisseries", rotisserieId);
  }

  /**
   * Returns whether the stored votes count equals the expected value, so a failing assertTrue
   * shows neither number. The statement is closed once the count has been read.
   */
  private boolean checkPollChoiceVotes(int pollChoiceId, int votes)
    throws Exception
  {
    PreparedStatement st =
      db.prepareStatement("select votes from polls_choices where polls_choices_id = ?");
    st.setInt(1, pollChoiceId);
    ResultSet rs = st.executeQuery();

    rs.next();
    int dbVotes = rs.getInt(1);

    st.close();

    return(votes == dbVotes);
  }

  /**
   * Compares the user's stored namespace project name with the expected one. A null expected value
   * passes only when the column is null.
   */
  public void checkUserNamespaceProjectName(int userId, String projectName)
    throws Exception {

    PreparedStatement st =
      db.prepareStatement("select namespace_projects_name from users where users_id = ?");
    st.setInt(1, userId);
    ResultSet rs = st.executeQuery();

    rs.next();
    String namespaceProjectName = rs.getString(1);

    Assert.assertEquals("namespaceProjectName incorrect", namespaceProjectName, projectName);

  }

  /**
   * Commits first, so the rollback in finally undoes only this test's inserts and updates.
   */
  public void testUserNamespaceProjectName()
    throws Exception
  {
    db.commit();

    try {

      PreparedStatement st;
      ResultSet rs;

      // create two projects
      int projectId1 = wd.insertProject();
      st = db.prepareStatement("select name from projects where projects_id = ?");
      st.setInt(1, projectId1);
      rs = st.executeQuery();
      rs.next();
      String projectName1 = rs.getString(1);

      int projectId2 = wd.insertProject();
      st = db.prepareStatement("select name from projects where projects_id = ?");
      st.setInt(1, projectId2);
      rs = st.executeQuery();
      rs.next();
      String projectName2 = rs.getString(1);

      // The user created with -1 as the last argument is expected to have a null namespace project
      // name. Passing projectId1 must copy that project's current name onto the user.
      int nullProjectUserId = wd.insertUsers(1, -1, -1)[0];
      int projectUserId = wd.insertUsers(1, -1, projectId1)[0];
      checkUserNamespaceProjectName(nullProjectUserId, null);
      checkUserNamespaceProjectName(projectUserId, projectName1);

      // change project 1's name, check user
      String newProjectName1 = "Namespace Project Name Update Test";
      // Renaming project 1 must reach the user's stored name. Pointing the user at project 2
      // afterwards must replace it with project 2's name.
      st =
	db.prepareStatement("update projects set name = ? where projects_id = ?");
      st.setString(1, newProjectName1);
      st.setInt(2, projectId1);
      Assert.assertEquals("update failed", st.executeUpdate(), 1);
      checkUserNamespaceProjectName(projectUserId, newProjectName1);

      // change user's namespace project to project 2, check user
      st =
	db.prepareStatement("update users set namespace_projects_id = ? " +
			    "where users_id = ?");
      st.setInt(1, projectId2);
      st.setInt(2, projectUserId);
      Assert.assertEquals("update failed", st.executeUpdate(), 1);
      checkUserNamespaceProjectName(projectUserId, projectName2);

    } finally {
      // cleanup all changes
      db.rollback();
    }
    
  }
}
