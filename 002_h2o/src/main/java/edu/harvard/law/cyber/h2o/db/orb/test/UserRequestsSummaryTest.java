/*
 * Concrete JUnit case for user request summaries; it only passes the test name to
 * BaseUserRequestsSummaryTest and adds no tests of its own.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

/* ----------------------------------------------------------------------
   UserRequestsSummary test
   ---------------------------------------------------------------------- */
public class UserRequestsSummaryTest extends BaseUserRequestsSummaryTest
{
   public UserRequestsSummaryTest(String name)
   {
      super(name);
   }

}
