/*
 * Checks that the project id and participant count columns each work as a query filter. The rows
 * come from working data that is loaded once per loading of this class. setUp initialises H2O and
 * supplies the shared connection before any test query runs. The field test takes one sample row
 * and re-queries by each of its two values in turn.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantCount;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantCountQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantCountQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit 3 fixture with the same structure as the other summary tests: the order is setUp, runTest,
 * tearDown, and suite() selects the test class by name.
 */
public class BaseProjectParticipantCountTest extends TestCase {
    protected static Random random;
    private static boolean loadWorkingData;
    protected Connection testDb;
    WorkingDataGenerator workingData;
    
    static {
        random = new Random();
        loadWorkingData = true;
    };
    
    public BaseProjectParticipantCountTest( String name ) {
        super( name );
    }
    
    /**
     * Prints any Exception before rethrowing it. Assertion failures are Errors and pass through
     * unprinted. tearDown runs even on failure, but not if setUp throws.
     */
    public void runBare() throws Throwable {
        setUp();
        
        try {
            runTest();
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }
        
    /** Sets up the fixture: loads the working data once and opens the test connection.
     * This method is called before a test is executed.
     */
    protected void setUp() throws Exception {
        H2O.init();
        this.workingData = new WorkingDataGenerator();
        // The static flag makes only the first setUp in this JVM load the data.
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        this.testDb = workingData.exposeConnection();
        this.testDb.commit();
    }
    
    /** Tears down the fixture by committing the test connection.
     * This method is called after a test is executed.
     */
    protected void tearDown() throws Exception {
        this.testDb.commit();
    }
        
    /**
     * Resolves the named test class once and caches it in projectParticipantCountTestClass.
     */
    public static TestSuite suite() {
        TestSuite suite= new TestSuite();
        suite.addTestSuite( 
          projectParticipantCountTestClass == null ?
          (projectParticipantCountTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.ProjectParticipantCountTest")) :
          projectParticipantCountTestClass );
        return suite;
    }
    
    /**
     * The limit of 1 caps the list, so any filter matching one or more rows passes and a filter
     * matching none fails.
     */
    public void assertObjExists(String message, ProjectParticipantCountQueryBuilder qb) throws Exception {
        qb.setRowLimit(new Integer(1));
        ArrayList objs = ProjectParticipantCountQuery.getList(qb,testDb);
        Assert.assertEquals(message + " list length", 1, objs.size());
    }
    
    /**
     * One unrestricted row supplies the values, and an empty table raises an exception before any
     * field check runs.
     */
    public void testProjectParticipantCountQueryBuilder() throws Exception {
        ProjectParticipantCountQueryBuilder qb = new ProjectParticipantCountQueryBuilder();
        qb.setRowLimit(new Integer(1));
        ArrayList objs = ProjectParticipantCountQuery.getList(qb, this.testDb);
        if (objs.size() < 1) {
             throw new Exception("unable to find any ProjectParticipantCount rows");
        }
        ProjectParticipantCount obj = (ProjectParticipantCount) objs.get(0);
        
        //  test each field with the query builder
            
        qb = new ProjectParticipantCountQueryBuilder();
        qb.restrictProjectId(obj.getProjectId());
        assertObjExists("projectId", qb);
        qb = new ProjectParticipantCountQueryBuilder();
        qb.restrictNumParticipants(obj.getNumParticipants());
        assertObjExists("numParticipants", qb);
    }
    
    public void testProjectParticipantCountOrderBy() throws Exception {
        //  TODO: test orderby
    }
    
    static Class projectParticipantCountTestClass;

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so that suite() need not
     * declare an exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
