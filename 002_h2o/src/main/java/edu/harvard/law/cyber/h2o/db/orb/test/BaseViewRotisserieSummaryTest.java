/*
 * Read-only JUnit 3 test of ViewRotisserieSummaryQuery: it reads the first row and, for each of
 * its columns, builds a fresh query restricted to that column's value alone and asserts that at
 * least one row comes back. Name columns are matched case-insensitively through
 * CaseInsensitiveString. setUp loads the working data once per JVM and commits before each test;
 * tearDown commits after.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Generated tests of the edu.harvard.law.cyber.h2o.db.orb classes for ViewRotisserieSummary. The working data is loaded
 * once per JVM; tests delete what they insert.
 */
public class BaseViewRotisserieSummaryTest extends TestCase {
  /**
   * Static so the flag outlives each per-test instance JUnit 3 creates; later setUps skip the
   * load.
   */
  private static boolean loadWorkingData = true;
  protected Connection testDb;
  WorkingDataGenerator workingData;

  public BaseViewRotisserieSummaryTest(String name) {
    super(name);
  }

  /** Prints an Exception from a test before rethrowing it; tearDown runs either way. */
  public void runBare() throws Throwable {
    // Because setUp is called before the try, a failure there skips tearDown.
    setUp();
    try {
      runTest();
    } catch (Exception e) {
      // Exceptions are printed before rethrowing; assertion failures are Errors and are not.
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
    // Commit so the test starts with no pending changes on the connection.
    testDb.commit();
  }

  protected void tearDown() throws Exception {
    testDb.commit();
  }

  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    // The suite runs ViewRotisserieSummaryTest's methods, not this class's.
    suite.addTestSuite(ViewRotisserieSummaryTest.class);
    return suite;
  }

  /** At least one row matches qb. */
  public void assertObjExists(String message, ViewRotisserieSummaryQueryBuilder qb) throws Exception {
    // Capping at 1 row turns "at least one match" into a count of exactly 1.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ViewRotisserieSummaryQuery.getList(qb, testDb);
    assertEquals(message + " list length", 1, objs.size());
  }

  /** Each field's value of the first row finds that row again. */
  public void testViewRotisserieSummaryQueryBuilder() throws Exception {
    ViewRotisserieSummaryQueryBuilder qb = new ViewRotisserieSummaryQueryBuilder();
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ViewRotisserieSummaryQuery.getList(qb, testDb);
    // An empty view stops the test with an error before any restriction is tried.
    if (objs.size() < 1) {
      throw new Exception("unable to find any ViewRotisserieSummary rows");
    }
    ViewRotisserieSummary obj = (ViewRotisserieSummary) objs.get(0);

    qb = new ViewRotisserieSummaryQueryBuilder();
    // Name columns are looked up in upper case through CaseInsensitiveString, e.g. a rotisserie
    // named "Week One" as "WEEK ONE", so the query must ignore case. A null name or one of 128
    // characters or more adds no restriction.
    if (obj.getRotisserieName() != null && obj.getRotisserieName().toString() != null && obj.getRotisserieName().toString().length() < 128) {
      qb.restrictRotisserieName(new CaseInsensitiveString(obj.getRotisserieName().toString().toUpperCase()));
    }
    assertObjExists("rotisserieName", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    // No other restriction is added, so a different row with the same value also passes.
    qb.restrictRotisserieId(obj.getRotisserieId());
    assertObjExists("rotisserieId", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictStartDate(obj.getStartDate());
    assertObjExists("startDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    // Flag columns such as useRatings match any row sharing the first row's value.
    qb.restrictUseRatings(obj.getUseRatings());
    assertObjExists("useRatings", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictUseComments(obj.getUseComments());
    assertObjExists("useComments", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictFinalRatingRouted(obj.getFinalRatingRouted());
    assertObjExists("finalRatingRouted", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictFinalRatingDate(obj.getFinalRatingDate());
    assertObjExists("finalRatingDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictCompleted(obj.getCompleted());
    assertObjExists("completed", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictTopicId(obj.getTopicId());
    assertObjExists("topicId", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    if (obj.getTopicName() != null && obj.getTopicName().toString() != null && obj.getTopicName().toString().length() < 128) {
      qb.restrictTopicName(new CaseInsensitiveString(obj.getTopicName().toString().toUpperCase()));
    }
    assertObjExists("topicName", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictTopicStartDate(obj.getTopicStartDate());
    assertObjExists("topicStartDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    if (obj.getProjectName() != null && obj.getProjectName().toString() != null && obj.getProjectName().toString().length() < 128) {
      qb.restrictProjectName(new CaseInsensitiveString(obj.getProjectName().toString().toUpperCase()));
    }
    assertObjExists("projectName", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictProjectStartDate(obj.getProjectStartDate());
    assertObjExists("projectStartDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictOwnerUserId(obj.getOwnerUserId());
    assertObjExists("ownerUserId", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    if (obj.getOwnerName() != null && obj.getOwnerName().toString() != null && obj.getOwnerName().toString().length() < 128) {
      qb.restrictOwnerName(new CaseInsensitiveString(obj.getOwnerName().toString().toUpperCase()));
    }
    assertObjExists("ownerName", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictCurrentRoundId(obj.getCurrentRoundId());
    assertObjExists("currentRoundId", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    // initialQuestion is restricted with its case unchanged, under the same 128-character guard as
    // the names.
    if (obj.getInitialQuestion() != null && obj.getInitialQuestion().length() < 128) {
      qb.restrictInitialQuestion(obj.getInitialQuestion());
    }
    assertObjExists("initialQuestion", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    // Date columns must match the first row's values exactly.
    qb.restrictRoundDueDate(obj.getRoundDueDate());
    assertObjExists("roundDueDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictRoundCollectDate(obj.getRoundCollectDate());
    assertObjExists("roundCollectDate", qb);

    qb = new ViewRotisserieSummaryQueryBuilder();
    qb.restrictRoundOrder(obj.getRoundOrder());
    assertObjExists("roundOrder", qb);
  }
}
