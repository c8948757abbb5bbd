package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base JUnit 3 test case for ProjectParticipantPreferences queries. suite() runs it through the
 * ProjectParticipantPreferencesTest subclass, which supplies the insert and update helpers used
 * here.
 */
public class BaseProjectParticipantPreferencesTest extends TestCase
{
  protected static Random random = new Random();
  
  /**
   * This is static, so the working data is loaded once per JVM for this class, not once per test
   * method.
   */
  private static boolean   loadWorkingData = true;
  protected Connection testDb;

  WorkingDataGenerator workingData;
  
  public BaseProjectParticipantPreferencesTest(String name)
  {
    super(name);
  }

  /**
   * Runs setUp, the test and tearDown like the standard runBare. It also prints Exceptions before
   * rethrowing them. JUnit 3 assertion failures are Errors, so they skip this catch and propagate
   * unprinted.
   */
  @Override
  public void runBare() throws Throwable
  {
    setUp();
    try
    {
      runTest();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      tearDown();
    }
  }
  
  /**
   * setup which loads the working data into the database once
   *
   * @throws Exception
   */
  @SuppressWarnings("deprecation")
@Override
protected void setUp() throws Exception
  {
    H2O.init();
    
    workingData = new WorkingDataGenerator();
    // Only the first test of this class loads the data. Later tests reuse whatever rows earlier
    // tests left committed.
    if (loadWorkingData)
    {
      workingData.load();
      loadWorkingData = false;
    }
    
    
    testDb = workingData.exposeConnection();
    // Commits before the test starts, so the test begins from a committed state.
    testDb.commit();
  }

  /**
   * @throws Exception
   */
  protected void tearDown() throws Exception
  {
    // Commits whatever the test did. Rows a test inserts stay in the database unless the test
    // deletes them itself, which is why the tests below delete in finally blocks.
    testDb.commit();
  }

  /**
   * Suite of tests
   * @return
   */
  public static TestSuite suite()
  {
    // Adds the subclass by name rather than this class. The Class is looked up once and cached in
    // projectParticipantPreferencesTestClass.
    TestSuite suite = new TestSuite();

    suite.addTestSuite(projectParticipantPreferencesTestClass == null ? 
            (projectParticipantPreferencesTestClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.test.ProjectParticipantPreferencesTest")) : 
              projectParticipantPreferencesTestClass);

    return suite;
  }

  /**
   * Test for: 
   * public static ProjectParticipantPreferences get(Integer id, Connection conn)
   * @throws Exception
   */
  public void testProjectParticipantPreferencesGet() throws Exception
  {
    // Relies on the working data containing a row with id 1.
    ProjectParticipantPreferences obj = ProjectParticipantPreferencesQuery.get(new Integer(1), testDb);
    if (obj == null)
    {
      Assert.fail("no obj returned");
    }
    Assert.assertEquals("id", new Integer(1), obj.getId());
  }


  /**
   * convenience method; assert that building a query with this querybuilder
   * will return one object with the given id.
   * 
   * @param message
   * @param id
   * @param qb
   * @throws Exception
   */
  public void assertObjExists(String message, Integer id, ProjectParticipantPreferencesQueryBuilder qb) throws Exception
  {
    // Requires exactly one row. Callers restrict by id as well, so a second matching row or no
    // match both fail.
    ArrayList objs = ProjectParticipantPreferencesQuery.getList(qb, testDb);
    Assert.assertEquals(message + " list length", 1, objs.size());
    Assert.assertEquals(message + " id", id, ((ProjectParticipantPreferences) objs.get(0)).getId());
  }

  /**
   * Tests each of the restricitons on the Builder using an object that is known to exist.
   * @throws Exception
   */
  public void testProjectParticipantPreferencesQueryBuilder() throws Exception
  {
    ProjectParticipantPreferences obj = ProjectParticipantPreferencesQuery.get(new Integer(1), testDb);

    // reload obj with all values populated
    obj = ProjectParticipantPreferencesQuery.get(obj.getId(), testDb);

    ProjectParticipantPreferencesQueryBuilder qb;

    // Each builder pairs the id restriction with one field restriction taken from the same row.
    // The result is that row alone, or nothing if that field's restriction does not match its own
    // stored value.
    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictId(obj.getId());
    assertObjExists("id", obj.getId(), qb);

    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", obj.getId(), qb);

    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictUserId(obj.getUserId());
    assertObjExists("userId", obj.getId(), qb);

    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictBoards(obj.getBoards());
    assertObjExists("boards", obj.getId(), qb);

    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId(obj.getId());
    qb.restrictRotisseries(obj.getRotisseries());
    assertObjExists("rotisseries", obj.getId(), qb);

  }

  /**
   * Populate an object with editable attribute fields
   * @param obj
   */
  protected static void setBaseProjectParticipantPreferencesInsertValues(
          ProjectParticipantPreferences obj)
  {
    int i = 0;

    // convenience variable for appending to strings
    String timeMillis = Long.toString(System.currentTimeMillis());

    // Project 1 and user 1 are assumed to exist in the working data. Both boolean flags start
    // false.
    obj.setProjectId(new Integer(1));
    obj.setUserId(new Integer(1));
    obj.setBoards(new Boolean(false));
    obj.setRotisseries(new Boolean(false));
  }

  /**
   * Create a ProjectParticipantPreferences object and insert it into the database
   * @return
   * @throws Exception
   */
  protected ProjectParticipantPreferences insertProjectParticipantPreferences() throws Exception
  {
    return ProjectParticipantPreferencesTest.insertProjectParticipantPreferences(testDb);
  }

  /**
   * Test for:
   * public static void delete(ProjectParticipantPreferences obj, Connection conn)
   * @throws Exception
   */
  public void testDeleteProjectParticipantPreferences() throws Exception
  {
    // The inserted row is deleted and committed, so the lookup below reads the persisted state.
    ProjectParticipantPreferences obj = insertProjectParticipantPreferences();
    Integer id = obj.getId();
    ProjectParticipantPreferencesQuery.delete(obj, testDb);
    testDb.commit();

    boolean caughtException = false;
    // Passes only if get throws ProjectParticipantPreferencesNotFoundException for the deleted id.
    // If get returns instead, the test fails.
    try
    {
      ProjectParticipantPreferencesQuery.get(id, testDb);
    }
    catch (ProjectParticipantPreferencesNotFoundException e)
    {
      caughtException = true;
    }

    if (!caughtException) Assert.assertNull("deleted obj still exists");

  }


  /**
   * Test for:
   * public static void insert(ProjectParticipantPreferences obj, Connection conn)
   * @throws Exception
   */
  public void testProjectParticipantPreferencesInsert() throws Exception
  {
    // The finally block deletes the inserted row, because tearDown commits and would otherwise
    // keep it.
    ProjectParticipantPreferences obj = insertProjectParticipantPreferences();
    try
    {

      ProjectParticipantPreferences compObj;

      compObj = ProjectParticipantPreferencesQuery.get(obj.getId(), testDb);

      Assert.assertEquals("projects_users_preferences_id", obj.getId(), compObj.getId());
      Assert.assertEquals("projects_id", obj.getProjectId(), compObj.getProjectId());
      Assert.assertEquals("users_id", obj.getUserId(), compObj.getUserId());
      Assert.assertEquals("boards", obj.getBoards(), compObj.getBoards());
      Assert.assertEquals("rotisseries", obj.getRotisseries(), compObj.getRotisseries());

    }
    finally
    {
      ProjectParticipantPreferencesQuery.delete(obj, testDb);
    }
  }

  /**
   * Populate an object with editable attribute fields for an Update Test. 
   * Should have different values than setBaseProjectParticipantPreferencesInsertValues.
   * @param obj
   */
  protected static void setBaseProjectParticipantPreferencesUpdateValues(
          ProjectParticipantPreferences obj)
  {
    // The values must differ from the insert values so the comparison proves the update was
    // written. Here 1 becomes 2 and each flag is negated. The flags must already be non-null, or
    // booleanValue() throws.
    obj.setProjectId(new Integer(2));
    obj.setUserId(new Integer(2));
    obj.setBoards(new Boolean(!obj.getBoards().booleanValue()));
    obj.setRotisseries(new Boolean(!obj.getRotisseries().booleanValue()));
  }

  /**
   * This test will insert a  ProjectParticipantPreferences obj, change a value, and then
   * perform an update of the database row.
   *
   * Test For:
   * public static void update(ProjectParticipantPreferences obj, Connection conn)
   *
   * @throws Exception
   */
  public void testProjectParticipantPreferencesUpdate() throws Exception
  {
    ProjectParticipantPreferences obj = insertProjectParticipantPreferences();
    try
    {
      ProjectParticipantPreferencesTest.setProjectParticipantPreferencesUpdateValues(obj);
      ProjectParticipantPreferencesQuery.update(obj, testDb);
      // Commits before reading back, so the comparison reads the committed row.
      testDb.commit();

      ProjectParticipantPreferences compObj = ProjectParticipantPreferencesQuery.get(obj.getId(), testDb);
      if (compObj == null)
      {
        Assert.fail("unable to find updated object");
      }
      else
      {
        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("projectId", obj.getProjectId(), compObj.getProjectId());
        Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
        Assert.assertEquals("boards", obj.getBoards(), compObj.getBoards());
        Assert.assertEquals("rotisseries", obj.getRotisseries(), compObj.getRotisseries());
      }
    }
    finally
    {
      ProjectParticipantPreferencesQuery.delete(obj, testDb);
    }
  }

  /**
   * For this test insert an update object and save into the database table. Then,
   * insert a different object (create a new object, do an insert) and then save.
   * Save on a new object should do an insert.
   *
   * Test for:
   * public static void save(ProjectParticipantPreferences obj, Connection conn)
   *
   */
  public void testProjectParticipantPreferencesSave() throws Exception
  {
    // first create an object for update
    ProjectParticipantPreferences obj = insertProjectParticipantPreferences();
    // second, create a newObj to test for insert.
    ProjectParticipantPreferences newObj = new ProjectParticipantPreferences();

    // obj already has an id, so save() is expected to update it. newObj is fresh, so save() is
    // expected to insert it. Both paths are checked against a reread copy.
    try
    {
      ProjectParticipantPreferencesTest.setProjectParticipantPreferencesUpdateValues(obj);

      ProjectParticipantPreferencesQuery.save(obj, testDb);
      testDb.commit();

      // Get the ProjectParticipantPreferences object that was just updated.
      ProjectParticipantPreferences compObj = ProjectParticipantPreferencesQuery.get(obj.getId(), testDb);
      // what if the update did not work?
      if (compObj == null)
        Assert.fail("Unable to find saved (updated) object");
      else
      {
        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("projectId", obj.getProjectId(), compObj.getProjectId());
        Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
        Assert.assertEquals("boards", obj.getBoards(), compObj.getBoards());
        Assert.assertEquals("rotisseries", obj.getRotisseries(), compObj.getRotisseries());
      }

      // insert the newObj, this requires a different set of values (run the insert method)
      ProjectParticipantPreferencesTest.setProjectParticipantPreferencesInsertValues(newObj);
      // newObj has no id until this save. The lookup below uses the id the insert assigns.
      ProjectParticipantPreferencesQuery.save(newObj, testDb);
      testDb.commit();

      // look for the newObj in the database!
      ProjectParticipantPreferences compNewObj =
              ProjectParticipantPreferencesQuery.get(newObj.getId(), testDb);
      // what if the insert did not work?
      if (compNewObj == null)
      {
        Assert.fail("Unable to find saved (inserted) object.");
      }
      else
      {
        Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
        Assert.assertEquals("projectId", newObj.getProjectId(), compNewObj.getProjectId());
        Assert.assertEquals("userId", newObj.getUserId(), compNewObj.getUserId());
        Assert.assertEquals("boards", newObj.getBoards(), compNewObj.getBoards());
        Assert.assertEquals("rotisseries", newObj.getRotisseries(), compNewObj.getRotisseries());
      }

    }
    finally
    {
      // Both rows are deleted whether or not the assertions passed.
      ProjectParticipantPreferencesQuery.delete(obj, testDb);
      ProjectParticipantPreferencesQuery.delete(newObj, testDb);
    }
  }


  /**
   * tests for sorting using the different order by methods
   * @throws Exception
   */
  public void testProjectParticipantPreferencesOrderBy() throws Exception
  {
    ProjectParticipantPreferencesQueryBuilder qb;
    ArrayList objs;
    Integer cur, prev;

    // limit to a smaller range.
    // sort order (ascending) Default id
    qb = new ProjectParticipantPreferencesQueryBuilder();
    // Ids below 100 with a 10-row limit keep each sort check small. The loop compares each row
    // with the one before it.
    qb.restrictId("<",new Integer(100));
    qb.orderById();
    qb.setRowLimit(new Integer(10));
    objs = ProjectParticipantPreferencesQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++)
    {
      cur = ((ProjectParticipantPreferences) objs.get(i)).getId();
      prev = ((ProjectParticipantPreferences) objs.get(i - 1)).getId();
      // A null current value skips the check for that pair.
      if (cur != null && cur.compareTo(prev) < 0)
        Assert.fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
    }
  
    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByProjectId();
    qb.setRowLimit(new Integer(10));
    objs = ProjectParticipantPreferencesQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++)
    {
      cur = ((ProjectParticipantPreferences) objs.get(i)).getProjectId();
      prev = ((ProjectParticipantPreferences) objs.get(i - 1)).getProjectId();
      // (projects)id values can be null
      if (cur != null && prev != null && cur.compareTo(prev) < 0)
        Assert.fail("ProjectId sort failed at row " + i + "(" + prev + " / " + cur + ")");
    }
  
    qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictId("<",new Integer(100));
    qb.orderByUserId();
    qb.setRowLimit(new Integer(10));
    objs = ProjectParticipantPreferencesQuery.getList(qb, testDb);
    for (int i = 1; i < objs.size(); i++)
    {
      cur = ((ProjectParticipantPreferences) objs.get(i)).getUserId();
      prev = ((ProjectParticipantPreferences) objs.get(i - 1)).getUserId();
      // (users)id values can be null
      if (cur != null && prev != null && cur.compareTo(prev) < 0)
        Assert.fail("UserId sort failed at row " + i + "(" + prev + " / " + cur + ")");
    }
  }
  
  
  static Class projectParticipantPreferencesTestClass;
  
  /**
   * Load a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  }
