/*
 * Exercises Post reads, builder restrictions, inserts, updates, saves, deletes and ordering
 * against a shared test database. setUp initialises H2O, loads the working data only on the first
 * setUp, and takes the generator's connection. tearDown commits after every test, which also makes
 * the deletes run in finally blocks permanent. The insert, update and save tests create rows
 * through PostTest and delete them again in finally blocks, so each test leaves the table as it
 * found it. The two static helpers fill a Post with insert values or derive update values from the
 * current ones.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasePostTest extends TestCase {

    /**
     * Reusable random number generator.
     */

    protected static Random random = new Random();

    /**
     * Boolean to control whether or not test database needs reloading.
     */

    private static boolean loadWorkingData = true;

    /**
     * Test database connection.
     */

    protected Connection testDb;

    /**
     * Test data generator.
     */

    WorkingDataGenerator workingData;

    public BasePostTest(String testName) {
        super(testName);
    }

    /**
     * Exceptions are printed and rethrown; assertion failures are Errors, so they pass through
     * unprinted, and tearDown still runs.
     */
    public void runBare() throws Throwable {
        setUp();
        try {
            runTest();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }

    /**
     * The static flag means the working data is loaded on the first setUp only; the commit then
     * starts the test from committed data.
     */
    protected void setUp() throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        testDb = workingData.exposeConnection();
        testDb.commit();
    }

    protected void tearDown() throws Exception {
        testDb.commit();
    }

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // Caches the PostTest class in the static field on first use and adds its test methods to
        // the suite.
        suite.addTestSuite(postTestClass == null ? postTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.PostTest")
                : postTestClass);
        return suite;
    }

    public void testPostGet() throws Exception {
        // Depends on the working data containing a post with id 1.
        Post obj = PostQuery.get(new Integer(1), testDb);
        if (obj == null) {
            fail("no obj returned");
        }
        assertEquals("id", new Integer(1), obj.getId());
    }

    /**
     * Requires exactly one matching row whose id is the expected one. Each caller also restricts
     * on that id, so a second match would mean the id filter was ignored, and no match means the
     * column filter rejected the row's own value.
     */
    public void assertObjExists(String message, Integer id, PostQueryBuilder qb) throws Exception {
        ArrayList objs = PostQuery.getList(qb, testDb);
        assertEquals(message + " list length", 1, objs.size());
        assertEquals(message + " id", id, ((Post) objs.get(0)).getId());
    }

    public void testPostQueryBuilder() throws Exception {
        Post obj = PostQuery.get(new Integer(1), testDb);
        // Fetches the row again by the id that the first read returned.
        obj = PostQuery.get(obj.getId(), testDb);
        PostQueryBuilder qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictId(obj.getId());
        assertObjExists("id", obj.getId(), qb);
        // Each block starts with a fresh builder so restrictions from the previous block do not
        // carry over; only the id and one other column are restricted.
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictUserId(obj.getUserId());
        assertObjExists("userId", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictParentPostId(obj.getParentPostId());
        assertObjExists("parentPostId", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        // The title, and the body below, are restricted only when non-null and shorter than 128
        // characters; otherwise the builder filters on id alone.
        if ((obj.getTitle() != null) && (obj.getTitle().length() < 128)) qb.restrictTitle(obj.getTitle());
        assertObjExists("title", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        if ((obj.getBody() != null) && (obj.getBody().length() < 128)) qb.restrictBody(obj.getBody());
        assertObjExists("body", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictSubmittedDate(obj.getSubmittedDate());
        assertObjExists("submittedDate", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictRating(obj.getRating());
        assertObjExists("rating", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictSelfRating(obj.getSelfRating());
        assertObjExists("selfRating", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictRootPostId(obj.getRootPostId());
        assertObjExists("rootPostId", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictThreadRatingTotal(obj.getThreadRatingTotal());
        assertObjExists("threadRatingTotal", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictThreadCount(obj.getThreadCount());
        assertObjExists("threadCount", obj.getId(), qb);
        qb = new PostQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictComment(obj.getComment());
        assertObjExists("comment", obj.getId(), qb);
    }

    /**
     * Fills every writable column with insert values. The millisecond tag makes each title and
     * body differ between calls; "title " plus a 13-digit count is 19 characters. Values over 128
     * characters are cut to 127. Because i is pre-incremented, rating becomes 1 and selfRating
     * becomes 2. Comment starts as false.
     */
    protected static void setBasePostInsertValues(Post obj) {
        int i = 0;
        String tag = Long.toString(System.currentTimeMillis());
        obj.setUserId(new Integer(1));
        obj.setParentPostId(new Integer(1));
        obj.setRoundId(new Integer(1));
        String testString = "title " + tag;
        if (testString.length() > 128) {
            testString = testString.substring(0, 127);
        }
        obj.setTitle(testString);
        testString = "body " + tag;
        if (testString.length() > 128) {
            testString = testString.substring(0, 127);
        }
        obj.setBody(testString);
        obj.setSubmittedDate(new Date());
        obj.setRating(new Integer(++i));
        obj.setSelfRating(new Integer(++i));
        obj.setComment(new Boolean(false));
    }

    /**
     * Delegates to PostTest.insertPost using this test's connection.
     */
    protected Post insertPost() throws Exception {
        return PostTest.insertPost(testDb);
    }

    public void testDeletePost() throws Exception {
        Post obj = insertPost();
        Integer id = obj.getId();
        // The delete is committed before the lookup so the missing row is visible in committed
        // data.
        PostQuery.delete(obj, testDb);
        testDb.commit();
        boolean caughtException = false;
        try {
            PostQuery.get(id, testDb);
        } catch (PostNotFoundException e) {
            caughtException = true;
        }
        // Deletion is confirmed only by PostNotFoundException. When get returns normally,
        // assertNull is handed a non-null string, which makes the test fail.
        if (!caughtException) assertNull("deleted obj still exists");
    }

    /**
     * Inserts a row, reads it back, and compares each field. The submitted date only has to match
     * within 1000 ms. The finally block deletes the row even when an assertion fails, and tearDown
     * commits that delete.
     */
    public void testPostInsert() throws Exception {
        Post obj = insertPost();
        try {
            Post compObj = PostQuery.get(obj.getId(), testDb);
            assertEquals("posts_id", obj.getId(), compObj.getId());
            assertEquals("users_id", obj.getUserId(), compObj.getUserId());
            assertEquals("parent_posts_id", obj.getParentPostId(), compObj.getParentPostId());
            assertEquals("rounds_id", obj.getRoundId(), compObj.getRoundId());
            assertEquals("title", obj.getTitle(), compObj.getTitle());
            assertEquals("body", obj.getBody(), compObj.getBody());
            H2OAssert.assertWithin("submitted_date", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);
            assertEquals("rating", obj.getRating(), compObj.getRating());
            assertEquals("self_rating", obj.getSelfRating(), compObj.getSelfRating());
            assertEquals("ad_hoc", obj.getComment(), compObj.getComment());
        } catch (Exception e) {
            throw (e);
        } finally {
            PostQuery.delete(obj, testDb);
        }
    }

    /**
     * Derives values from the current ones, so rating, selfRating and comment must already be
     * non-null or the unboxing throws a NullPointerException. For example, rating 1 becomes 2,
     * selfRating 2 becomes 3, comment false becomes true, and "title x" becomes "Utitle x". A
     * prefixed string over 128 characters is cut to 127.
     */
    protected static void setBasePostUpdateValues(Post obj) {
        obj.setUserId(new Integer(2));
        obj.setParentPostId(new Integer(2));
        obj.setRoundId(new Integer(2));
        String newString = "U" + obj.getTitle();
        if (newString.length() > 128) {
            newString = newString.substring(0, 127);
        }
        obj.setTitle(newString);
        newString = "U" + obj.getBody();
        if (newString.length() > 128) {
            newString = newString.substring(0, 127);
        }
        obj.setBody(newString);
        obj.setSubmittedDate(new Date());
        obj.setRating(new Integer(obj.getRating().intValue() + 1));
        obj.setSelfRating(new Integer(obj.getSelfRating().intValue() + 1));
        obj.setComment(new Boolean(!obj.getComment().booleanValue()));
    }

    /**
     * Updates a freshly inserted row, commits, and compares the stored copy with the object field
     * by field. The finally block removes the row whatever the outcome.
     */
    public void testPostUpdate() throws Exception {
        Post obj = insertPost();
        try {
            PostTest.setPostUpdateValues(obj);
            PostQuery.update(obj, testDb);
            testDb.commit();
            Post compObj = PostQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                fail("unable to find updated object");
            }
            assertEquals("id", obj.getId(), compObj.getId());
            assertEquals("userId", obj.getUserId(), compObj.getUserId());
            assertEquals("parentPostId", obj.getParentPostId(), compObj.getParentPostId());
            assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            assertEquals("title", obj.getTitle(), compObj.getTitle());
            assertEquals("body", obj.getBody(), compObj.getBody());
            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);
            assertEquals("rating", obj.getRating(), compObj.getRating());
            assertEquals("selfRating", obj.getSelfRating(), compObj.getSelfRating());
            assertEquals("comment", obj.getComment(), compObj.getComment());
        } catch (Exception e) {
            throw (e);
        } finally {
            PostQuery.delete(obj, testDb);
        }
    }

    /**
     * Covers both paths of save. obj already has an id from the insert, and the asserts expect the
     * row to be updated in place. newObj starts without an id, and the asserts expect save to
     * insert it and set its id. Both rows are deleted in the finally block.
     */
    public void testPostSave() throws Exception {
        Post obj = insertPost();
        Post newObj = new Post();
        try {
            PostTest.setPostUpdateValues(obj);
            PostQuery.save(obj, testDb);
            testDb.commit();
            Post compObj = PostQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                fail("Unable to find saved (updated) object");
            }
            assertEquals("id", obj.getId(), compObj.getId());
            assertEquals("userId", obj.getUserId(), compObj.getUserId());
            assertEquals("parentPostId", obj.getParentPostId(), compObj.getParentPostId());
            assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            assertEquals("title", obj.getTitle(), compObj.getTitle());
            assertEquals("body", obj.getBody(), compObj.getBody());
            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);
            assertEquals("rating", obj.getRating(), compObj.getRating());
            assertEquals("selfRating", obj.getSelfRating(), compObj.getSelfRating());
            assertEquals("comment", obj.getComment(), compObj.getComment());
            PostTest.setPostInsertValues(newObj);
            PostQuery.save(newObj, testDb);
            testDb.commit();
            // The lookup uses the id that save is expected to have set on newObj.
            Post compNewObj = PostQuery.get(newObj.getId(), testDb);
            if (compNewObj == null) {
                fail("Unable to find saved (inserted) object.");
            }
            assertEquals("id", newObj.getId(), compNewObj.getId());
            assertEquals("userId", newObj.getUserId(), compNewObj.getUserId());
            assertEquals("parentPostId", newObj.getParentPostId(), compNewObj.getParentPostId());
            assertEquals("roundId", newObj.getRoundId(), compNewObj.getRoundId());
            assertEquals("title", newObj.getTitle(), compNewObj.getTitle());
            assertEquals("body", newObj.getBody(), compNewObj.getBody());
            H2OAssert.assertWithin("submittedDate", newObj.getSubmittedDate().getTime(), compNewObj.getSubmittedDate().getTime(), 1000L);
            assertEquals("rating", newObj.getRating(), compNewObj.getRating());
            assertEquals("selfRating", newObj.getSelfRating(), compNewObj.getSelfRating());
            assertEquals("comment", newObj.getComment(), compNewObj.getComment());
        } catch (Exception e) {
            throw (e);
        } finally {
            PostQuery.delete(obj, testDb);
            PostQuery.delete(newObj, testDb);
        }
    }

    /**
     * Each block restricts ids to below 100, orders by one column, takes up to 10 rows, and checks
     * that adjacent values never decrease. For example, ids 3, 5, 4 fail at row 2 with "(5 / 4)".
     * Rows whose current value is null are skipped.
     */
    public void testPostOrderBy() throws Exception {
        PostQueryBuilder qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));
        ArrayList objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getId();
            Integer prev = ((Post) objs.get(i - 1)).getId();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByUserId();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getUserId();
            Integer prev = ((Post) objs.get(i - 1)).getUserId();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("UserId sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByParentPostId();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getParentPostId();
            Integer prev = ((Post) objs.get(i - 1)).getParentPostId();
            // This block also skips the pair when the previous value is null.
            if (cur != null && prev != null && cur.compareTo(prev) < 0) {
                fail("ParentPostId sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByRoundId();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getRoundId();
            Integer prev = ((Post) objs.get(i - 1)).getRoundId();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("RoundId sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByRating();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getRating();
            Integer prev = ((Post) objs.get(i - 1)).getRating();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("Rating sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderBySelfRating();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getSelfRating();
            Integer prev = ((Post) objs.get(i - 1)).getSelfRating();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("SelfRating sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByRootPostId();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getRootPostId();
            Integer prev = ((Post) objs.get(i - 1)).getRootPostId();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("RootPostId sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByThreadRatingTotal();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getThreadRatingTotal();
            Integer prev = ((Post) objs.get(i - 1)).getThreadRatingTotal();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("ThreadRatingTotal sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
        qb = new PostQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByThreadCount();
        qb.setRowLimit(new Integer(10));
        objs = PostQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Post) objs.get(i)).getThreadCount();
            Integer prev = ((Post) objs.get(i - 1)).getThreadCount();
            if (cur != null && cur.compareTo(prev) < 0) {
                fail("ThreadCount sort failed at row " + i + "(" + prev + " / " + cur + ")");
            }
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an Error so suite() can call this inside its
     * static expression.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily filled by suite() and reused on later calls.
     */
    static Class postTestClass;

}
