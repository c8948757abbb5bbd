/*
 * Checks that the generated RotisserieSummary query classes can read rows back from a database
 * filled with working data. runBare wraps each test in setUp and tearDown, and the static
 * loadWorkingData flag limits the data load to the first test in the JVM.
 * testRotisserieSummaryQueryBuilder takes one sample row and, column by column, builds a new query
 * restricted to that row's value, then uses assertObjExists to check that a row comes back. For
 * text columns, the sample value is uppercased and wrapped in CaseInsensitiveString before the
 * restriction is applied. suite() loads the RotisserieSummaryTest class once by name and keeps it
 * in a static field.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This is the JUnit test that exercises the edu.harvard.law.cyber.h2o.db.orb generated database classes which
 * read RotisserieSummary rows.
 */

public class BaseRotisserieSummaryTest extends TestCase {
  protected static Random random = new Random();

  /**
   * The flag lives in a static field, so the load in setUp happens once per JVM, not once per test
   * method.
   */
  private static boolean        loadWorkingData = true;
  protected        Connection   testDb;
  WorkingDataGenerator workingData;

  static Class rotisserieSummaryTestClass;
  //----------------------------------------------------------------------------------
  public BaseRotisserieSummaryTest(String s)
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
    // If setUp fails, the try block is never entered, so tearDown does not run for that test.
    setUp();
    try {
      runTest();
    } catch (Exception e) {
      // The stack trace is printed before the same exception is rethrown, so the failure is still
      // reported to the runner.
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
      // The flag is reset only after a successful load, so a load that throws is tried again by
      // the next test.
      loadWorkingData = false;
    }
    testDb = workingData.exposeConnection();
    testDb.commit();
  }

  protected void tearDown()
      throws Exception {
    // Commits on the shared connection, so work a test leaves pending does not carry over into the
    // next test's setUp.
    testDb.commit();
  }

  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    // This caches the Class in rotisserieSummaryTestClass; only the first call goes through
    // classForName.
    suite.addTestSuite( rotisserieSummaryTestClass != null
        ? rotisserieSummaryTestClass
        : (rotisserieSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RotisserieSummaryTest")));
    return suite;
  }
  //----------------------------------------------------------------------------------
  public void assertObjExists(String message, RotisserieSummaryQueryBuilder qb)
      throws Exception {
    // With the limit fixed at 1, any matching value gives a list of length 1, so the assertion
    // means that some row matches.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = RotisserieSummaryQuery.getList(qb,testDb);
    int expectedObjs = 1;
    assertEquals(message+" list length",expectedObjs,objs.size());
  }
  //----------------------------------------------------------------------------------
  public void testRotisserieSummaryQueryBuilder()
      throws Exception {
    RotisserieSummaryQueryBuilder qb = new RotisserieSummaryQueryBuilder();
    // The first row returned serves as the source of values that each restriction below must find
    // again.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = RotisserieSummaryQuery.getList(qb,testDb);

    // With no RotisserieSummary rows, the test fails with this exception instead of an assertion
    // failure.
    if (objs.size() < 1)
      throw new Exception("unable to find any RotisserieSummary rows");
    RotisserieSummary obj = (RotisserieSummary) objs.get(0);

    qb = new RotisserieSummaryQueryBuilder();
    // The name is used only when it and its toString() are non-null and shorter than 128
    // characters; for example, "Torts" becomes "TORTS" before it is wrapped. Otherwise the builder
    // stays unrestricted and the check only needs any row to exist.
    if (obj.getName() != null && !(obj.getName().toString() == null)  && obj.getName().toString().length()<128) {
      qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase()));
    }
    assertObjExists("name",qb);

    qb = new RotisserieSummaryQueryBuilder();
    // A new builder per column keeps each check limited to a single restriction.
    qb.restrictRotisserieId(obj.getRotisserieId());
    assertObjExists("rotisserieId",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictStartDate(obj.getStartDate());
    assertObjExists("startDate",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictTopicId(obj.getTopicId());
    assertObjExists("topicId",qb);

    qb = new RotisserieSummaryQueryBuilder();
    // The topic name follows the same rule as the name: it must be non-null and under 128
    // characters, and it is uppercased before wrapping; otherwise no restriction is added.
    if (obj.getTopicName() != null && !(obj.getTopicName().toString() == null)  && obj.getTopicName().toString().length()<128) {
      qb.restrictTopicName(new CaseInsensitiveString(obj.getTopicName().toString().toUpperCase()));
    }
    assertObjExists("topicName",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictTopicStartDate(obj.getTopicStartDate());
    assertObjExists("topicStartDate",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId",qb);

    qb = new RotisserieSummaryQueryBuilder();
    // The project name is used under the same conditions; a longer or null value leaves the query
    // without a restriction.
    if (obj.getProjectName() != null && !(obj.getProjectName().toString() == null)  && obj.getProjectName().toString().length()<128) {
      qb.restrictProjectName(new CaseInsensitiveString(obj.getProjectName().toString().toUpperCase()));
    }
    assertObjExists("projectName",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictProjectStartDate(obj.getProjectStartDate());
    assertObjExists("projectStartDate",qb);

    qb = new RotisserieSummaryQueryBuilder();
    qb.restrictOwnerUserId(obj.getOwnerUserId());
    assertObjExists("ownerUserId",qb);

    qb = new RotisserieSummaryQueryBuilder();
    // The owner name is uppercased and wrapped only when it is non-null and shorter than 128
    // characters.
    if (obj.getOwnerName() != null && !(obj.getOwnerName().toString() == null)  && obj.getOwnerName().toString().length()<128) {
      qb.restrictOwnerName(new CaseInsensitiveString(obj.getOwnerName().toString().toUpperCase()));
    }
    assertObjExists("ownerName",qb);
  }
  //----------------------------------------------------------------------------------
  public void testRotisserieSummaryOrderBy()
      throws Exception {
  }

  //----------------------------------------------------------------------------------
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError is unchecked, so suite() can call this inline without a throws
      // clause; the original message is kept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
