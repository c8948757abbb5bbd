/*
 * Shared JUnit 3 base for tests of the board-thread-invitation summary query. Each test
 * initialises H2O and takes the connection from a new WorkingDataGenerator, committing before and
 * after the test. A static flag makes the working data load only for the first test. The
 * query-builder test reads any one summary row, then builds a fresh builder per column restricted
 * to that row's value and checks that a row still matches. suite() finds the concrete test class
 * by name and caches the Class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.BoardThreadInvitationSummary;
import edu.harvard.law.cyber.h2o.db.orb.BoardThreadInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.BoardThreadInvitationSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base Test class for BoardThreadInvitationSummary Object/DAO
 */

public class BaseBoardThreadInvitationSummaryTest extends TestCase {

	protected static Random random = new Random();
    
    /**
     * Static, so it is shared by every instance of this class: once one setUp has loaded the data,
     * later tests reuse it.
     */
    private static boolean loadWorkingData = true;
    
	protected Connection testDb;
	WorkingDataGenerator workingData;

	public BaseBoardThreadInvitationSummaryTest(String name) {
		super(name);
	}

	/**
	 * Overrides TestCase.runBare so a thrown Exception has its stack trace printed before it is
	 * rethrown. The finally block runs tearDown even on failure. Assertion failures are Errors,
	 * not Exceptions, so they pass through without being printed.
	 */
	public void runBare() throws Throwable {
      setUp();
      try {
          runTest();
      } catch (Exception e) {
          e.printStackTrace();
          throw e;
      } finally {
          tearDown();
      }
  }

	protected void setUp() throws Exception {
        H2O.init();
        // load the working data only once, before the first test
        workingData = new WorkingDataGenerator();
        // Each test still gets a new generator; only the load step is skipped after the first run.
        if(loadWorkingData) {
            workingData.load();
            loadWorkingData=false;
        }
        testDb = workingData.exposeConnection();
        testDb.commit();
	}

	protected void tearDown() throws Exception {
	    testDb.commit();
	}

	public static TestSuite suite() {
		TestSuite suite = new TestSuite();
		// Resolves the class on the first call and stores it in the static field, so later calls
		// skip the reflective lookup.
		suite.addTestSuite( boardThreadInvitationSummaryTestClass != null ?
		 boardThreadInvitationSummaryTestClass : ( boardThreadInvitationSummaryTestClass = 
		 classForName("edu.harvard.law.cyber.h2o.db.orb.test.BoardThreadInvitationSummaryTest")) );
		return suite;
	}

	
    // ///////////////////////////////////////////////////////////////////////
    //
    // BoardThreadInvitationSummaryQueryBuilder
    //
    // ///////////////////////////////////////////////////////////////////////
			
		public void assertObjExists(String message,BoardThreadInvitationSummaryQueryBuilder qb)  throws Exception {		
			// With the limit at 1, a size of exactly 1 means at least one row matched, even if the
			// restriction is shared by many rows.
			qb.setRowLimit(new Integer(1));
			ArrayList objs = BoardThreadInvitationSummaryQuery.getList(qb,testDb);
			Assert.assertEquals(message+" list length",1,objs.size());
		}
		
		public void testBoardThreadInvitationSummaryQueryBuilder() throws Exception {
		
		  // get an example obj from the db, then query for parts of that row
		  BoardThreadInvitationSummaryQueryBuilder qb = new BoardThreadInvitationSummaryQueryBuilder();
		  qb.setRowLimit(new Integer(1));
		  ArrayList objs = BoardThreadInvitationSummaryQuery.getList(qb,testDb);
		  // The rest of the test needs a sample row, so an empty view stops it here rather than
		  // failing in every assertion.
		  if(objs.size()<1) throw new Exception("unable to find any BoardThreadInvitationSummary rows");
		  BoardThreadInvitationSummary obj = (BoardThreadInvitationSummary) objs.get(0);
		  
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  qb.restrictRequestId(obj.getRequestId());
		  assertObjExists("requestId",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  qb.restrictBoardThreadId(obj.getBoardThreadId());
		  assertObjExists("boardThreadId",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  // A null title, or one of 128 characters or more, adds no restriction. The builder then
		  // carries only the row limit and still returns one row, so the check passes without
		  // testing the title.
		  if(obj.getBoardThreadTitle()!=null && 
		     obj.getBoardThreadTitle().length()<128)
		      qb.restrictBoardThreadTitle(obj.getBoardThreadTitle());
		  assertObjExists("boardThreadTitle",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  qb.restrictJoinerProjectId(obj.getJoinerProjectId());
		  assertObjExists("joinerProjectId",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  qb.restrictIssuerProjectId(obj.getIssuerProjectId());
		  assertObjExists("issuerProjectId",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  // The name is upper-cased before the restriction is set, so the row is only found if the
		  // comparison ignores case. For example, "Alpha" is searched as "ALPHA".
		  if(obj.getJoinerProjectName()!=null && 
		     obj.getJoinerProjectName().toString()!=null && 
		     obj.getJoinerProjectName().toString().length()<128)
		      qb.restrictJoinerProjectName(
		          new CaseInsensitiveString(obj.getJoinerProjectName().toString().toUpperCase())
		      );
		  assertObjExists("joinerProjectName",qb);
		      
		  qb = new BoardThreadInvitationSummaryQueryBuilder();
		  if(obj.getIssuerProjectName()!=null && 
		     obj.getIssuerProjectName().toString()!=null && 
		     obj.getIssuerProjectName().toString().length()<128)
		      qb.restrictIssuerProjectName(
		          new CaseInsensitiveString(obj.getIssuerProjectName().toString().toUpperCase())
		      );
		  assertObjExists("issuerProjectName",qb);
		      
        }

    // ///////////////////////////////////////////////////////////////////////
    //
    // BoardThreadInvitationSummaryOrderBy
    //
    // ///////////////////////////////////////////////////////////////////////

    public void testBoardThreadInvitationSummaryOrderBy() throws Exception {
  }
		
static Class boardThreadInvitationSummaryTestClass;
/**
 * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so suite() needs no throws
 * clause.
 */
static Class classForName(String className) {
        try {
                return Class.forName(className);
        } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
        }
}
}
