/*
 * Checks, against a database filled once with working data, that the comments view summary query
 * builder's column filters can find a row. The first test to run in the JVM loads the working
 * data; every test then borrows the generator's connection, and tearDown commits it. The
 * query-builder test reads one arbitrary row, then for each column builds a fresh builder
 * restricted to that row's value and asserts a match comes back. suite() builds its suite from the
 * CommentsViewSummaryTest class found by name rather than from this base class.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseCommentsViewSummaryTest extends TestCase
{
	protected static Random random = new Random();
	/**
	 * Static, so it outlives each test instance: the first setUp loads the working data and clears
	 * the flag, and later tests reuse what is already in the database.
	 */
	private static boolean loadWorkingData = true;
	protected Connection testDb;
	WorkingDataGenerator workingData;

	public BaseCommentsViewSummaryTest(String name)
	{
		super(name);
	}

	/**
	 * Replaces JUnit's own sequence so exceptions are printed before being rethrown. tearDown
	 * still runs after a failing test, but not when setUp itself throws, because setUp sits
	 * outside the try.
	 */
	public void runBare() throws Throwable
	{
		setUp();
		try { runTest(); } catch (Exception e) { e.printStackTrace(); throw e; } finally { tearDown(); }
	}

	protected void setUp() throws Exception
	{
		H2O.init();
		workingData = new WorkingDataGenerator();
		if (loadWorkingData)
		{
			workingData.load();
			loadWorkingData = false;
		}
		// Each test gets the generator's connection and commits at once, so it starts from what
		// earlier tests have committed.
		testDb = workingData.exposeConnection();
		testDb.commit();
	}

	protected void tearDown() throws Exception
	{
		// Commits any work the test left pending on the shared connection.
		testDb.commit();
	}

	public static TestSuite suite()
	{
		TestSuite suite= new TestSuite();
		// The Class object is looked up once and cached in the static field, and the suite runs
		// the tests of the class named CommentsViewSummaryTest.
		suite.addTestSuite((commentsViewSummaryTestClass == null) ? commentsViewSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.CommentsViewSummaryTest") : commentsViewSummaryTestClass );
		return suite;
	}

	public void assertObjExists(String message, CommentsViewSummaryQueryBuilder qb) throws Exception
	{
		// Caps qb at one row, so the list holds at most one element, and asserting a length of one
		// checks that some row matches the restrictions.
		qb.setRowLimit(new Integer(1));
		ArrayList objs = CommentsViewSummaryQuery.getList(qb, testDb);
		Assert.assertEquals(message + " list length", 1, objs.size());
	}

	public void testCommentsViewSummaryQueryBuilder() throws Exception
	{
		CommentsViewSummaryQueryBuilder qb = new CommentsViewSummaryQueryBuilder();
		qb.setRowLimit(new Integer(1));
		ArrayList objs = CommentsViewSummaryQuery.getList(qb, testDb);
		// The view must hold at least one row; with none, the test ends with this exception
		// instead of an assertion failure.
		if (objs.size() < 1) throw new Exception("unable to find any CommentsViewSummary rows");
		CommentsViewSummary obj = (CommentsViewSummary) objs.get(0);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictAuthorUserId(obj.getAuthorUserId());
		assertObjExists("authorUserId", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		// A string filter is applied only for a non-null value under 128 characters; otherwise the
		// builder stays unrestricted and the check passes against any row. Names are upper-cased
		// and wrapped in CaseInsensitiveString, so a row whose name is Smith must still be found
		// by SMITH.
		if (obj.getAuthorName() != null && obj.getAuthorName().toString() != null && obj.getAuthorName().toString().length() < 128)
			qb.restrictAuthorName(new CaseInsensitiveString(obj.getAuthorName().toString().toUpperCase()));
		assertObjExists("authorName", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		if (obj.getAuthorFirstName() != null && obj.getAuthorFirstName().toString() != null && obj.getAuthorFirstName().toString().length() < 128)
			qb.restrictAuthorFirstName(new CaseInsensitiveString(obj.getAuthorFirstName().toString().toUpperCase()));
		assertObjExists("authorFirstName", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		if (obj.getAuthorLastName() != null && obj.getAuthorLastName().toString() != null && obj.getAuthorLastName().toString().length() < 128)
			qb.restrictAuthorLastName(new CaseInsensitiveString(obj.getAuthorLastName().toString().toUpperCase()));
		assertObjExists("authorLastName", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		// Non-string columns are restricted unconditionally to the row's own value.
		qb.restrictAuthorNameVisibility(obj.getAuthorNameVisibility());
		assertObjExists("authorNameVisibility", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictTopicId(obj.getTopicId());
		assertObjExists("topicId", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictRootCommentId(obj.getRootCommentId());
		assertObjExists("rootCommentId", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictParentCommentId(obj.getParentCommentId());
		assertObjExists("parentCommentId", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictCommentId(obj.getCommentId());
		assertObjExists("commentId", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		if (obj.getTitle() != null && obj.getTitle().length() < 128)
			qb.restrictTitle(obj.getTitle());
		assertObjExists("title", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		if (obj.getBody() != null && obj.getBody().length() < 128)
			qb.restrictBody(obj.getBody());
		assertObjExists("body", qb);
		qb = new CommentsViewSummaryQueryBuilder();
		qb.restrictSubmittedDate(obj.getSubmittedDate());
		assertObjExists("submittedDate", qb);
	}

	public void testCommentsViewSummaryOrderBy() throws Exception
	{
	}


	static Class commentsViewSummaryTestClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so suite()
	 * needs no throws clause.
	 */
	static Class classForName(String name)
	{
	  try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
