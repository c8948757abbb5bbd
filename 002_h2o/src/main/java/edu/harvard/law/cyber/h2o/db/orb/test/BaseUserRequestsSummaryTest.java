/*
 * Read-only JUnit 3 test of UserRequestsSummaryQuery: it takes the first row the query returns and
 * checks that restricting by each of that row's field values still finds at least one row. setUp
 * loads the working data once per JVM and commits; tearDown commits.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummary;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Generated tests of the edu.harvard.law.cyber.h2o.db.orb classes for UserRequestsSummary. The working data is loaded
 * once per JVM; tests delete what they insert.
 */
public class BaseUserRequestsSummaryTest extends TestCase {
  /**
   * Static, since JUnit 3 makes a new instance per test method; only the first setUp loads.
   */
  private static boolean loadWorkingData = true;
  protected Connection testDb;
  WorkingDataGenerator workingData;

  public BaseUserRequestsSummaryTest(String name) {
    super(name);
  }

  /** Prints an Exception from a test before rethrowing it; tearDown runs either way. */
  public void runBare() throws Throwable {
    // setUp sits outside the try, so if it throws, tearDown is not run.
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
    suite.addTestSuite(UserRequestsSummaryTest.class);
    return suite;
  }

  /** At least one row matches qb. */
  public void assertObjExists(String message, UserRequestsSummaryQueryBuilder qb) throws Exception {
    // The limit of 1 makes the count exactly 1 whenever anything matches.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = UserRequestsSummaryQuery.getList(qb, testDb);
    assertEquals(message + " list length", 1, objs.size());
  }

  /** Each field's value of the first row finds that row again. */
  public void testUserRequestsSummaryQueryBuilder() throws Exception {
    UserRequestsSummaryQueryBuilder qb = new UserRequestsSummaryQueryBuilder();
    qb.setRowLimit(new Integer(1));
    ArrayList objs = UserRequestsSummaryQuery.getList(qb, testDb);
    // No rows at all ends the test with an error instead of an assertion failure.
    if (objs.size() < 1) {
      throw new Exception("unable to find any UserRequestsSummary rows");
    }
    UserRequestsSummary obj = (UserRequestsSummary) objs.get(0);

    qb = new UserRequestsSummaryQueryBuilder();
    // Each builder holds one restriction and no id, so any matching row passes, not only obj.
    qb.restrictJoinerUserId(obj.getJoinerUserId());
    assertObjExists("joinerUserId", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    // A null name or one of 128 characters or more adds no restriction, and the unrestricted query
    // passes while the view has rows.
    if (obj.getJoinerUserName() != null && obj.getJoinerUserName().length() < 128) {
      qb.restrictJoinerUserName(obj.getJoinerUserName());
    }
    assertObjExists("joinerUserName", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    qb.restrictRequestId(obj.getRequestId());
    assertObjExists("requestId", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    qb.restrictRequestDate(obj.getRequestDate());
    assertObjExists("requestDate", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    qb.restrictActivityProjectId(obj.getActivityProjectId());
    assertObjExists("activityProjectId", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    qb.restrictType(obj.getType());
    assertObjExists("type", qb);

    qb = new UserRequestsSummaryQueryBuilder();
    qb.restrictStatus(obj.getStatus());
    assertObjExists("status", qb);
  }
}
