/*
 * Checks that the generated RotisserieRoundSummary query classes can read rows back from a
 * database filled with working data. Each test runs through runBare, which calls setUp, the test,
 * then tearDown; setUp loads the working data only for the first test in the JVM, then commits on
 * the shared connection. testRotisserieRoundSummaryQueryBuilder reads one sample row, then builds
 * a new query restricted to each of that row's columns in turn and checks through assertObjExists
 * that the query finds a row. suite() resolves the RotisserieRoundSummaryTest class by name and
 * caches it.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This is the JUnit test that exercises the edu.harvard.law.cyber.h2o.db.orb generated database classes which
 * read RotisserieRoundSummary rows.
 */

public class BaseRotisserieRoundSummaryTest extends TestCase {
  protected static Random random = new Random();

  /**
   * Static, so every test instance in the JVM shares it; it starts true, so only the first setUp
   * loads data.
   */
  private static boolean        loadWorkingData = true;
  protected        Connection   testDb;
  WorkingDataGenerator workingData;

  static Class rotisserieRoundSummaryTestClass;
  //----------------------------------------------------------------------------------
  public BaseRotisserieRoundSummaryTest(String s)
  {
    super(s);
  }
  //----------------------------------------------------------------------------------
  /**
   * Override TestCase.runBare so that setup and tearDown are run around
   * each test and any exception from the test is printed before being rethrown.
   */
  public void runBare() throws Throwable
  {
    // setUp runs outside the try block, so if it throws, tearDown is skipped.
    setUp();
    try {
      runTest();
    } catch (Exception e) {
      // Only Exceptions are printed here; Errors, including junit.framework assertion failures,
      // skip this block but still propagate, and tearDown still runs.
      e.printStackTrace();
      throw e;
    }
    finally {
      tearDown();
    }
  }
  //----------------------------------------------------------------------------------


  /**
   * Initialize the configuration utility to load the settings,
   * load the working data once, open a database connection,
   * and commit the current connection.
   */
  protected void setUp()
      throws Exception {
    // initialize H2O to get settings.
    H2O.init();
    workingData = new WorkingDataGenerator();
    if (loadWorkingData) {
      workingData.load();
      // The flag is cleared only after load returns, so if load throws, the next test's setUp
      // tries the load again.
      loadWorkingData = false;
    }
    testDb = workingData.exposeConnection();
    // Commits anything left pending on the connection before the test issues its queries.
    testDb.commit();
  }

  protected void tearDown()
      throws Exception {
    testDb.commit();
  }

  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    // The first call looks up the class by name and stores it in the static field; later calls
    // reuse the stored Class.
    suite.addTestSuite( rotisserieRoundSummaryTestClass != null
        ? rotisserieRoundSummaryTestClass
        : (rotisserieRoundSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RotisserieRoundSummaryTest")));
    return suite;
  }
  //----------------------------------------------------------------------------------
  public void assertObjExists(String message, RotisserieRoundSummaryQueryBuilder qb)
      throws Exception {
    // With the limit at 1, a value that many rows share still returns a one-element list, so the
    // length check passes exactly when at least one row matches.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = RotisserieRoundSummaryQuery.getList(qb,testDb);
    int expectedObjs = 1;
    assertEquals(message+" list length",expectedObjs,objs.size());
  }
  //----------------------------------------------------------------------------------
  public void testRotisserieRoundSummaryQueryBuilder()
      throws Exception {
    RotisserieRoundSummaryQueryBuilder qb = new RotisserieRoundSummaryQueryBuilder();
    // Only one row is needed, since its column values act as known search values for the
    // restrictions below.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = RotisserieRoundSummaryQuery.getList(qb,testDb);

    // An empty table fails the test here, before any per-column check runs.
    if (objs.size() < 1)
      throw new Exception("unable to find any RotisserieRoundSummary rows");
    RotisserieRoundSummary obj = (RotisserieRoundSummary) objs.get(0);

    // Each column gets a new builder, so earlier restrictions never narrow later checks.
    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictRotisserieId(obj.getRotisserieId());
    assertObjExists("rotisserieId",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictRoutingMethod(obj.getRoutingMethod());
    assertObjExists("routingMethod",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictRoundId(obj.getRoundId());
    assertObjExists("roundId",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    // A null question, or one 128 characters or longer, leaves this builder with no restriction,
    // so the check then only needs the table to have any row; for example, a 200-character
    // question tests nothing specific.
    if (obj.getQuestion() != null && obj.getQuestion().length()<128) {
      qb.restrictQuestion(obj.getQuestion());
    }
    assertObjExists("question",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictDueDate(obj.getDueDate());
    assertObjExists("dueDate",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictSendDate(obj.getSendDate());
    assertObjExists("sendDate",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictRouteDate(obj.getRouteDate());
    assertObjExists("routeDate",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictCollectDate(obj.getCollectDate());
    assertObjExists("collectDate",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictRoundOrder(obj.getRoundOrder());
    assertObjExists("roundOrder",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictMaximumPostLength(obj.getMaximumPostLength());
    assertObjExists("maximumPostLength",qb);

    qb = new RotisserieRoundSummaryQueryBuilder();
    qb.restrictMinimumPostLength(obj.getMinimumPostLength());
    assertObjExists("minimumPostLength",qb);
  }
  //----------------------------------------------------------------------------------
  public void testRotisserieRoundSummaryOrderBy()
      throws Exception {
  }

  //----------------------------------------------------------------------------------
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an unchecked error, so the lookup can sit
      // inside the conditional expression in suite(), which declares no exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
