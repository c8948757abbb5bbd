/*
 * Concrete test case with no tests of its own; its constructor only passes the test name on to the
 * base class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class BoardThreadInvitationSummaryTest extends BaseBoardThreadInvitationSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public BoardThreadInvitationSummaryTest( String name)
  {
    super(name);
  }

}
