/*
 * Concrete test case with no additions; its constructor only hands the test name to the base
 * class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class PostsViewSummaryTest extends BasePostsViewSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PostsViewSummaryTest( String name)
  {
    super(name);
  }

}
