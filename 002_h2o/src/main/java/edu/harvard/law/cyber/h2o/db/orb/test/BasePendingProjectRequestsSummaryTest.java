/*
 * Tests the PendingProjectRequestsSummary query builder by filtering on values taken from a real
 * row. It fetches any one row, then for each column builds a fresh builder restricted to that
 * row's value and asserts that a capped query still finds a match. setUp and tearDown share the
 * working-data loading and commit pattern of the other base tests, and suite() runs the
 * PendingProjectRequestsSummaryTest subclass by name. Only query-builder restriction is exercised;
 * the order-by test has no body.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PendingProjectRequestsSummary;
import edu.harvard.law.cyber.h2o.db.orb.PendingProjectRequestsSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PendingProjectRequestsSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasePendingProjectRequestsSummaryTest extends TestCase {
    protected static Random random = new Random ();
    /**
     * Static, so the working data is loaded by the first setUp only.
     */
    private static boolean loadWorkingData = true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BasePendingProjectRequestsSummaryTest (String name) {
        super (name);
    }

    /**
     * A failure is printed before it is rethrown. tearDown runs after any test whose setUp
     * completed.
     */
    public void runBare () throws Throwable {
        setUp ();

        try {
            runTest ();
        } catch (Throwable e) {
            e.printStackTrace ();
            throw e;
        } finally {
            tearDown ();
        }
    }

    protected void setUp () throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator ();

        if (loadWorkingData) {
            workingData.load ();
            loadWorkingData = false;
        }

        testDb = workingData.exposeConnection ();
        // Commits on the shared connection so each test starts from committed state.
        testDb.commit ();
    }

    protected void tearDown () throws Exception {
        testDb.commit ();
    }

    static Class pendingProjectRequestsSummaryTestClass;

    public static TestSuite suite () {

        TestSuite suite = new TestSuite ();
        // The subclass class is looked up once and cached in the static field.
        suite.addTestSuite ((pendingProjectRequestsSummaryTestClass ==
                             null) ? (pendingProjectRequestsSummaryTestClass =
                                          classForName (
                                      "edu.harvard.law.cyber.h2o.db.orb.test.PendingProjectRequestsSummaryTest"))
                            : pendingProjectRequestsSummaryTestClass);
        return suite;
    }

    public void assertObjExists (String message,
                                 PendingProjectRequestsSummaryQueryBuilder qb)
    throws Exception {
        // With the row limit of 1, a length of 1 means at least one row matched; it does not show
        // that the match is unique.
        qb.setRowLimit (new Integer (1));

        ArrayList objs = PendingProjectRequestsSummaryQuery.getList (qb, this.testDb);
        Assert.assertEquals (message + " list length", 1, objs.size ());
    }

    public void testPendingProjectRequestsSummaryQueryBuilder () throws Exception {
        PendingProjectRequestsSummaryQueryBuilder qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.setRowLimit (new Integer (1));

        ArrayList objs = PendingProjectRequestsSummaryQuery.getList (qb, this.testDb);

        // Throws a plain Exception, so an empty summary is reported as an error rather than an
        // assertion failure.
        if (objs.size () < 1) {
            throw new Exception (
                "unable to find any PendingProjectRequestsSummary rows");
        }

        PendingProjectRequestsSummary obj = (PendingProjectRequestsSummary) (objs.get (0));
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        // Each column gets a fresh builder, so restrictions never stack across checks.
        qb.restrictRequestId (obj.getRequestId ());
        assertObjExists ("requestId", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.restrictProjectId (obj.getProjectId ());
        assertObjExists ("projectId", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.restrictJoinerUserId (obj.getJoinerUserId ());
        assertObjExists ("joinerUserId", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();

        // A null or long project name leaves this builder unrestricted, and any row satisfies the
        // check.
        if ((obj.getProjectName () != null) &&
                (obj.getProjectName ().length () < 128)) {
            qb.restrictProjectName (obj.getProjectName ());
        }

        assertObjExists ("projectName", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.restrictLeaderUserId (obj.getLeaderUserId ());
        assertObjExists ("leaderUserId", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.restrictOwnerUserId (obj.getOwnerUserId ());
        assertObjExists ("ownerUserId", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();

        // The same length guard applies to the request message.
        if ((obj.getRequestMessage () != null) &&
                (obj.getRequestMessage ().length () < 128)) {
            qb.restrictRequestMessage (obj.getRequestMessage ());
        }

        assertObjExists ("requestMessage", qb);
        qb = new PendingProjectRequestsSummaryQueryBuilder ();
        qb.restrictRequestDate (obj.getRequestDate ());
        assertObjExists ("requestDate", qb);
    }

    /**
     * Has no body, so it always passes.
     */
    public void testPendingProjectRequestsSummaryOrderBy () throws Exception {
    }

    /**
     * Converts the missing-class exception into an Error, so it can be used inside suite()'s
     * conditional expression.
     */
    static Class classForName (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
