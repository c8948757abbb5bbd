/*
 * Runs JUnit 3 tests of ProjectRoundsSummary queries against a shared working database. setUp
 * initializes H2O, loads the working data only on the first setUp that finds the static flag set,
 * and takes a connection from the generator. runBare wraps each test between setUp and tearDown.
 * The builder test reads one row from an unrestricted query, then filters on each of that row's
 * column values in turn. suite() loads the test class named ProjectRoundsSummaryTest by name and
 * caches it in a static field.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ProjectRoundsSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectRoundsSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectRoundsSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseProjectRoundsSummaryTest extends TestCase
{
  protected static Random random = new Random();
  
  /**
   * Static, so the load is shared by every test instance in the JVM; because the flag is cleared
   * only after load() returns, a load that throws is attempted again by the next setUp.
   */
  private static boolean   loadWorkingData = true;
  protected Connection testDb;

  WorkingDataGenerator workingData;
  
  public BaseProjectRoundsSummaryTest(String name)
  {
    super(name);
  }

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
      // Only Exception is caught and printed here; an Error, which is how JUnit 3 reports a failed
      // assertion, passes through unprinted, and tearDown still runs through finally.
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
    
    // Committing before the test starts it from a committed state rather than inside a transaction
    // left open on the shared connection.
    testDb = workingData.exposeConnection();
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

    suite.addTestSuite(projectRoundsSummaryTestClass == null ? 
              (projectRoundsSummaryTestClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.test.ProjectRoundsSummaryTest")) : 
                projectRoundsSummaryTestClass);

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
  public void assertObjExists(String message, ProjectRoundsSummaryQueryBuilder qb) throws Exception
  {
    // With the limit at 1, the length check proves only that at least one row matches; a
    // restriction matching many rows still yields a list of size 1.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ProjectRoundsSummaryQuery.getList(qb, testDb);
    Assert.assertEquals(message + " list length", 1, objs.size());
  }

  /**
   * This test picks a row from an unrestricted query and uses the values there to 
   * test each of the restrictions methods. 
   * 
   * @throws Exception
   */
  public void testProjectRoundsSummaryQueryBuilder() throws Exception
  {
    ProjectRoundsSummaryQueryBuilder qb;
    // get first
    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.setRowLimit(new Integer(1));
    ArrayList objs = ProjectRoundsSummaryQuery.getList(qb, testDb);
    // An empty view stops the test here with a plain Exception rather than an assertion failure.
    if (objs.size() < 1) throw new Exception("unable to find any ProjectRoundsSummary rows");

    ProjectRoundsSummary obj = (ProjectRoundsSummary)objs.get(0);

    //test each restriction
    
    qb = new ProjectRoundsSummaryQueryBuilder();
    // Each check uses a fresh builder, so only one column is filtered at a time; the row's value
    // is passed to the restriction unchanged, even when it is null.
    qb.restrictProjectId(obj.getProjectId());
    assertObjExists("projectId", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictRotisserieId(obj.getRotisserieId());
    assertObjExists("rotisserieId", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictNumRounds(obj.getNumRounds());
    assertObjExists("numRounds", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictCurrentRound(obj.getCurrentRound());
    assertObjExists("currentRound", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictIsCompleted(obj.getIsCompleted());
    assertObjExists("isCompleted", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictMessageBoardVisibility(obj.getMessageBoardVisibility());
    assertObjExists("messageBoardVisibility", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictRotisserieVisibility(obj.getRotisserieVisibility());
    assertObjExists("rotisserieVisibility", qb);

    qb = new ProjectRoundsSummaryQueryBuilder();
    qb.restrictSystemShow(obj.getSystemShow());
    assertObjExists("systemShow", qb);

  }
  public void testProjectRoundsSummaryOrderBy() throws Exception
  {
    // ordering is not checked for this summary
  }


  /**
   * Filled on the first suite() call and reused by later calls.
   */
  static Class projectRoundsSummaryTestClass;
  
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
      // Wrapping the checked ClassNotFoundException in an Error lets suite() call this method
      // without declaring a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
