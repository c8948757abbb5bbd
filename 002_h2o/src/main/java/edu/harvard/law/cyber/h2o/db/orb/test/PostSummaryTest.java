/*
 * Concrete test case that adds no tests; its constructor only forwards the test name to the base
 * class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class PostSummaryTest extends BasePostSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PostSummaryTest( String name)
  {
    super(name);
  }

}
