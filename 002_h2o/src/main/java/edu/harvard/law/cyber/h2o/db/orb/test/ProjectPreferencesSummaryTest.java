/*
 * Concrete test case that adds nothing to its base class; its constructor only passes the test
 * name up.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class ProjectPreferencesSummaryTest extends BaseProjectPreferencesSummaryTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public ProjectPreferencesSummaryTest( String name)
  {
    super(name);
  }

}
