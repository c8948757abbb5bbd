/*
 * Checks that PostSummaryQueryBuilder can filter rows in a shared test database on each of its
 * columns. setUp initialises H2O, loads the working data on the first setUp only, then takes the
 * generator's connection. testPostSummaryQueryBuilder reads any one row and, for each column,
 * builds a fresh builder restricted to that row's value and runs it through assertObjExists.
 * tearDown commits after every test.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PostSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasePostSummaryTest extends TestCase {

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

    public BasePostSummaryTest(String testName) {
        super(testName);
    }

    /**
     * Overrides the JUnit order of setUp, test and tearDown so an Exception is printed before it
     * is rethrown. JUnit assertion failures are Errors rather than Exceptions, so they pass
     * through without being printed, and tearDown still runs through the finally block.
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
     * The commit ends anything the load or an earlier test left open, so each test starts from
     * committed data.
     */
    protected void setUp() throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator();
        // The flag is static, so the data is loaded once per class loader and later test instances
        // reuse it.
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
        // Caches the class in the static field on first use; the suite holds PostSummaryTest's
        // methods, not only this class's.
        suite.addTestSuite(postSummaryTestClass == null ? postSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.PostSummaryTest")
                : postSummaryTestClass);
        return suite;
    }

    public void assertObjExists(String message, PostSummaryQueryBuilder qb) throws Exception {
        // With a limit of 1 the list can hold at most one row, so the check passes whenever the
        // restriction matches at least one row.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = PostSummaryQuery.getList(qb, testDb);
        assertEquals(message + " list length", 1, objs.size());
    }

    public void testPostSummaryQueryBuilder() throws Exception {
        PostSummaryQueryBuilder qb = new PostSummaryQueryBuilder();
        qb.setRowLimit(new Integer(1));
        ArrayList objs = PostSummaryQuery.getList(qb, testDb);
        // Every later restriction relies on this sample row, so an empty table stops the test
        // here.
        if (objs.size() < 1) {
            throw new Exception("unable to find any PostSummary rows");
        }
        PostSummary obj = (PostSummary) objs.get(0);
        qb = new PostSummaryQueryBuilder();
        qb.restrictPostId(obj.getPostId());
        assertObjExists("postId", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictUserId(obj.getUserId());
        assertObjExists("userId", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictParentPostId(obj.getParentPostId());
        assertObjExists("parentPostId", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", qb);
        qb = new PostSummaryQueryBuilder();
        // When the title is null or 128 characters or longer, the builder has no restriction and
        // the check only proves that some row exists; the body check below works the same way.
        if ((obj.getTitle() != null) && (obj.getTitle().length() < 128)) qb.restrictTitle(obj.getTitle());
        assertObjExists("title", qb);
        qb = new PostSummaryQueryBuilder();
        if ((obj.getBody() != null) && (obj.getBody().length() < 128)) qb.restrictBody(obj.getBody());
        assertObjExists("body", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictSubmittedDate(obj.getSubmittedDate());
        assertObjExists("submittedDate", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictPostRating(obj.getPostRating());
        assertObjExists("postRating", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictPostSelfRating(obj.getPostSelfRating());
        assertObjExists("postSelfRating", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictRoundOrder(obj.getRoundOrder());
        assertObjExists("roundOrder", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictRootPostId(obj.getRootPostId());
        assertObjExists("rootPostId", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictRotisserieId(obj.getRotisserieId());
        assertObjExists("rotisserieId", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictThreadRatingTotal(obj.getThreadRatingTotal());
        assertObjExists("threadRatingTotal", qb);
        qb = new PostSummaryQueryBuilder();
        qb.restrictThreadCount(obj.getThreadCount());
        assertObjExists("threadCount", qb);
    }

    public void testPostSummaryOrderBy() throws Exception {}

    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit inside the static
     * expression in suite().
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
    static Class postSummaryTestClass;

}
