/*
 * Runs the inherited ResourceAssignmentSummary tests, adding only the name-taking constructor.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

public class ResourceAssignmentSummaryTest extends BaseResourceAssignmentSummaryTest
{
  public ResourceAssignmentSummaryTest(String name)
  {
    super(name);
  }
}
