/*
 * JUnit 3 base test that loads shared working data once and then checks that each restriction on
 * ProjectSummaryQueryBuilder still matches a row. setUp initializes H2O, builds a
 * WorkingDataGenerator, loads its data only on the first setUp, and takes its connection. setUp
 * and tearDown each commit on that connection. The builder test reads one existing row, then
 * builds a fresh builder per column from that row's value and hands it to assertObjExists. suite()
 * adds ProjectSummaryTest, which it looks up by reflection.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseProjectSummaryTest extends TestCase {
	static protected Random random = new Random();
	/**
	 * Static, so load() runs only in the first setUp of this class in the JVM and later tests
	 * reuse that data; if load() throws, the flag stays true and the next setUp tries again.
	 */
	static private boolean loadWorkingData = true;
	protected Connection testDb;
	WorkingDataGenerator workingData;
	
	public BaseProjectSummaryTest(String name) {
		super(name);
	}
	
	/**
	 * The catch only prints and rethrows Exceptions; JUnit 3 assertion failures are Errors and
	 * pass straight through. If setUp throws, tearDown does not run, because setUp is outside the
	 * try.
	 */
	public void runBare() throws Throwable {
		setUp();
		try {
			runTest();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			tearDown();
		}
	}
	
	protected void setUp() throws Exception {
		H2O.init();
		workingData = new WorkingDataGenerator();
		if (loadWorkingData) {
			workingData.load();
			loadWorkingData = false;
		}
		testDb = workingData.exposeConnection();
		// Ends any open transaction so each test starts from committed state.
		testDb.commit();
	}
	
	protected void tearDown() throws Exception {
		testDb.commit();
	}
	
	// looked up lazily and cached on first use
	static Class projectSummaryTestClass;
	public static TestSuite suite() {
		TestSuite suite= new TestSuite();
		// classForName turns a missing class into NoClassDefFoundError, so a wrong class name
		// fails here instead of returning an empty suite.
		suite.addTestSuite( projectSummaryTestClass == null ? (projectSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.ProjectSummaryTest")) : projectSummaryTestClass);
		return suite;
	}
	
	/**
	 * Changes the caller's builder by capping it at one row, so the list holds 0 or 1 entries and
	 * the assertion fails only when nothing matches.
	 */
	public void assertObjExists(String message , ProjectSummaryQueryBuilder qb) throws Exception {
		qb.setRowLimit(new Integer(1));
		ArrayList objs = ProjectSummaryQuery.getList(qb, testDb);
		Assert.assertEquals(message+" list length", 1, objs.size());
	}
	
	public void testProjectSummaryQueryBuilder() throws Exception {
		ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
		qb.setRowLimit(new Integer(1));
		ArrayList objs = ProjectSummaryQuery.getList(qb, testDb);
		// Every later check takes its values from this row, so an empty table stops the test here.
		if (objs.size() < 1) { throw new Exception("unable to find any ProjectSummary rows"); }
		ProjectSummary obj = (ProjectSummary) objs.get(0);

		qb = new ProjectSummaryQueryBuilder();
		// The name is upper-cased and wrapped as case-insensitive before it is matched. A null
		// name or one of 128 or more characters is not restricted at all, so the check then passes
		// whenever the table has any row; other string columns below follow the same rule.
		if (obj.getName() != null && obj.getName().toString() != null && obj.getName().toString().length() < 128) { qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase())); }
		assertObjExists("name", qb);
		qb = new ProjectSummaryQueryBuilder();
		// Non-string columns are restricted with the value exactly as read, with no length guard.
		qb.restrictProjectId(obj.getProjectId());
		assertObjExists("projectId", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictStartDate(obj.getStartDate());
		assertObjExists("startDate", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictEndDate(obj.getEndDate());
		assertObjExists("endDate", qb);
		qb = new ProjectSummaryQueryBuilder();
		if (obj.getAffiliation() != null && obj.getAffiliation().length() < 128) { qb.restrictAffiliation(obj.getAffiliation()); }
		assertObjExists("affiliation", qb);
		qb = new ProjectSummaryQueryBuilder();
		if (obj.getKeywords() != null && obj.getKeywords().length() < 128) { qb.restrictKeywords(obj.getKeywords()); }
		assertObjExists("keywords", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictMessageBoardVisibility(obj.getMessageBoardVisibility());
		assertObjExists("messageBoardVisibility", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictRotisserieVisibility(obj.getRotisserieVisibility());
		assertObjExists("rotisserieVisibility", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictRotisserieInvitationPolicy(obj.getRotisserieInvitationPolicy());
		assertObjExists("rotisserieInvitationPolicy", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictRegistrationDeadline(obj.getRegistrationDeadline());
		assertObjExists("registrationDeadline", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictSystemShow(obj.getSystemShow());
		assertObjExists("systemShow", qb);
		qb = new ProjectSummaryQueryBuilder();
		qb.restrictOwnerUserId(obj.getOwnerUserId());
		assertObjExists("ownerUserId", qb);
		qb = new ProjectSummaryQueryBuilder();
		if (obj.getOwnerUserName() != null && obj.getOwnerUserName().length() < 128) { qb.restrictOwnerUserName(obj.getOwnerUserName()); }
		assertObjExists("ownerUserName", qb);
		qb = new ProjectSummaryQueryBuilder();
		if (obj.getOwnerFirstName() != null && obj.getOwnerFirstName().length() < 128) { qb.restrictOwnerFirstName(obj.getOwnerFirstName()); }
		assertObjExists("ownerFirstName", qb);
		qb = new ProjectSummaryQueryBuilder();
		if (obj.getOwnerLastName() != null && obj.getOwnerLastName().length() < 128) { qb.restrictOwnerLastName(obj.getOwnerLastName()); }
		assertObjExists("ownerLastName", qb);
	}
	
	public void testProjectSummaryOrderBy() throws Exception {
	}
	/**
	 * Wraps the checked exception in an Error so the lookup can sit inside the expression in
	 * suite().
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
