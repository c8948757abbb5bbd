/*
 * JUnit 3 tests that read RotisserieProjectInvitationSummary rows from the working data and check
 * each RotisserieProjectInvitationSummaryQueryBuilder restriction against a real row. setUp
 * initialises H2O, loads the working data once per JVM through this class's static flag and takes
 * the connection; tearDown commits. The query builder test reads one row, then restricts a fresh
 * builder to each of its column values in turn, covering ids, names and dates, and asserts a
 * match. Names are compared through upper-cased CaseInsensitiveString values. No rows are written.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseRotisserieProjectInvitationSummaryTest extends TestCase {
    protected static Random random = new Random();
    /**
     * Separate from the flags in the other test classes, so the first test of this class calls
     * load() again.
     */
    private static boolean loadWorkingData=true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseRotisserieProjectInvitationSummaryTest(String name) {
        super(name);
    }

    public void runBare() throws Throwable {
        // setUp sits outside the try, so a failing setUp skips tearDown. Inside the try,
        // Exceptions are printed and rethrown, and tearDown always runs.
        setUp();
        try {
            runTest();
        } catch ( Exception e ) {
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }

    protected void setUp() throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator();
        if ( loadWorkingData ) {
            workingData.load();
            loadWorkingData=false;
        }
        testDb = workingData.exposeConnection();
        // Commits at the start; tearDown commits again at the end.
        testDb.commit();
    }

    protected void tearDown() throws Exception {
        testDb.commit();
    }

    static Class rotisserieProjectInvitationSummaryTestClass;

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // Resolves the RotisserieProjectInvitationSummaryTest subclass by name on first use,
        // caches it, and builds the suite from it.
        suite.addTestSuite( rotisserieProjectInvitationSummaryTestClass == null ? (rotisserieProjectInvitationSummaryTestClass = classForName( "edu.harvard.law.cyber.h2o.db.orb.test.RotisserieProjectInvitationSummaryTest" )) : rotisserieProjectInvitationSummaryTestClass );
        return suite;
    }

    //
    //  assertObjExists
    //
    public void assertObjExists( String message, RotisserieProjectInvitationSummaryQueryBuilder qb ) throws Exception {
        // Capping the result at one row means the length check proves only that at least one row
        // matches. The builder passed in is changed by this call.
        qb.setRowLimit( new Integer(1) );
        ArrayList objs = RotisserieProjectInvitationSummaryQuery.getList( qb, testDb );
        Assert.assertEquals( message+" list length", 1, objs.size() );
        
    }

    //
    //  testRotisserieProjectInvitationSummaryQueryBuilder (Select)
    //
    public void testRotisserieProjectInvitationSummaryQueryBuilder () throws Exception {
        RotisserieProjectInvitationSummaryQueryBuilder qb;

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.setRowLimit( new Integer(1) );
        ArrayList objs = RotisserieProjectInvitationSummaryQuery.getList( qb, testDb );
        // With no row in the summary, the test ends with a plain Exception before any restriction
        // is tried.
        if ( objs.size() < 1 ) throw new Exception( "unable to find any RotisserieProjectInvitationSummary rows" );
        RotisserieProjectInvitationSummary obj = (RotisserieProjectInvitationSummary) objs.get(0);

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        // Each block starts a new builder, so only one column is restricted at a time. The value
        // comes from the sample row, so that row should match.
        qb.restrictRequestId( obj.getRequestId() );
        assertObjExists( "requestId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.restrictIssuerUserId( obj.getIssuerUserId() );
        assertObjExists( "issuerUserId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        // A null name, or one of 128 characters or more, adds no restriction, so the check then
        // passes on any row.
        if ( obj.getIssuerUserName() != null && obj.getIssuerUserName().toString() != null && obj.getIssuerUserName().toString().length() < 128 )
                qb.restrictIssuerUserName( new CaseInsensitiveString(obj.getIssuerUserName().toString().toUpperCase()) );
        assertObjExists( "issuerUserName", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.restrictJoinerProjectId( obj.getJoinerProjectId() );
        assertObjExists( "joinerProjectId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        if ( obj.getJoinerProjectName() != null && obj.getJoinerProjectName().toString() != null && obj.getJoinerProjectName().toString().length() < 128 )
                qb.restrictJoinerProjectName( new CaseInsensitiveString(obj.getJoinerProjectName().toString().toUpperCase()) );
        assertObjExists( "joinerProjectName", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.restrictActivityRotisserieId( obj.getActivityRotisserieId() );
        assertObjExists( "activityRotisserieId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        if ( obj.getActivityRotisserieName() != null && obj.getActivityRotisserieName().toString() != null && obj.getActivityRotisserieName().toString().length() < 128 )
                qb.restrictActivityRotisserieName( new CaseInsensitiveString(obj.getActivityRotisserieName().toString().toUpperCase()) );
        assertObjExists( "activityRotisserieName", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        // The start date is restricted to the exact value read from the sample row.
        qb.restrictActivityRotisserieStartDate( obj.getActivityRotisserieStartDate() );
        assertObjExists( "activityRotisserieStartDate", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.restrictActivityRotisserieProjectId( obj.getActivityRotisserieProjectId() );
        assertObjExists( "activityRotisserieProjectId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        if ( obj.getActivityRotisserieProjectName() != null && obj.getActivityRotisserieProjectName().toString() != null && obj.getActivityRotisserieProjectName().toString().length() < 128 )
                qb.restrictActivityRotisserieProjectName( new CaseInsensitiveString(obj.getActivityRotisserieProjectName().toString().toUpperCase()) );
        assertObjExists( "activityRotisserieProjectName", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        qb.restrictActivityRotisserieOwnerUserId( obj.getActivityRotisserieOwnerUserId() );
        assertObjExists( "activityRotisserieOwnerUserId", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        if ( obj.getActivityRotisserieOwnerUserName() != null && obj.getActivityRotisserieOwnerUserName().toString() != null && obj.getActivityRotisserieOwnerUserName().toString().length() < 128 )
                qb.restrictActivityRotisserieOwnerUserName( new CaseInsensitiveString(obj.getActivityRotisserieOwnerUserName().toString().toUpperCase()) );
        assertObjExists( "activityRotisserieOwnerUserName", qb );

        qb = new RotisserieProjectInvitationSummaryQueryBuilder();
        // lastUpdated is likewise restricted to the exact value read from the sample row.
        qb.restrictLastUpdated( obj.getLastUpdated() );
        assertObjExists( "lastUpdated", qb );

    }

    //
    //  testRotisserieProjectInvitationSummaryOrderBy
    //
    public void testRotisserieProjectInvitationSummaryOrderBy() throws Exception {
    }

    //
    //  classForName
    //
    static Class classForName(String className) {
        Class clazz=null;
        try {
            clazz = Class.forName( className );
        } catch (ClassNotFoundException e) {
            // Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so suite()
            // declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }
}
