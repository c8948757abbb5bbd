/*
 * JUnit 3 tests for the ResourceAssignment query layer, run against one database connection taken
 * from WorkingDataGenerator. setUp loads the working data only for the first test of this class;
 * after that every test reuses the same connection, committing at start and end without closing
 * it. The tests read the row with id 1, filter it column by column through
 * ResourceAssignmentQueryBuilder, then insert, update, save, delete and check sort order. Rows are
 * created and update values applied through static methods on ResourceAssignmentTest, which
 * suite() loads by name and runs in place of this class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseResourceAssignmentTest extends TestCase {
  

  /**
   * Shared by all instances but never read in this class.
   */
  protected static Random random = new Random();
  protected Connection testDb;
  WorkingDataGenerator workingData;
  /**
   * Static, so it stays false for the rest of the JVM run once the first setUp has loaded the
   * data; later tests see whatever earlier tests committed.
   */
  private static boolean loadWorkingData = true;



  public BaseResourceAssignmentTest(String name) {
    super(name);
  }

  /**
   * Same setUp, runTest, tearDown order as JUnit's own runBare, but any Exception gets its stack
   * trace printed before it is rethrown. Errors such as failed assertions pass through without the
   * print. tearDown still runs in finally, so the connection is committed even when a test fails.
   */
  public void runBare() throws Throwable
   {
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

   /**
    * A fresh WorkingDataGenerator is made on every call, but load() only runs while the static
    * flag is set. The commit gives each test a clean transaction boundary on the shared
    * connection.
    */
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

   /**
    * Committing here makes a test's changes visible to the next test, which runs on the same
    * connection.
    */
   protected void tearDown() throws Exception {
      testDb.commit();
                                  // don't close the connection as we will continue to use it
   }


  
  /**
   * Caches the Class so loadClass runs only on the first call to suite().
   */
  static Class resourceAssignmentTestClass;

  /**
   * Builds the suite from ResourceAssignmentTest rather than this class, so the tests inherited
   * here run with that class's static helpers.
   */
  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(resourceAssignmentTestClass == null ? (resourceAssignmentTestClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.test.ResourceAssignmentTest")) : resourceAssignmentTestClass);
    return suite;
  }

  /**
   * Relies on the working data holding a row with id 1.
   */
  public void testResourceAssignmentGet() throws Exception {
    ResourceAssignment obj = ResourceAssignmentQuery.get(new Integer(1), testDb);
    if (obj == null) {
      fail("no obj returned");
    }
    assertEquals("id", new Integer(1), obj.getId());
  }


  /**
   * Passes only when the query returns exactly one row and that row has the given id; zero or two
   * matches fail on the length check first.
   */
  public void assertObjExists(String message, Integer id, ResourceAssignmentQueryBuilder qb)
  throws Exception {
    ArrayList objs = ResourceAssignmentQuery.getList(qb, testDb);
    assertEquals(message + " list length", 1, objs.size());
    assertEquals(message + " id", id, ((ResourceAssignment) objs.get(0)).getId());
  }




  /**
   * Each builder restricts by id plus one other column set to the row's own value, so getting
   * exactly that one row back shows the column filter matches its stored value.
   */
  public void testResourceAssignmentQueryBuilder()
  throws Exception {
    ResourceAssignment obj = ResourceAssignmentQuery.get(new Integer(1), testDb);
    obj = ResourceAssignmentQuery.get(obj.getId(), testDb);
    ResourceAssignmentQueryBuilder qb = null;
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    assertObjExists("id", obj.getId(), qb);
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
  
    qb.restrictTopicId(obj.getTopicId());
    assertObjExists("topicId", obj.getId(), qb);
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
  
    qb.restrictResourceId(obj.getResourceId());
    assertObjExists("resourceId", obj.getId(), qb);
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
  
    // The note filter is added only when the note is non-null and shorter than 128 characters;
    // otherwise this check rests on the id restriction alone.
    if (obj.getNote() != null && obj.getNote().length() < 128) {
      qb.restrictNote(obj.getNote());
    }
    assertObjExists("note", obj.getId(), qb);
    
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
    
    qb.restrictDueDate(obj.getDueDate());
    assertObjExists("dueDate", obj.getId(), qb);
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId(obj.getId());
    
    qb.restrictOptional(obj.getOptional());
    assertObjExists("optional", obj.getId(), qb);
  }




  /**
   * The note is "note " followed by the digits of the current millisecond time, well under 128
   * characters, so the truncation to 127 characters does not apply to it. The local i is never
   * used.
   */
  protected static void setBaseResourceAssignmentInsertValues(ResourceAssignment obj) {
    int i;
    String tag = Long.toString(System.currentTimeMillis());
    obj.setTopicId(new Integer(1));
    obj.setResourceId(new Integer(1));
    String testString = "note " + tag;
    if (testString.length() > 128) testString = testString.substring(0, 128 - 1);
    obj.setNote(testString);
  
    obj.setDueDate(new Date());
    obj.setOptional(new Boolean(false));
  }




  /**
   * Delegates to ResourceAssignmentTest, which does the insert on the shared connection and
   * returns the stored object.
   */
  protected ResourceAssignment insertResourceAssignment() throws Exception {
    return ResourceAssignmentTest.insertResourceAssignment(testDb);
  }



  /**
   * A successful delete is shown by get throwing ResourceAssignmentNotFoundException.
   */
  public void testDeleteResourceAssignment() throws Exception {
    ResourceAssignment obj = insertResourceAssignment();
    Integer id = obj.getId();
    ResourceAssignmentQuery.delete(obj, testDb);
    testDb.commit();
    boolean caughtException = false;
    try {
      obj = ResourceAssignmentQuery.get(id, testDb);
    } catch (ResourceAssignmentNotFoundException e) {
      caughtException = true;
    }

    if (!caughtException) {
      // assertNull is handed the message string itself as the object to check, and that string is
      // non-null, so reaching this branch always fails the test.
      assertNull("deleted obj still exists");
    }
  }

  /**
   * Compares each field of the inserted object with a fresh read. dueDate only has to agree within
   * 1000 ms, not exactly. The finally block deletes the row whether or not the asserts pass.
   */
  public void testResourceAssignmentInsert() throws Exception
  {
    ResourceAssignment obj = insertResourceAssignment();
    try {
      ResourceAssignment compObj = ResourceAssignmentQuery.get(obj.getId(), testDb);
      assertEquals("resources_assignment_id", obj.getId(), compObj.getId());
      assertEquals("topics_id", obj.getTopicId(), compObj.getTopicId());
      assertEquals("resources_id", obj.getResourceId(), compObj.getResourceId());
      assertEquals("note", obj.getNote(), compObj.getNote());
      H2OAssert.assertWithin("due_date", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000);
      assertEquals("optional", obj.getOptional(), compObj.getOptional());
    
    } catch (Exception e) {
      throw e;
    } finally {
      ResourceAssignmentQuery.delete(obj, testDb);
    }
  }


  /**
   * getOptional must be non-null, or unboxing throws NullPointerException. Example: an inserted
   * false becomes true, and the note "note 123" becomes "Unote 123"; the new note is cut to 127
   * characters only if it runs past 128.
   */
  protected static void setBaseResourceAssignmentUpdateValues(ResourceAssignment obj) {
    obj.setTopicId(new Integer(2));
    obj.setResourceId(new Integer(2));
    String newString = "U" + obj.getNote();
    if (newString.length() > 128) newString = newString.substring(0, 128 - 1);
    obj.setNote(newString);
  
    obj.setDueDate(new Date());
    obj.setOptional(new Boolean(!obj.getOptional().booleanValue()));
  }


  /**
   * Uses ResourceAssignmentTest's update hook, not the base one above. The commit comes before the
   * re-read so the read sees the stored row.
   */
  public void testResourceAssignmentUpdate() throws Exception {
    ResourceAssignment obj = insertResourceAssignment();
    try {
      ResourceAssignmentTest.setResourceAssignmentUpdateValues(obj);
      ResourceAssignmentQuery.update(obj, testDb);
      testDb.commit();
      ResourceAssignment compObj = ResourceAssignmentQuery.get(obj.getId(), testDb);
      if (compObj == null) {
	    fail("unable to find updated object");
      }
      assertEquals("id", obj.getId(), compObj.getId());
      assertEquals("topicId", obj.getTopicId(), compObj.getTopicId());
      assertEquals("resourceId", obj.getResourceId(), compObj.getResourceId());
      assertEquals("note", obj.getNote(), compObj.getNote());
      H2OAssert.assertWithin("dueDate", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000);
      assertEquals("optional", obj.getOptional(), compObj.getOptional());
    
    } catch (Exception e) {
      throw e;
    } finally {
      ResourceAssignmentQuery.delete(obj, testDb);
    }
  }


  /**
   * save is called twice: on obj, which already has an id, it should update the row; on newObj,
   * which has none, it should insert and give newObj an id for the later get.
   */
  public void testResourceAssignmentSave() throws Exception {
    ResourceAssignment obj = insertResourceAssignment();
    ResourceAssignment newObj = new ResourceAssignment();
    try {
      ResourceAssignmentTest.setResourceAssignmentUpdateValues(obj);
      ResourceAssignmentQuery.save(obj, testDb);
      testDb.commit();
      ResourceAssignment compObj = ResourceAssignmentQuery.get(obj.getId(), testDb);
      if (compObj == null) {
         fail("Unable to find saved (updated) object");
      }

      assertEquals("id", obj.getId(), compObj.getId());
      assertEquals("topicId", obj.getTopicId(), compObj.getTopicId());
      assertEquals("resourceId", obj.getResourceId(), compObj.getResourceId());
      assertEquals("note", obj.getNote(), compObj.getNote());
      H2OAssert.assertWithin("dueDate", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000);
      assertEquals("optional", obj.getOptional(), compObj.getOptional());
    
      ResourceAssignmentTest.setResourceAssignmentInsertValues(newObj);
      ResourceAssignmentQuery.save(newObj, testDb);
      testDb.commit();
      ResourceAssignment compNewObj = ResourceAssignmentQuery.get(newObj.getId(), testDb);
      if (compNewObj == null) {
         fail("Unable to find saved (inserted) object.");
      }

      assertEquals("id", newObj.getId(), compNewObj.getId());
      assertEquals("topicId", newObj.getTopicId(), compNewObj.getTopicId());
      assertEquals("resourceId", newObj.getResourceId(), compNewObj.getResourceId());
      assertEquals("note", newObj.getNote(), compNewObj.getNote());
      H2OAssert.assertWithin("dueDate", newObj.getDueDate().getTime(), compNewObj.getDueDate().getTime(), 1000);
      assertEquals("optional", newObj.getOptional(), compNewObj.getOptional());
    
    } catch (Exception e) {
      throw e;
    } finally {
      // Both rows are removed, including newObj, even when the test fails before newObj was saved.
      ResourceAssignmentQuery.delete(obj, testDb);
      ResourceAssignmentQuery.delete(newObj, testDb);
    }
  }



  /**
   * Each block restricts to ids below 100, sorts by one column and takes at most 10 rows, then
   * checks that the values never decrease from one row to the next. Example: ids 3, 5, 4 fail at
   * row 2 with "(5 / 4)". A null value in the current row skips that comparison.
   */
  public void testResourceAssignmentOrderBy() throws Exception {
    ArrayList objs;
    ResourceAssignmentQueryBuilder qb;
    Integer cur, prev;

    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = ResourceAssignmentQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      cur = ((ResourceAssignment) objs.get(i)).getId();
      prev = ((ResourceAssignment) objs.get(i-1)).getId();
      if (cur != null && cur.compareTo(prev) < 0) {
         fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
      }
    }
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderByTopicId();
    qb.setRowLimit(new Integer(10));
    objs = ResourceAssignmentQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      cur = ((ResourceAssignment) objs.get(i)).getTopicId();
      prev = ((ResourceAssignment) objs.get(i-1)).getTopicId();
      if (cur != null && cur.compareTo(prev) < 0) {
         fail("TopicId sort failed at row " + i + "(" + prev + " / " + cur + ")");
      }
    }
    qb = new ResourceAssignmentQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderByResourceId();
    qb.setRowLimit(new Integer(10));
    objs = ResourceAssignmentQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      cur = ((ResourceAssignment) objs.get(i)).getResourceId();
      prev = ((ResourceAssignment) objs.get(i-1)).getResourceId();
      if (cur != null && cur.compareTo(prev) < 0) {
         fail("ResourceId sort failed at row " + i + "(" + prev + " / " + cur + ")");
      }
    }
  
  }




  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so suite() need not
   * declare it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
