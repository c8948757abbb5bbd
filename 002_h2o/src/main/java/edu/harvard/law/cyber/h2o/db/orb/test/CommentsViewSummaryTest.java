/*
 * Concrete test case that adds nothing to its base class; the constructor only forwards the test
 * name.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class CommentsViewSummaryTest extends BaseCommentsViewSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public CommentsViewSummaryTest( String name)
  {
    super(name);
  }

}
