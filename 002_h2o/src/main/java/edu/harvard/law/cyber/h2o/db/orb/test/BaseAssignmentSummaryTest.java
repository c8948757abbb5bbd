/*
 * Checks the query layer for assignment summary rows against a shared working data set. setUp
 * initialises H2O, loads the working data once per JVM through a static flag, and takes the
 * generator's connection, and tearDown commits that connection. The builder test reads any one
 * row, then for each column builds a fresh AssignmentSummaryQueryBuilder restricted to that row's
 * value and asks assertObjExists for a match. suite() gathers the tests of the
 * AssignmentSummaryTest class, which it finds by name and caches in a static field.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseAssignmentSummaryTest extends TestCase {

    /* Common SetUp/TearDown Methods*/
    protected static Random random = new Random();
    /**
     * Static, so it outlives the new instance JUnit makes for each test method: the first setUp
     * loads the working data and every later setUp reuses it.
     */
    private static boolean loadWorkingData = true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseAssignmentSummaryTest(String s) {
        super(s);
    }

    @Override
    public void runBare() throws Throwable{
        // setUp sits outside the try, so if it throws, tearDown is skipped and the error
        // propagates unchanged.
        setUp();
        try {
            runTest();
        } catch (Exception e) {
            // Exceptions are printed and then rethrown unchanged; Errors and other Throwables skip
            // this catch but still reach tearDown through the finally.
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }

    @Override
    protected void setUp() throws Exception {
        // H2O.init() runs before every test; only the data load below is guarded by the static
        // flag.
        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        testDb = workingData.exposeConnection();
        // Committing right away ends any open transaction on the shared connection, so each test
        // starts from committed state.
        testDb.commit();
    }

    @Override
    protected void tearDown() throws Exception {
        // Commits whatever the test left pending on the shared connection.
        testDb.commit();
    }

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // The class is resolved by name on the first call and cached in
        // assignmentSummaryTestClass, and later calls reuse it.
        suite.addTestSuite(assignmentSummaryTestClass == null
                ? (assignmentSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.AssignmentSummaryTest"))
                : assignmentSummaryTestClass);
        return suite;
    }

    public void assertObjExists(String message, AssignmentSummaryQueryBuilder qb) throws Exception {
        // The row limit of 1 is set on the caller's builder, so the list holds at most one row and
        // the size check of 1 passes whenever any row matches.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = AssignmentSummaryQuery.getList(qb, testDb);
        assertEquals(message + " list length", 1, objs.size());
    }

    /**
     * Tests AssignmentSummaryQueryBuilder restrict methods
     */
    public void testAssignmentSummaryQueryBuilder() throws Exception {
        // Any one row serves as the source of values: with a limit of 1 the query returns
        // whichever row comes first, and an empty result aborts the test with an exception.
        AssignmentSummaryQueryBuilder qb = new AssignmentSummaryQueryBuilder();
        qb.setRowLimit(new Integer(1));
        ArrayList objs = AssignmentSummaryQuery.getList(qb, testDb);
        if (objs.size() < 1) {
            throw new Exception("unable to find any AssignmentSummary rows");
        }
        AssignmentSummary obj = (AssignmentSummary) objs.get(0);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAssigneeUserId(obj.getAssigneeUserId());
        assertObjExists("assigneeUserId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        // Name columns are upper-cased and wrapped in CaseInsensitiveString, so the match only
        // succeeds if the restriction ignores case. The restriction is added only for a non-null
        // value shorter than 128 characters; otherwise the builder stays unrestricted and the
        // check passes on any row.
        if (obj.getAssigneeName()!=null && obj.getAssigneeName().toString()!=null && obj.getAssigneeName().toString().length()<128) {
            qb.restrictAssigneeName(new CaseInsensitiveString(obj.getAssigneeName().toString().toUpperCase()));
        }
        assertObjExists("assigneeName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictPostId(obj.getPostId());
        assertObjExists("postId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictPostAuthorId(obj.getPostAuthorId());
        assertObjExists("postAuthorId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        // Plain String columns use the same null and length guard but are matched with the value
        // as read, without any change of case.
        if (obj.getPostAuthorName()!=null && obj.getPostAuthorName().length()<128) {
            qb.restrictPostAuthorName(obj.getPostAuthorName());
        }
        assertObjExists("postAuthorName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getPostTitle()!=null && obj.getPostTitle().length()<128) {
            qb.restrictPostTitle(obj.getPostTitle());
        }
        assertObjExists("postTitle", qb);

        qb = new AssignmentSummaryQueryBuilder();
        // Unguarded columns such as ids, dates and ratings are restricted to whatever value the
        // row holds, null included.
        qb.restrictPostSubmittedDate(obj.getPostSubmittedDate());
        assertObjExists("postSubmittedDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictPostRating(obj.getPostRating());
        assertObjExists("postRating", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getPostBody()!=null && obj.getPostBody().length()<128) {
            qb.restrictPostBody(obj.getPostBody());
        }
        assertObjExists("postBody", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictPostRoundId(obj.getPostRoundId());
        assertObjExists("postRoundId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictDueDate(obj.getDueDate());
        assertObjExists("dueDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getRoundQuestion()!=null && obj.getRoundQuestion().length()<128) {
            qb.restrictRoundQuestion(obj.getRoundQuestion());
        }
        assertObjExists("roundQuestion", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getRotisserieQuestion()!=null && obj.getRotisserieQuestion().length()<128) {
            qb.restrictRotisserieQuestion(obj.getRotisserieQuestion());
        }
        assertObjExists("rotisserieQuestion", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictRotisserieId(obj.getRotisserieId());
        assertObjExists("rotisserieId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getRotisserieName()!=null && obj.getRotisserieName().toString()!=null && obj.getRotisserieName().toString().length()<128) {
            qb.restrictRotisserieName(new CaseInsensitiveString(obj.getRotisserieName().toString().toUpperCase()));
        }
        assertObjExists("rotisserieName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictRotisserieFinalRatingDate(obj.getRotisserieFinalRatingDate());
        assertObjExists("rotisserieFinalRatingDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictProjectOwnerUserId(obj.getProjectOwnerUserId());
        assertObjExists("projectOwnerUserId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getProjectOwnerName()!=null && obj.getProjectOwnerName().toString()!=null && obj.getProjectOwnerName().toString().length()<128) {
            qb.restrictProjectOwnerName(new CaseInsensitiveString(obj.getProjectOwnerName().toString().toUpperCase()));
        }
        assertObjExists("projectOwnerName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictProjectId(obj.getProjectId());
        assertObjExists("projectId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getProjectName()!=null && obj.getProjectName().toString()!=null && obj.getProjectName().toString().length()<128) {
            qb.restrictProjectName(new CaseInsensitiveString(obj.getProjectName().toString().toUpperCase()));
        }
        assertObjExists("projectName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictProjectStartDate(obj.getProjectStartDate());
        assertObjExists("projectStartDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictTopicId(obj.getTopicId());
        assertObjExists("topicId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getTopicName()!=null && obj.getTopicName().toString()!=null && obj.getTopicName().toString().length()<128) {
            qb.restrictTopicName(new CaseInsensitiveString(obj.getTopicName().toString().toUpperCase()));
        }
        assertObjExists("topicName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictTopicStartDate(obj.getTopicStartDate());
        assertObjExists("topicStartDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAssignmentId(obj.getAssignmentId());
        assertObjExists("assignmentId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAssignmentType(obj.getAssignmentType());
        assertObjExists("assignmentType", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAssignmentSubmittedDate(obj.getAssignmentSubmittedDate());
        assertObjExists("assignmentSubmittedDate", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAuthorId(obj.getAuthorId());
        assertObjExists("authorId", qb);

        qb = new AssignmentSummaryQueryBuilder();
        if (obj.getAuthorName()!=null && obj.getAuthorName().toString()!=null && obj.getAuthorName().toString().length()<128) {
            qb.restrictAuthorName(new CaseInsensitiveString(obj.getAuthorName().toString().toUpperCase()));
        }
        assertObjExists("authorName", qb);

        qb = new AssignmentSummaryQueryBuilder();
        qb.restrictAvailablePoints(obj.getAvailablePoints());
        assertObjExists("availablePoints", qb);
    }

    public void testAssignmentSummaryOrderBy() throws Exception {
    }

    /* Common Private Methods */

    static Class assignmentSummaryTestClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the
     * same message, so suite() needs no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
