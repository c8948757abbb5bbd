/*
 * JUnit 3 tests that read RotisserieInvitedProjectSummary rows from the working data and check
 * that RotisserieInvitedProjectSummaryQueryBuilder restrictions find them. setUp initialises H2O,
 * loads the working data once per JVM through a static flag and takes its connection; tearDown
 * commits. The query builder test fetches one row, then restricts a fresh builder to each of that
 * row's column values in turn and asserts that a row comes back. No rows are written.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseRotisserieInvitedProjectSummaryTest extends TestCase {
    protected static Random random = new Random();
    /**
     * This class has its own static flag, separate from the other test classes, so the first test
     * of each class calls load().
     */
    private static boolean loadWorkingData=true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseRotisserieInvitedProjectSummaryTest(String name) {
        super(name);
    }

    public void runBare() throws Throwable {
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
        testDb.commit();
    }

    protected void tearDown() throws Exception {
        testDb.commit();
    }

    static Class rotisserieInvitedProjectSummaryTestClass;

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // Resolves the RotisserieInvitedProjectSummaryTest subclass by name, caches it, and builds
        // the suite from it.
        suite.addTestSuite( rotisserieInvitedProjectSummaryTestClass == null ? (rotisserieInvitedProjectSummaryTestClass = classForName( "edu.harvard.law.cyber.h2o.db.orb.test.RotisserieInvitedProjectSummaryTest" )) : rotisserieInvitedProjectSummaryTestClass );
        return suite;
    }

    //
    //  assertObjExists
    //
    public void assertObjExists( String message, RotisserieInvitedProjectSummaryQueryBuilder qb ) throws Exception {
        // With a limit of 1 the list holds at most one row, so the check proves only that the
        // restriction matches something, not that the match is unique. The caller's builder is
        // changed.
        qb.setRowLimit( new Integer(1) );
        ArrayList objs = RotisserieInvitedProjectSummaryQuery.getList( qb, testDb );
        Assert.assertEquals( message+" list length", 1, objs.size() );
        
    }

    //
    //  testRotisserieInvitedProjectSummaryQueryBuilder (Select)
    //
    public void testRotisserieInvitedProjectSummaryQueryBuilder () throws Exception {
        RotisserieInvitedProjectSummaryQueryBuilder qb;

        qb = new RotisserieInvitedProjectSummaryQueryBuilder();
        qb.setRowLimit( new Integer(1) );
        ArrayList objs = RotisserieInvitedProjectSummaryQuery.getList( qb, testDb );
        // Needs at least one row in the working data; otherwise the test stops with a plain
        // Exception.
        if ( objs.size() < 1 ) throw new Exception( "unable to find any RotisserieInvitedProjectSummary rows" );
        RotisserieInvitedProjectSummary obj = (RotisserieInvitedProjectSummary) objs.get(0);

        qb = new RotisserieInvitedProjectSummaryQueryBuilder();
        qb.restrictProjectId( obj.getProjectId() );
        assertObjExists( "projectId", qb );

        qb = new RotisserieInvitedProjectSummaryQueryBuilder();
        if ( obj.getName() != null && obj.getName().toString() != null && obj.getName().toString().length() < 128 )
                qb.restrictName( new CaseInsensitiveString(obj.getName().toString().toUpperCase()) );
        assertObjExists( "name", qb );

        qb = new RotisserieInvitedProjectSummaryQueryBuilder();
        qb.restrictRotisserieId( obj.getRotisserieId() );
        assertObjExists( "rotisserieId", qb );

    }

    //
    //  testRotisserieInvitedProjectSummaryOrderBy
    //
    public void testRotisserieInvitedProjectSummaryOrderBy() throws Exception {
    }

    //
    //  classForName
    //
    static Class classForName(String className) {
        Class clazz=null;
        try {
            clazz = Class.forName( className );
        } catch (ClassNotFoundException e) {
            // Turns ClassNotFoundException into an unchecked NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }
}
