/*
 * JUnit 3 tests for the Request persistence layer, run against one database connection supplied by
 * the working data. They cover get, single-field query restrictions, insert, update, save on both
 * an existing and a new object, delete, and ordering. Each test runs setUp, which loads working
 * data only on the first call in the JVM, then runTest, then tearDown, which commits. Rows are
 * created through static hooks on RequestTest, and the setBase helpers below supply their default
 * values. The insert, update and save tests delete the rows they create in finally blocks, and
 * tearDown commits those deletes.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base test code for orb data object Request.
 * Customize RequestTest instead of this class.
 */

public class BaseRequestTest extends TestCase  {

protected static Random random = new Random();
/**
 * This flag is static because JUnit builds a new instance for every test method, so an instance
 * field would reload the working data before each test.
 */
private static boolean loadWorkingData = true;
/**
 * Reassigned in every setUp from the generator. Every query and commit in these tests goes through
 * it.
 */
protected Connection testDb;


/** workingData holds fixed data for tests without
 *  modifying it */
WorkingDataGenerator workingData;


/**
 * JUnit passes the name of the test method that this instance will run.
 */
public BaseRequestTest (String name) {
    super(name);
}

/**
 * Overrides TestCase.runBare so that an Exception thrown by a test prints its full stack trace
 * before it is rethrown. AssertionFailedError is an Error, not an Exception, so a failed assertion
 * skips the printout.
 */
public void runBare () throws Throwable {


    // setUp runs outside the try, so if it throws, tearDown is skipped for that test.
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
    // Only the first test in the JVM loads the data. Later tests reuse what is already in the
    // database.
    if (loadWorkingData) {

        workingData.load();
        loadWorkingData = false;

    }
    testDb = workingData.exposeConnection();
	// Committing here means each test starts without pending work left on the shared connection.
	testDb.commit();
}

/**
 * Runs after each test.
 */
protected void tearDown () throws Exception {
	// Commits the work of the test, including the deletes in the finally blocks, which are not
	// committed anywhere else.
	testDb.commit();
}

/**
 * Builds the suite from RequestTest, loaded by name and cached in requestTestClass. The tests that
 * run are therefore those inherited by that subclass. A missing class surfaces as a
 * NoClassDefFoundError from classForName.
 */
public static TestSuite suite(){
    TestSuite suite = new TestSuite();
    suite.addTestSuite(requestTestClass == null ? 
		   (requestTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RequestTest")) : requestTestClass);

    return suite;
}
static Class requestTestClass;


/** Check a simple get works */
public void testRequestGet() throws Exception {
    // Depends on the working data holding a Request with id 1.
    Request obj = RequestQuery.get(new Integer(1), testDb);
    if (obj == null) {
	Assert.fail("no obj returned");
    }
    Assert.assertEquals("id", new Integer(1), obj.getId());
 }

/** Helper function to check if obj exists.
 * msg is prepended to assertion error text */
public void assertObjExists(String msg, Integer id, RequestQueryBuilder qb)
    throws Exception {
    // The caller always adds restrictId, so at most this one row can match. A list of exactly one
    // row with the same id shows that the other restriction did not exclude it.
    ArrayList objs = RequestQuery.getList(qb, testDb);
    Assert.assertEquals(msg + " list length", 1, objs.size());
    Assert.assertEquals(msg + " id", id, ((Request) objs.get(0)).getId());
}


/** Check that the query builder returns expected values
  * for the test object */
public void testRequestQueryBuilder() throws Exception {
    Request obj = RequestQuery.get(new Integer(1), testDb);
    obj = RequestQuery.get(obj.getId(), testDb);
    RequestQueryBuilder qb;
    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    // Each block below pairs the id restriction with a single field restriction taken from the
    // object's own stored value. If that field's restriction does not match its own value, the
    // list comes back empty and the length assertion fails.
    assertObjExists("id", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictIssuerUserId(obj.getIssuerUserId());
    assertObjExists("issuerUserId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictJoinerUserId(obj.getJoinerUserId());
    assertObjExists("joinerUserId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictJoinerProjectId(obj.getJoinerProjectId());
    assertObjExists("joinerProjectId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictActivityProjectId(obj.getActivityProjectId());
    assertObjExists("activityProjectId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictActivityRotisserieId(obj.getActivityRotisserieId());
    assertObjExists("activityRotisserieId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictActivityBoardThreadId(obj.getActivityBoardThreadId());
    assertObjExists("activityBoardThreadId", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictPosition(obj.getPosition());
    assertObjExists("position", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictType(obj.getType());
    assertObjExists("type", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictStatus(obj.getStatus());
    assertObjExists("status", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictLastUpdated(obj.getLastUpdated());
    assertObjExists("lastUpdated", obj.getId(), qb);

    qb = new RequestQueryBuilder();
    qb.restrictId(obj.getId());
    // The message restriction is applied only when the message is non-null and shorter than 128
    // characters. A 200-character message would leave the query restricted by id alone, and the
    // check would then pass trivially.
    if (obj.getMessage() != null && obj.getMessage().length() < 128) {
	    qb.restrictMessage(obj.getMessage());
    }
    assertObjExists("message", obj.getId(), qb);

 }


/**
 * Every integer field is set to 1 and lastUpdated to the current time. The message carries a
 * millisecond timestamp, so messages from calls made in different milliseconds differ.
 */
protected static void setBaseRequestInsertValues(Request obj) {
    int rand = 0;
    String now = Long.toString(System.currentTimeMillis());
    obj.setIssuerUserId(new Integer(1));
    obj.setJoinerUserId(new Integer(1));
    obj.setJoinerProjectId(new Integer(1));
    obj.setActivityProjectId(new Integer(1));
    obj.setActivityRotisserieId(new Integer(1));
    obj.setActivityBoardThreadId(new Integer(1));
    obj.setPosition(new Integer(1));
    obj.setType(new Integer(1));
    obj.setStatus(new Integer(1));
    obj.setLastUpdated(new Date());
    String message = "message " + now;
    // Cuts the message to 127 characters. "message " is 8 characters and a current millisecond
    // timestamp is 13 digits, so the message is 21 characters and this branch is not taken.
    if (message.length() > 128) {
	message = message.substring(0, 128 - 1);
    }
    obj.setMessage(message);
}

protected Request insertRequest() throws Exception {
    // Delegates to the static hook on RequestTest, so the subclass decides how the row is built
    // and stored.
    return RequestTest.insertRequest(testDb);
}


/** Check that delete works */
public void testDeleteRequest() throws Exception {
    Request obj = insertRequest();
    Integer id = obj.getId();
    // The delete is committed before the lookup, so get reads the committed state.
    RequestQuery.delete(obj, testDb);
    testDb.commit();
    boolean passed = false;
    try {
	// The test passes only if get throws RequestNotFoundException. A null return or a normal
	// return leaves passed false and fails the test.
	RequestQuery.get(id, testDb);
    } catch (RequestNotFoundException nfe) {
        passed = true;
    }
    if (!passed) {
	Assert.fail("deleted obj still exists");
    }

}

/** Check that insert works, including that all params made it into the database */
public void testRequestInsert() throws Exception {
    Request obj = insertRequest();

    try {
        // Reads the row back by its id and compares every field with the object that was inserted.
        Request compObj  = RequestQuery.get(obj.getId(), testDb);

        Assert.assertEquals("requests_id", obj.getId(), compObj.getId());
        Assert.assertEquals("issuer_users_id", obj.getIssuerUserId(), compObj.getIssuerUserId());
        Assert.assertEquals("joiner_users_id", obj.getJoinerUserId(), compObj.getJoinerUserId());
        Assert.assertEquals("joiner_projects_id", obj.getJoinerProjectId(), compObj.getJoinerProjectId());
        Assert.assertEquals("activity_projects_id", obj.getActivityProjectId(), compObj.getActivityProjectId());
        Assert.assertEquals("activity_rotisseries_id", obj.getActivityRotisserieId(), compObj.getActivityRotisserieId());
        Assert.assertEquals("activity_board_thread_id", obj.getActivityBoardThreadId(), compObj.getActivityBoardThreadId());
        Assert.assertEquals("position", obj.getPosition(), compObj.getPosition());
        Assert.assertEquals("type", obj.getType(), compObj.getType());
        Assert.assertEquals("status", obj.getStatus(), compObj.getStatus());
        // lastUpdated is compared within 1000 ms instead of exactly, so a stored time that differs
        // from the in-memory Date by less than a second still passes.
        H2OAssert.assertWithin("last_updated", obj.getLastUpdated().getTime(), compObj.getLastUpdated().getTime(), 1000L);
        Assert.assertEquals("message", obj.getMessage(), compObj.getMessage());

    } catch (Exception e) {
	throw e;
    } finally {
        // Runs whether the assertions pass or fail, so the inserted row does not remain in the
        // working data.
        RequestQuery.delete(obj, testDb);
    }
}


/**
 * Gives every field a value different from its inserted one: the ids become 2, and position, type
 * and status go up by one, for example 1 to 2. position, type and status must be non-null, or
 * intValue throws. A null message becomes "Unull".
 */
protected static void setBaseRequestUpdateValues(Request obj) {
    obj.setIssuerUserId(new Integer(2));
    obj.setJoinerUserId(new Integer(2));
    obj.setJoinerProjectId(new Integer(2));
    obj.setActivityProjectId(new Integer(2));
    obj.setActivityRotisserieId(new Integer(2));
    obj.setActivityBoardThreadId(new Integer(2));
    obj.setPosition(new Integer(obj.getPosition().intValue() + 1));
    obj.setType(new Integer(obj.getType().intValue() + 1));
    obj.setStatus(new Integer(obj.getStatus().intValue() + 1));
    obj.setLastUpdated(new Date());
    String message = "U" + obj.getMessage();
    // The "U" prefix can push a message that was already 128 characters to 129. It is then cut
    // back to 127.
    if (message.length() > 128) {
	message = message.substring(0, 128 - 1);
    }
    obj.setMessage(message);
}

/** Check that update works, including that all params made it into the database */
public void testRequestUpdate() throws Exception {
    Request obj = insertRequest();
     
    try {
        // The update values come from the hook on RequestTest, which may add to
        // setBaseRequestUpdateValues.
        RequestTest.setRequestUpdateValues(obj);
	    RequestQuery.update(obj, testDb);
	    // The update is committed before the read-back, so get sees the stored row.
	    testDb.commit();
	    Request compObj  = RequestQuery.get(obj.getId(), testDb);
	    if (compObj == null) {
            Assert.fail("unable to find updated object");
        }

        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("issuerUserId", obj.getIssuerUserId(), compObj.getIssuerUserId());
        Assert.assertEquals("joinerUserId", obj.getJoinerUserId(), compObj.getJoinerUserId());
        Assert.assertEquals("joinerProjectId", obj.getJoinerProjectId(), compObj.getJoinerProjectId());
        Assert.assertEquals("activityProjectId", obj.getActivityProjectId(), compObj.getActivityProjectId());
        Assert.assertEquals("activityRotisserieId", obj.getActivityRotisserieId(), compObj.getActivityRotisserieId());
        Assert.assertEquals("activityBoardThreadId", obj.getActivityBoardThreadId(), compObj.getActivityBoardThreadId());
        Assert.assertEquals("position", obj.getPosition(), compObj.getPosition());
        Assert.assertEquals("type", obj.getType(), compObj.getType());
        Assert.assertEquals("status", obj.getStatus(), compObj.getStatus());
        H2OAssert.assertWithin("lastUpdated", obj.getLastUpdated().getTime(), compObj.getLastUpdated().getTime(), 1000L);
        Assert.assertEquals("message", obj.getMessage(), compObj.getMessage());

    } catch (Exception e) {
	    throw e;
    } finally {
        RequestQuery.delete(obj, testDb);
    }
}

/** Check that save() works */
public void testRequestSave() throws Exception {

    // obj comes from insertRequest and newObj from a bare constructor. The test expects save to
    // update the first and insert the second.
    Request obj = insertRequest();
    Request newObj = new Request();
     
    try {
        //Check update
        RequestTest.setRequestUpdateValues(obj);
	    RequestQuery.save(obj, testDb);
	    testDb.commit();
	    Request compObj  = RequestQuery.get(obj.getId(), testDb);
	    if (compObj == null) {
            Assert.fail("Unable to find saved (updated) object");
        }

        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("issuerUserId", obj.getIssuerUserId(), compObj.getIssuerUserId());
        Assert.assertEquals("joinerUserId", obj.getJoinerUserId(), compObj.getJoinerUserId());
        Assert.assertEquals("joinerProjectId", obj.getJoinerProjectId(), compObj.getJoinerProjectId());
        Assert.assertEquals("activityProjectId", obj.getActivityProjectId(), compObj.getActivityProjectId());
        Assert.assertEquals("activityRotisserieId", obj.getActivityRotisserieId(), compObj.getActivityRotisserieId());
        Assert.assertEquals("activityBoardThreadId", obj.getActivityBoardThreadId(), compObj.getActivityBoardThreadId());
        Assert.assertEquals("position", obj.getPosition(), compObj.getPosition());
        Assert.assertEquals("type", obj.getType(), compObj.getType());
        Assert.assertEquals("status", obj.getStatus(), compObj.getStatus());
        H2OAssert.assertWithin("lastUpdated", obj.getLastUpdated().getTime(), compObj.getLastUpdated().getTime(), 1000L);
        Assert.assertEquals("message", obj.getMessage(), compObj.getMessage());

        //Check insert
        RequestTest.setRequestInsertValues(newObj);
	    RequestQuery.save(newObj, testDb);
	    testDb.commit();
	    // Relies on save having assigned an id to newObj, since that id is the only key used to
	    // read it back.
	    Request compNewObj  = RequestQuery.get(newObj.getId(), testDb);
	    if (compNewObj == null) {
            Assert.fail("Unable to find saved (inserted) object.");
        }

        Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
        Assert.assertEquals("issuerUserId", newObj.getIssuerUserId(), compNewObj.getIssuerUserId());
        Assert.assertEquals("joinerUserId", newObj.getJoinerUserId(), compNewObj.getJoinerUserId());
        Assert.assertEquals("joinerProjectId", newObj.getJoinerProjectId(), compNewObj.getJoinerProjectId());
        Assert.assertEquals("activityProjectId", newObj.getActivityProjectId(), compNewObj.getActivityProjectId());
        Assert.assertEquals("activityRotisserieId", newObj.getActivityRotisserieId(), compNewObj.getActivityRotisserieId());
        Assert.assertEquals("activityBoardThreadId", newObj.getActivityBoardThreadId(), compNewObj.getActivityBoardThreadId());
        Assert.assertEquals("position", newObj.getPosition(), compNewObj.getPosition());
        Assert.assertEquals("type", newObj.getType(), compNewObj.getType());
        Assert.assertEquals("status", newObj.getStatus(), compNewObj.getStatus());
        H2OAssert.assertWithin("lastUpdated", newObj.getLastUpdated().getTime(), compNewObj.getLastUpdated().getTime(), 1000L);
        Assert.assertEquals("message", newObj.getMessage(), compNewObj.getMessage());


    } catch (Exception e) {
	    throw e;
    } finally {
        // Both objects are deleted even if an assertion fails. tearDown commits the deletes.
        RequestQuery.delete(obj, testDb);
        RequestQuery.delete(newObj, testDb);
    }
}




/** Checks that orderBy methods are working */
public void testRequestOrderBy() throws Exception {
    // For each column below, rows with id under 100 are fetched, ordered by that column and
    // limited to 10. Each row is then compared with the one before it. For example, ids 1, 3, 2
    // fail at row 2 with "(3 / 2)". A null in the current row skips that comparison.
    RequestQueryBuilder qb;
    ArrayList objs;

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getId();
	    Integer prev = ((Request) objs.get(ii-1)).getId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("Id sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByIssuerUserId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getIssuerUserId();
	    Integer prev = ((Request) objs.get(ii-1)).getIssuerUserId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("IssuerUserId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByJoinerUserId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getJoinerUserId();
	    Integer prev = ((Request) objs.get(ii-1)).getJoinerUserId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("JoinerUserId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByJoinerProjectId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getJoinerProjectId();
	    Integer prev = ((Request) objs.get(ii-1)).getJoinerProjectId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("JoinerProjectId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByActivityProjectId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getActivityProjectId();
	    Integer prev = ((Request) objs.get(ii-1)).getActivityProjectId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("ActivityProjectId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByActivityRotisserieId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getActivityRotisserieId();
	    Integer prev = ((Request) objs.get(ii-1)).getActivityRotisserieId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("ActivityRotisserieId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

    qb = new RequestQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByActivityBoardThreadId();
    qb.setRowLimit(new Integer(10));
    objs = RequestQuery.getList(qb, testDb);
    for (int ii=1; ii<objs.size(); ii++){
	    //check in order
	    Integer cur = ((Request) objs.get(ii)).getActivityBoardThreadId();
	    Integer prev = ((Request) objs.get(ii-1)).getActivityBoardThreadId();
	    if (cur != null && cur.compareTo(prev) < 0) {
            Assert.fail("ActivityBoardThreadId sort failed at row " + ii + "(" + prev + " / " + cur + ")");
        }
    }

}


/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so that suite() can load a
 * class by name without declaring a checked exception.
 */
static Class classForName(String className) {
    try {
	return Class.forName(className);
    } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
    }
}



}
