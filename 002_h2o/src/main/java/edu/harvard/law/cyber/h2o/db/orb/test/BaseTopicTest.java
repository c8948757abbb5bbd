/*
 * JUnit 3 tests that run TopicQuery's get, list, insert, update, save, delete and ordering against
 * a shared test database. setUp initializes H2O, loads the working data only on the first setUp in
 * the JVM, and commits; tearDown commits again, so each test's writes, cleanup deletes included,
 * become permanent. The id checks assume a Topic with id 1 exists in the working data. Insert and
 * update values come from static helpers on TopicTest, and the suite runs TopicTest's tests.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Generated tests of the edu.harvard.law.cyber.h2o.db.orb classes for Topic. The working data is loaded
 * once per JVM; tests delete what they insert.
 */
public class BaseTopicTest extends TestCase {
  /**
   * Static so it survives across test instances; JUnit 3 builds a new instance for every test
   * method, and an instance field would reload the data each time.
   */
  private static boolean loadWorkingData = true;
  protected Connection testDb;
  WorkingDataGenerator workingData;

  public BaseTopicTest(String name) {
    super(name);
  }

  /** Prints an Exception from a test before rethrowing it; tearDown runs either way. */
  public void runBare() throws Throwable {
    // setUp runs outside the try, so a failing setUp skips tearDown and its commit.
    setUp();
    try {
      runTest();
    } catch (Exception e) {
      // Only Exceptions are printed; JUnit assertion failures are Errors and pass through
      // unprinted.
      e.printStackTrace();
      throw e;
    } finally {
      tearDown();
    }
  }

  protected void setUp() throws Exception {
    H2O.init();
    workingData = new WorkingDataGenerator();
    // The flag is cleared only after load returns, so a load that throws is tried again by the
    // next setUp.
    if (loadWorkingData) {
      workingData.load();
      loadWorkingData = false;
    }
    testDb = workingData.exposeConnection();
    // Committing here starts each test with no pending changes on the connection.
    testDb.commit();
  }

  protected void tearDown() throws Exception {
    // Commits the test's work, including the deletes in finally blocks, even when the test failed.
    testDb.commit();
  }

  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    // The suite holds TopicTest's test methods, not this class's.
    suite.addTestSuite(TopicTest.class);
    return suite;
  }

  public void testTopicGet() throws Exception {
    Topic obj = TopicQuery.get(new Integer(1), testDb);
    assertEquals("id", new Integer(1), obj.getId());
  }

  /** Exactly one row matches qb, and it has the given id. */
  public void assertObjExists(String message, Integer id, TopicQueryBuilder qb) throws Exception {
    ArrayList objs = TopicQuery.getList(qb, testDb);
    // Checking the length first makes an empty result fail on the count rather than on get(0).
    assertEquals(message + " list length", 1, objs.size());
    assertEquals(message + " id", id, ((Topic) objs.get(0)).getId());
  }

  /** Each field's value of row 1 keeps row 1 in its id restriction. */
  public void testTopicQueryBuilder() throws Exception {
    Topic obj = TopicQuery.get(new Integer(1), testDb);
    TopicQueryBuilder qb;

    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    assertObjExists("id", obj.getId(), qb);

    // Every block keeps the id restriction and adds one field, so the block passes only if that
    // field's restriction still admits row 1.
    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    // Names are matched through an upper-cased CaseInsensitiveString, so the match must ignore
    // case, e.g. "Torts" is looked up as "TORTS"; a null name or one of 128 characters or more
    // gets no restriction, leaving only the id check.
    if (obj.getName() != null && obj.getName().toString() != null && obj.getName().toString().length() < 128) {
      qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase()));
    }
    assertObjExists("name", obj.getId(), qb);

    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictStartDate(obj.getStartDate());
    assertObjExists("startDate", obj.getId(), qb);

    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", obj.getId(), qb);

    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictEndDate(obj.getEndDate());
    assertObjExists("endDate", obj.getId(), qb);

    qb = new TopicQueryBuilder();
    qb.restrictId(obj.getId());
    if (obj.getDescription() != null && obj.getDescription().length() < 128) {
      qb.restrictDescription(obj.getDescription());
    }
    assertObjExists("description", obj.getId(), qb);
  }

  /** s cut to at most len characters. */
  static String testString(String s, int len) {
    // For example testString("name 42", 4) gives "name"; a string of len characters or fewer comes
    // back unchanged.
    return s.length() > len ? s.substring(0, len) : s;
  }

  protected static void setBaseTopicInsertValues(Topic obj) {
    String tag = Long.toString(System.currentTimeMillis());
    obj.setName(new CaseInsensitiveString(testString("name " + tag, 128)));
    obj.setStartDate(new Date());
    obj.setProjectId(new Integer(1));
    obj.setEndDate(new Date());
    obj.setDescription(testString("description " + tag, 4096));
  }

  /** Moves every writable field off its inserted value. */
  protected static void setBaseTopicUpdateValues(Topic obj) {
    // Strings gain a "U" prefix, e.g. "name 42" becomes "Uname 42", and are cut back to 128
    // characters; dates move one second later and projectId goes up by one.
    obj.setName(new CaseInsensitiveString(testString("U" + obj.getName(), 128)));
    obj.setStartDate(new Date(obj.getStartDate().getTime() + 1000));
    obj.setProjectId(new Integer(obj.getProjectId().intValue() + 1));
    obj.setEndDate(new Date(obj.getEndDate().getTime() + 1000));
    obj.setDescription(testString("U" + obj.getDescription(), 4096));
  }

  protected Topic insertTopic() throws Exception {
    return TopicTest.insertTopic(testDb);
  }

  /** actual, read back from the database, holds the values of expected. */
  protected void assertTopicEquals(String message, Topic expected, Topic actual) {
    // Dates are compared with equals, that is to the millisecond, so the stored columns must keep
    // milliseconds for these to match.
    assertEquals(message + " id", expected.getId(), actual.getId());
    assertEquals(message + " name", expected.getName(), actual.getName());
    assertEquals(message + " startDate", expected.getStartDate(), actual.getStartDate());
    assertEquals(message + " projectId", expected.getProjectId(), actual.getProjectId());
    assertEquals(message + " endDate", expected.getEndDate(), actual.getEndDate());
    assertEquals(message + " description", expected.getDescription(), actual.getDescription());
  }

  public void testDeleteTopic() throws Exception {
    Topic obj = insertTopic();
    Integer id = obj.getId();
    TopicQuery.delete(obj, testDb);
    // The delete is committed before the lookup, which must throw TopicNotFoundException; any
    // other exception ends the test with an error.
    testDb.commit();
    try {
      TopicQuery.get(id, testDb);
      fail("deleted obj still exists");
    } catch (TopicNotFoundException e) {
      // expected
    }
  }

  public void testTopicInsert() throws Exception {
    Topic obj = insertTopic();
    try {
      assertTopicEquals("insert", obj, TopicQuery.get(obj.getId(), testDb));
    } finally {
      TopicQuery.delete(obj, testDb);
    }
  }

  public void testTopicUpdate() throws Exception {
    Topic obj = insertTopic();
    try {
      TopicTest.setTopicUpdateValues(obj);
      TopicQuery.update(obj, testDb);
      testDb.commit();
      assertTopicEquals("update", obj, TopicQuery.get(obj.getId(), testDb));
    } finally {
      TopicQuery.delete(obj, testDb);
    }
  }

  /** save updates a stored object and inserts a new one. */
  public void testTopicSave() throws Exception {
    Topic obj = insertTopic();
    Topic newObj = new Topic();
    try {
      TopicTest.setTopicUpdateValues(obj);
      // obj already has an id, so save takes the update path.
      TopicQuery.save(obj, testDb);
      testDb.commit();
      assertTopicEquals("save (update)", obj, TopicQuery.get(obj.getId(), testDb));

      TopicTest.setTopicInsertValues(newObj);
      // newObj starts without an id, so save takes the insert path; the following get reads the id
      // that save left on newObj.
      TopicQuery.save(newObj, testDb);
      testDb.commit();
      assertTopicEquals("save (insert)", newObj, TopicQuery.get(newObj.getId(), testDb));
    } finally {
      TopicQuery.delete(obj, testDb);
      // null is passed in place of newObj when it never received an id, as when the insert path
      // failed.
      TopicQuery.deleteNull(newObj.getId() == null ? null : newObj, testDb);
    }
  }

  /** Integer columns sort ascending. */
  public void testTopicOrderBy() throws Exception {
    TopicQueryBuilder qb;
    ArrayList objs;

    qb = new TopicQueryBuilder();
    // Up to 10 rows with id below 100 are checked pairwise; a value below the one before it fails,
    // e.g. ids 3, 5, 4 fail at row 2 with "(5 / 4)". Equal values pass and a null current value is
    // skipped.
    qb.restrictId("<", new Integer(100));
    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = TopicQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      Integer cur = ((Topic) objs.get(i)).getId();
      Integer prev = ((Topic) objs.get(i - 1)).getId();
      if (cur != null && cur.compareTo(prev) < 0) {
        fail("Id sort failed at row " + i + " (" + prev + " / " + cur + ")");
      }
    }

    qb = new TopicQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderByProjectId();
    qb.setRowLimit(new Integer(10));
    objs = TopicQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      Integer cur = ((Topic) objs.get(i)).getProjectId();
      Integer prev = ((Topic) objs.get(i - 1)).getProjectId();
      if (cur != null && cur.compareTo(prev) < 0) {
        fail("ProjectId sort failed at row " + i + " (" + prev + " / " + cur + ")");
      }
    }
  }
}
