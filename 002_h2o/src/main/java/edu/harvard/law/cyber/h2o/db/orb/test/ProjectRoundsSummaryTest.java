/*
 * Concrete test case with no tests of its own; the constructor only forwards the test name to the
 * base class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class ProjectRoundsSummaryTest extends BaseProjectRoundsSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public ProjectRoundsSummaryTest( String name)
  {
    super(name);
  }

}
