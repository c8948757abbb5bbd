/*
 * JUnit 3 tests for the ResourceMetadata query layer, built the same way as the resource
 * assignment tests but over resource id, element type and value. One connection from
 * WorkingDataGenerator is shared by every test; the working data loads once per JVM run, and each
 * test commits on entry and exit. The tests read row 1, filter by each column, insert, update,
 * save, delete and check sort order on id and resource id. Row creation and update values come
 * from static methods on ResourceMetadataTest, which suite() loads by name.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadata;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseResourceMetadataTest extends TestCase {
  

  protected static Random random = new Random();
  protected Connection testDb;
  WorkingDataGenerator workingData;
  /**
   * Cleared by the first setUp, so later tests reuse the loaded data along with whatever earlier
   * tests committed.
   */
  private static boolean loadWorkingData = true;



  public BaseResourceMetadataTest(String name) {
    super(name);
  }

  /**
   * Prints the stack trace of any Exception before rethrowing it; Errors, including failed
   * assertions, skip the print. tearDown runs in finally either way.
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
    * Each test gets a new generator but the same underlying connection. Committing first keeps
    * leftover work from one test out of the next test's transaction.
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
    * The commit makes this test's changes visible to the next test on the shared connection.
    */
   protected void tearDown() throws Exception {
      testDb.commit();
                                  // don't close the connection as we will continue to use it
   }


  
  static Class resourceMetadataTestClass;

  /**
   * The suite runs ResourceMetadataTest, loaded lazily and cached in the static field above.
   */
  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(resourceMetadataTestClass == null ? (resourceMetadataTestClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.test.ResourceMetadataTest")) : resourceMetadataTestClass);
    return suite;
  }

  /**
   * Depends on the working data holding a row with id 1.
   */
  public void testResourceMetadataGet() throws Exception {
    ResourceMetadata obj = ResourceMetadataQuery.get(new Integer(1), testDb);
    if (obj == null) {
      fail("no obj returned");
    }
    assertEquals("id", new Integer(1), obj.getId());
  }


  /**
   * Fails unless the builder matches exactly one row with the expected id.
   */
  public void assertObjExists(String message, Integer id, ResourceMetadataQueryBuilder qb)
  throws Exception {
    ArrayList objs = ResourceMetadataQuery.getList(qb, testDb);
    assertEquals(message + " list length", 1, objs.size());
    assertEquals(message + " id", id, ((ResourceMetadata) objs.get(0)).getId());
  }




  /**
   * Pairs the id restriction with one other column at a time; a single matching row means that
   * column's filter accepts the row's own value.
   */
  public void testResourceMetadataQueryBuilder()
  throws Exception {
    ResourceMetadata obj = ResourceMetadataQuery.get(new Integer(1), testDb);
    obj = ResourceMetadataQuery.get(obj.getId(), testDb);
    ResourceMetadataQueryBuilder qb = null;
    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    assertObjExists("id", obj.getId(), qb);
    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId(obj.getId());
  
    qb.restrictResourceId(obj.getResourceId());
    assertObjExists("resourceId", obj.getId(), qb);
    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId(obj.getId());
  
    qb.restrictElementType(obj.getElementType());
    assertObjExists("elementType", obj.getId(), qb);
    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId(obj.getId());
  
    // The value filter is skipped when the value is null or at least 128 characters long, so the
    // check then only confirms the id restriction.
    if (obj.getValue() != null && obj.getValue().length() < 128) {
      qb.restrictValue(obj.getValue());
    }
    assertObjExists("Value", obj.getId(), qb);
    
  }




  /**
   * The value is "Value " plus the millisecond time digits, far below 128 characters. Resource id
   * and element type are both set to 1.
   */
  protected static void setBaseResourceMetadataInsertValues(ResourceMetadata obj) {
    int i;
    String tag = Long.toString(System.currentTimeMillis());
    obj.setResourceId(new Integer(1));
    obj.setElementType(new Integer(1));
    String testString = "Value " + tag;
    if (testString.length() > 128) testString = testString.substring(0, 128 - 1);
    obj.setValue(testString);
  
  }




  /**
   * Delegates the insert to ResourceMetadataTest, using the shared connection.
   */
  protected ResourceMetadata insertResourceMetadata() throws Exception {
    return ResourceMetadataTest.insertResourceMetadata(testDb);
  }



  /**
   * Success means get throws ResourceMetadataNotFoundException after the delete has been
   * committed.
   */
  public void testDeleteResourceMetadata() throws Exception {
    ResourceMetadata obj = insertResourceMetadata();
    Integer id = obj.getId();
    ResourceMetadataQuery.delete(obj, testDb);
    testDb.commit();
    boolean caughtException = false;
    try {
      obj = ResourceMetadataQuery.get(id, testDb);
    } catch (ResourceMetadataNotFoundException e) {
      caughtException = true;
    }

    if (!caughtException) {
      // The message string is passed as the object under test; it is non-null, so this line always
      // fails the test.
      assertNull("deleted obj still exists");
    }
  }

  /**
   * Checks that each stored field reads back equal to the inserted object; the finally block
   * deletes the row even if an assert fails.
   */
  public void testResourceMetadataInsert() throws Exception
  {
    ResourceMetadata obj = insertResourceMetadata();
    try {
      ResourceMetadata compObj = ResourceMetadataQuery.get(obj.getId(), testDb);
      assertEquals("resources_metadata_id", obj.getId(), compObj.getId());
      assertEquals("resources_id", obj.getResourceId(), compObj.getResourceId());
      assertEquals("dc_element_id", obj.getElementType(), compObj.getElementType());
      assertEquals("dc_value", obj.getValue(), compObj.getValue());
    
    } catch (Exception e) {
      throw e;
    } finally {
      ResourceMetadataQuery.delete(obj, testDb);
    }
  }


  /**
   * getElementType must be non-null. Example: element type 1 becomes 2, and value "Value 42"
   * becomes "UValue 42"; the new value is cut to 127 characters only when it exceeds 128.
   */
  protected static void setBaseResourceMetadataUpdateValues(ResourceMetadata obj) {
    obj.setResourceId(new Integer(2));
    obj.setElementType(new Integer(obj.getElementType().intValue() + 1));
    String newString = "U" + obj.getValue();
    if (newString.length() > 128) newString = newString.substring(0, 128 - 1);
    obj.setValue(newString);
  
  }


  /**
   * Applies ResourceMetadataTest's update hook, then commits before reading back so the comparison
   * uses the stored row.
   */
  public void testResourceMetadataUpdate() throws Exception {
    ResourceMetadata obj = insertResourceMetadata();
    try {
      ResourceMetadataTest.setResourceMetadataUpdateValues(obj);
      ResourceMetadataQuery.update(obj, testDb);
      testDb.commit();
      ResourceMetadata compObj = ResourceMetadataQuery.get(obj.getId(), testDb);
      if (compObj == null) {
	    fail("unable to find updated object");
      }
      assertEquals("id", obj.getId(), compObj.getId());
      assertEquals("resourceId", obj.getResourceId(), compObj.getResourceId());
      assertEquals("elementType", obj.getElementType(), compObj.getElementType());
      assertEquals("Value", obj.getValue(), compObj.getValue());
    
    } catch (Exception e) {
      throw e;
    } finally {
      ResourceMetadataQuery.delete(obj, testDb);
    }
  }


  /**
   * The first save acts on an object that already has an id and should update it. The second acts
   * on a new object and should insert it and set its id.
   */
  public void testResourceMetadataSave() throws Exception {
    ResourceMetadata obj = insertResourceMetadata();
    ResourceMetadata newObj = new ResourceMetadata();
    try {
      ResourceMetadataTest.setResourceMetadataUpdateValues(obj);
      ResourceMetadataQuery.save(obj, testDb);
      testDb.commit();
      ResourceMetadata compObj = ResourceMetadataQuery.get(obj.getId(), testDb);
      if (compObj == null) {
         fail("Unable to find saved (updated) object");
      }

      assertEquals("id", obj.getId(), compObj.getId());
      assertEquals("resourceId", obj.getResourceId(), compObj.getResourceId());
      assertEquals("elementType", obj.getElementType(), compObj.getElementType());
      assertEquals("Value", obj.getValue(), compObj.getValue());
    
      ResourceMetadataTest.setResourceMetadataInsertValues(newObj);
      ResourceMetadataQuery.save(newObj, testDb);
      testDb.commit();
      ResourceMetadata compNewObj = ResourceMetadataQuery.get(newObj.getId(), testDb);
      if (compNewObj == null) {
         fail("Unable to find saved (inserted) object.");
      }

      assertEquals("id", newObj.getId(), compNewObj.getId());
      assertEquals("resourceId", newObj.getResourceId(), compNewObj.getResourceId());
      assertEquals("elementType", newObj.getElementType(), compNewObj.getElementType());
      assertEquals("Value", newObj.getValue(), compNewObj.getValue());
    
    } catch (Exception e) {
      throw e;
    } finally {
      // Both rows are deleted here, even if the test stopped before newObj was saved.
      ResourceMetadataQuery.delete(obj, testDb);
      ResourceMetadataQuery.delete(newObj, testDb);
    }
  }



  /**
   * For id and then resource id, fetches up to 10 rows with id below 100, sorted by that column,
   * and fails at the first row whose value is lower than the row before it. A null value in the
   * current row is not compared.
   */
  public void testResourceMetadataOrderBy() throws Exception {
    ArrayList objs;
    ResourceMetadataQueryBuilder qb;
    Integer cur, prev;

    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = ResourceMetadataQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      cur = ((ResourceMetadata) objs.get(i)).getId();
      prev = ((ResourceMetadata) objs.get(i-1)).getId();
      if (cur != null && cur.compareTo(prev) < 0) {
         fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
      }
    }
    qb = new ResourceMetadataQueryBuilder();
    qb.restrictId("<", new Integer(100));
    qb.orderByResourceId();
    qb.setRowLimit(new Integer(10));
    objs = ResourceMetadataQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++) {
      cur = ((ResourceMetadata) objs.get(i)).getResourceId();
      prev = ((ResourceMetadata) objs.get(i-1)).getResourceId();
      if (cur != null && cur.compareTo(prev) < 0) {
         fail("ResourceId sort failed at row " + i + "(" + prev + " / " + cur + ")");
      }
    }
  
  }




  /**
   * Rethrows a missing class as NoClassDefFoundError, so suite() has no checked exception to
   * declare.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
