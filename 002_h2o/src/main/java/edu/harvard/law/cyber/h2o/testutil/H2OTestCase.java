package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.H2O;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import servletunit.HttpServletRequestSimulator;
import servletunit.ServletContextSimulator;

/**
 * H2OTestCase
 * Utility functions to help with H2O specific code test cases.
 */
public abstract class H2OTestCase extends TestCase {
  /**
   * Durations in milliseconds, matching Date arithmetic. DAY is 86,400,000.
   */
  public static final long MINUTE = 1000L * 60L;
  public static final long HOUR = MINUTE * 60L;
  public static final long DAY = HOUR * 24L;
  
  protected static Random random = new Random();
  /**
   * Static, so the flag is shared by every test case in the JVM and working data is loaded at most
   * once per run.
   */
  private static boolean loadWorkingData = true;

  protected Connection testDb;
  protected WorkingDataGenerator workingData;
  protected ActionMapping mapping;
  protected HttpServletRequestSimulator request;

  public H2OTestCase(String s) {
    super(s);
  }

  /**
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    H2O.init();
    
    // Create mock objects
    mapping = new ActionMapping();
    HttpServletRequestSimulator sim = new HttpServletRequestSimulator(new ServletContextSimulator());
    sim.setMethod(1);
    this.request = sim;

    // Create and load working data
    workingData = new WorkingDataGenerator();

    // Only actually load the data into the database once.
    if (loadWorkingData) {
      workingData.load();
      loadWorkingData = false; // NB: Keep this statement after load(); the load may generate runtime exceptions, in which case we need it not to get here
    }
    
    // Every test gets the same connection. tearDown commits whatever the test left, so later tests
    // in the run see those changes.
    testDb = workingData.exposeConnection();
    testDb.commit();

  }

  /**
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    if (testDb != null)
      testDb.commit();
  }

  /**
   * msec is an offset from now in milliseconds. Negative values give past dates.
   */
  public static Date getDate(long msec) {
    return new Date(System.currentTimeMillis() + msec);
  }

  /**
   * One minute before now. futureDate is one minute after.
   */
  public static Date pastDate() {
    return getDate(-MINUTE);
  }

  public static Date futureDate() {
    return getDate(MINUTE);
  }

  /**
   * Passes on the first error whose key equals key. Fails if none matches, including when errors
   * is empty.
   */
  public void assertContains(ActionErrors errors, String key) {
    Iterator it = errors.get();
    while (it.hasNext()) {
      ActionError error = (ActionError) it.next();
      if (key.equals(error.getKey())) {
        // success
        return;
      }
    }
    Assert.fail("ActionErrors did not contain " + key);
  }
  
}
