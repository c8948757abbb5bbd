/*
 * Concrete test case that adds nothing to its base class; its constructor only passes the test
 * name up.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class PendingProjectRequestsSummaryTest extends BasePendingProjectRequestsSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PendingProjectRequestsSummaryTest( String name)
  {
    super(name);
  }

}
