package edu.harvard.law.cyber.h2o.db.orb.test;

/**
 * Adds no tests of its own; the constructor only passes the test name to the base class.
 */
public class RotisserieSummaryTest extends BaseRotisserieSummaryTest {
  
  /** Construct a new test instance with the named method. */
  public RotisserieSummaryTest(String name) {
    super(name);
  }
  
}
