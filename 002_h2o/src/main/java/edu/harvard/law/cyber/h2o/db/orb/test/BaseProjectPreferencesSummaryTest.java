package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base JUnit 3 test case for ProjectPreferencesSummary queries. suite() runs it through the
 * ProjectPreferencesSummaryTest subclass. It only reads, so there are no insert, update or delete
 * tests.
 */
public class BaseProjectPreferencesSummaryTest extends TestCase
{
  protected static Random random = new Random();
  
  /**
   * This is static, so the working data is loaded once per JVM for this class.
   */
  private static boolean   loadWorkingData = true;
  protected Connection testDb;

  WorkingDataGenerator workingData;
  
  public BaseProjectPreferencesSummaryTest(String name)
  {
    super(name);
  }

  /**
   * Same as the standard runBare, except Exceptions are printed before being rethrown. Assertion
   * Errors propagate unprinted.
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
    if (loadWorkingData)
    {
      workingData.load();
      loadWorkingData = false;
    }
    
    
    testDb = workingData.exposeConnection();
    // Commits before each test, and tearDown commits after it.
    testDb.commit();
  }

  /**
   * @throws Exception
   */
  protected void tearDown() throws Exception
  {
    testDb.commit();
  }

  /**
   * Suite of tests
   * @return
   */
  public static TestSuite suite()
  {
    TestSuite suite = new TestSuite();

    suite.addTestSuite(projectPreferencesSummaryTestClass == null ? 
            (projectPreferencesSummaryTestClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.test.ProjectPreferencesSummaryTest")) : 
              projectPreferencesSummaryTestClass);

    return suite;
  }

  /**
   * convenience method; assert that building a query with this querybuilder
   * will return one object.
   * 
   * @param message
   * @param qb
   * @throws Exception
   */
  public void assertObjExists(String message, ProjectPreferencesSummaryQueryBuilder qb) throws Exception
  {
    // The limit of 1 turns the check into "at least one row matches". Several rows sharing a value
    // still pass.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ProjectPreferencesSummaryQuery.getList(qb, testDb);
    Assert.assertEquals(message + " list length", 1, objs.size());
  }

  /**
   * This test picks a row from an unrestricted query and uses the values there to 
   * test each of the restrictions methods. 
   * 
   * @throws Exception
   */
  public void testProjectPreferencesSummaryQueryBuilder() throws Exception
  {
    ProjectPreferencesSummaryQueryBuilder qb;
    // get first
    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ProjectPreferencesSummaryQuery.getList(qb, testDb);
    // An empty summary makes the test error out rather than fail an assertion.
    if (objs.size() < 1) throw new Exception("unable to find any ProjectPreferencesSummary rows");

    ProjectPreferencesSummary obj = (ProjectPreferencesSummary)objs.get(0);

    //test each restriction
    
    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictMessageBoardVisibility(obj.getMessageBoardVisibility());
    assertObjExists("messageBoardVisibility", qb);

    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictRotisserieVisibility(obj.getRotisserieVisibility());
    assertObjExists("rotisserieVisibility", qb);

    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictProjectRegistration(obj.getProjectRegistration());
    assertObjExists("projectRegistration", qb);

    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictRotisserieId(obj.getRotisserieId());
    assertObjExists("rotisserieId", qb);

    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictTopicId(obj.getTopicId());
    assertObjExists("topicId", qb);

    qb = new ProjectPreferencesSummaryQueryBuilder();
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", qb);

  }
  public void testProjectPreferencesSummaryOrderBy() throws Exception
  {
    // ordering is not checked for this summary
  }

  static Class projectPreferencesSummaryTestClass;
  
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
