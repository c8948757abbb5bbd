/*
 * Concrete test case with no tests of its own; the constructor only forwards the test name.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class ProjectParticipantCountTest extends BaseProjectParticipantCountTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public ProjectParticipantCountTest( String name)
  {
    super(name);
  }

}
