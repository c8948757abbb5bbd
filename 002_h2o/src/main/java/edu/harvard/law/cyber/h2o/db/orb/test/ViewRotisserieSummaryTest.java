/*
 * Concrete JUnit case for the rotisserie summary view; it only passes the test name to
 * BaseViewRotisserieSummaryTest and adds no tests of its own.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

/* ----------------------------------------------------------------------
   ViewRotisserieSummary test
   ---------------------------------------------------------------------- */
public class ViewRotisserieSummaryTest extends BaseViewRotisserieSummaryTest
{
   public ViewRotisserieSummaryTest(String name)
   {
      super(name);
   }

}
