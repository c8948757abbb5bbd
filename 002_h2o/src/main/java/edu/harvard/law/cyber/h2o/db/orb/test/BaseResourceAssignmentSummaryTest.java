/*
 * JUnit 3 tests for the ResourceAssignmentSummary query layer, using the same pattern as the
 * Request tests: working data loaded once, then the connection committed before and after each
 * test. The query-builder test takes any one row and checks that a restriction on each of its
 * fields, used alone, still finds at least one row. No row is inserted, updated or deleted, and
 * the order-by test has no body.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base test code for orb data object ResourceAssignmentSummary.
 * Customize ResourceAssignmentSummaryTest instead of this class.
 */

public class BaseResourceAssignmentSummaryTest extends TestCase  {

protected static Random random = new Random();
/**
 * This flag is separate from the one in BaseRequestTest, so this class loads the working data the
 * first time one of its own tests runs.
 */
private static boolean loadWorkingData = true;
protected Connection testDb;


/** workingData holds fixed data for tests without
 *  modifying it */
WorkingDataGenerator workingData;


public BaseResourceAssignmentSummaryTest (String name) {
    super(name);
}

public void runBare () throws Throwable {


    setUp();

    try {
		runTest();
    } catch (Exception e) {
		// print complete stack trace to aid debugging
		e.printStackTrace();
		throw e;
    } finally {
		tearDown();
    }
}


/**
 * Runs before each test.
 * Working data is loaded only once for all tests.
 */
protected void setUp () throws Exception {
    H2O.init();
    workingData = new WorkingDataGenerator();
    if (loadWorkingData) {

        workingData.load();
        loadWorkingData = false;

    }
    testDb = workingData.exposeConnection();
	testDb.commit();
}

/**
 * Runs after each test.
 */
protected void tearDown () throws Exception {
	testDb.commit();
}

/**
 * Builds the suite from ResourceAssignmentSummaryTest, loaded by name and cached in the static
 * field below.
 */
public static TestSuite suite(){
    TestSuite suite = new TestSuite();
    suite.addTestSuite(resourceAssignmentSummaryTestClass == null ? 
		   (resourceAssignmentSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.ResourceAssignmentSummaryTest")) : resourceAssignmentSummaryTestClass);

    return suite;
}
static Class resourceAssignmentSummaryTestClass;


/** Helper function to check if obj exists.
 * msg is prepended to assertion error text */
public void assertObjExists(String msg, ResourceAssignmentSummaryQueryBuilder qb)
    throws Exception {
    // With a row limit of 1, a list length of exactly 1 means at least one row matched. No id is
    // compared, since these restrictions are not tied to a single row.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ResourceAssignmentSummaryQuery.getList(qb, testDb);
    Assert.assertEquals(msg + " list length", 1, objs.size());
}

/** Check that the query builder returns expected values
  * for a sample object */
public void testResourceAssignmentSummaryQueryBuilder() throws Exception {
    ResourceAssignmentSummaryQueryBuilder qb;
    //get a sample object;
    qb = new ResourceAssignmentSummaryQueryBuilder();
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ResourceAssignmentSummaryQuery.getList(qb, testDb);
    // An empty table fails the test at this point with a plain Exception, because there is no
    // sample row to build restrictions from.
    if (objs.size() < 1) throw new Exception("unable to find any ResourceAssignmentSummary rows");
    ResourceAssignmentSummary obj =  (ResourceAssignmentSummary) objs.get(0);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    qb.restrictResourceId(obj.getResourceId());
    assertObjExists("resourceId", qb);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    qb.restrictDueDate(obj.getDueDate());
    assertObjExists("dueDate", qb);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", qb);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    qb.restrictTopicId(obj.getTopicId());
    assertObjExists("topicId", qb);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    // A null name, or one of 128 characters or more, leaves the builder unrestricted. The check
    // then passes whenever any row exists.
    if (obj.getProjectName() != null && obj.getProjectName().length() < 128) {
	    qb.restrictProjectName(obj.getProjectName());
    }
    assertObjExists("projectName", qb);

    qb = new ResourceAssignmentSummaryQueryBuilder();
    if (obj.getTopicName() != null && obj.getTopicName().length() < 128) {
	    qb.restrictTopicName(obj.getTopicName());
    }
    assertObjExists("topicName", qb);

 }



public void testResourceAssignmentSummaryOrderBy() throws Exception {
}


/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError for use in suite().
 */
static Class classForName(String className) {
    try {
	return Class.forName(className);
    } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
    }
}



}
