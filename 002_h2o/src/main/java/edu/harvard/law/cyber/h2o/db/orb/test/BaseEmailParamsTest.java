/*
 * Exercises reading, filtering, inserting, updating, saving, deleting and ordered listing of email
 * parameter rows through EmailParamsQuery on a connection shared by all tests. setUp loads working
 * data once per JVM and hands each test the generator's connection. Tests commit after their
 * changes, and tearDown commits again so deletes issued in finally blocks take effect. Inserting
 * rows and setting update values go through static helpers on EmailParamsTest, the class suite()
 * loads by name. The insert, update, save and delete tests create their own rows, while the get
 * and query-builder tests rely on a row with id 1 already present.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.EmailParams;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsQuery;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseEmailParamsTest extends TestCase
{
	protected static Random random = new Random();
	/**
	 * Static, so the working data is loaded by the first test only and reused by every later one.
	 */
	private static boolean loadWorkingData = true;
	protected Connection testDb;
	WorkingDataGenerator workingData;

	public BaseEmailParamsTest(String name)
	{
		super(name);
	}

	/**
	 * Prints exceptions before rethrowing them and runs tearDown even when the test fails. JUnit
	 * assertion failures are Errors rather than Exceptions, so they skip the print and propagate
	 * directly. If setUp throws, tearDown does not run.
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
		// The generator's connection is shared across tests; committing first starts each test
		// from committed state.
		testDb = workingData.exposeConnection();
		testDb.commit();
	}

	protected void tearDown() throws Exception
	{
		// Commits pending work, including the deletes that tests issue in their finally blocks
		// without committing.
		testDb.commit();
	}

	public static TestSuite suite()
	{
		TestSuite suite= new TestSuite();
		// Caches the Class object in the static field on first use; the suite runs the tests of
		// EmailParamsTest.
		suite.addTestSuite((emailParamsTestClass == null) ? emailParamsTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.EmailParamsTest") : emailParamsTestClass );
		return suite;
	}

	public void testEmailParamsGet() throws Exception
	{
		// Relies on the working data containing a row with id 1.
		EmailParams obj = EmailParamsQuery.get(new Integer(1), testDb);
		if (obj == null) { Assert.fail("no obj returned"); }
		Assert.assertEquals("id", new Integer(1), obj.getId());
	}

	public void assertObjExists(String message, Integer id, EmailParamsQueryBuilder qb) throws Exception
	{
		// No row limit is set here: callers also restrict by id, so exactly one row must come
		// back, and its id must equal the expected one.
		ArrayList objs = EmailParamsQuery.getList(qb, testDb);
		Assert.assertEquals(message + " list length", 1, objs.size());
		Assert.assertEquals(message + " id", id, ((EmailParams) objs.get(0)).getId());
	}

	public void testEmailParamsQueryBuilder() throws Exception
	{
		// Starts from row 1 and checks each column filter combined with an id filter. A string
		// column is added only when non-null and under 128 characters; otherwise the check reduces
		// to the id filter alone.
		EmailParams obj = EmailParamsQuery.get(new Integer(1), testDb);
		obj = EmailParamsQuery.get(obj.getId(), testDb);
		EmailParamsQueryBuilder qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictId(obj.getId());
		assertObjExists("id", obj.getId(), qb);
		qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictRotisserieId(obj.getRotisserieId());
		assertObjExists("rotisserieId", obj.getId(), qb);
		qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		if (obj.getApplicationName() != null && obj.getApplicationName().length() < 128)
			qb.restrictApplicationName(obj.getApplicationName());
		assertObjExists("applicationName", obj.getId(), qb);
		qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		if (obj.getHost() != null && obj.getHost().length() < 128)
			qb.restrictHost(obj.getHost());
		assertObjExists("host", obj.getId(), qb);
		qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		if (obj.getFromAddress() != null && obj.getFromAddress().length() < 128)
			qb.restrictFromAddress(obj.getFromAddress());
		assertObjExists("fromAddress", obj.getId(), qb);
		qb = new EmailParamsQueryBuilder();
		qb.restrictId(obj.getId());
		if (obj.getResponseScript() != null && obj.getResponseScript().length() < 128)
			qb.restrictResponseScript(obj.getResponseScript());
		assertObjExists("responseScript", obj.getId(), qb);
	}

	protected static void setBaseEmailParamsInsertValues(EmailParams obj)
	{
		int i=0;
		// The current time in milliseconds tags every string, so rows inserted by separate calls
		// carry different values; a string longer than 128 characters would be cut short.
		String tag = java.lang.Long.toString(System.currentTimeMillis());
		obj.setRotisserieId(new Integer(1));
		{
			String testString = "applicationName " + tag;
			if (testString.length() > 128) testString = testString.substring(0, 127);
			obj.setApplicationName(testString);
		}
		{
			String testString = "host " + tag;
			if (testString.length() > 128) testString = testString.substring(0, 127);
			obj.setHost(testString);
		}
		{
			String testString = "fromAddress " + tag;
			if (testString.length() > 128) testString = testString.substring(0, 127);
			obj.setFromAddress(testString);
		}
		{
			String testString = "responseScript " + tag;
			if (testString.length() > 128) testString = testString.substring(0, 127);
			obj.setResponseScript(testString);
		}
	}

	protected EmailParams insertEmailParams() throws Exception
	{
		// Delegates to EmailParamsTest's static helper, passing the shared connection.
		return EmailParamsTest.insertEmailParams(testDb);
	}

	public void testDeleteEmailParams() throws Exception
	{
		EmailParams obj = insertEmailParams();
		Integer id = obj.getId();
		// The delete is committed before the lookup, and the get must then throw
		// EmailParamsNotFoundException; if it returns normally, the test fails.
		EmailParamsQuery.delete(obj, testDb);
		testDb.commit();
		boolean caughtException = false;
		try { EmailParamsQuery.get(id, testDb); } catch (EmailParamsNotFoundException e) { caughtException = true; }
		if (!caughtException) { Assert.assertNull("deleted obj still exists"); }
	}

	public void testEmailParamsInsert() throws Exception
	{
		EmailParams obj = insertEmailParams();
		try
		{
			// Reads the inserted row back and compares every field. The finally block deletes the
			// row even when a comparison fails, and tearDown's commit makes that delete permanent.
			EmailParams compObj = EmailParamsQuery.get(obj.getId(), testDb);
			Assert.assertEquals("rotisseries_email_params_id", obj.getId(), compObj.getId());
			Assert.assertEquals("rotisseries_id", obj.getRotisserieId(), compObj.getRotisserieId());
			Assert.assertEquals("application_name", obj.getApplicationName(), compObj.getApplicationName());
			Assert.assertEquals("host", obj.getHost(), compObj.getHost());
			Assert.assertEquals("from_address", obj.getFromAddress(), compObj.getFromAddress());
			Assert.assertEquals("response_script", obj.getResponseScript(), compObj.getResponseScript());
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			EmailParamsQuery.delete(obj, testDb);
		}
	}

	protected static void setBaseEmailParamsUpdateValues(EmailParams obj)
	{
		{
			// Each field moves away from its insert value: rotisserie id 1 becomes 2, and strings
			// gain a leading U, so host 123 becomes Uhost 123.
			obj.setRotisserieId(new Integer(2));
		}
		{
			String newString = "U" + obj.getApplicationName();
			if (newString.length() > 128) newString = newString.substring(0, 127);
			obj.setApplicationName(newString);
		}
		{
			String newString = "U" + obj.getHost();
			if (newString.length() > 128) newString = newString.substring(0, 127);
			obj.setHost(newString);
		}
		{
			String newString = "U" + obj.getFromAddress();
			if (newString.length() > 128) newString = newString.substring(0, 127);
			obj.setFromAddress(newString);
		}
		{
			String newString = "U" + obj.getResponseScript();
			if (newString.length() > 128) newString = newString.substring(0, 127);
			obj.setResponseScript(newString);
		}
	}

	public void testEmailParamsUpdate() throws Exception
	{
		EmailParams obj = insertEmailParams();
		try
		{
			// The update values come from EmailParamsTest. The commit happens before the reread,
			// so the comparison is made against the stored row.
			EmailParamsTest.setEmailParamsUpdateValues(obj);
			EmailParamsQuery.update(obj, testDb);
			testDb.commit();
			EmailParams compObj = EmailParamsQuery.get(obj.getId(), testDb);
			if (compObj == null) { Assert.fail("unable to find updated object"); }
			Assert.assertEquals("id", obj.getId(), compObj.getId());
			Assert.assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
			Assert.assertEquals("applicationName", obj.getApplicationName(), compObj.getApplicationName());
			Assert.assertEquals("host", obj.getHost(), compObj.getHost());
			Assert.assertEquals("fromAddress", obj.getFromAddress(), compObj.getFromAddress());
			Assert.assertEquals("responseScript", obj.getResponseScript(), compObj.getResponseScript());
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			EmailParamsQuery.delete(obj, testDb);
		}
	}

	public void testEmailParamsSave() throws Exception
	{
		EmailParams obj = insertEmailParams();
		// Created before the try so the finally block can delete it even if the insert half never
		// runs.
		EmailParams newObj = new EmailParams();
		try
		{
			EmailParamsTest.setEmailParamsUpdateValues(obj);
			// obj already has an id, so this save is expected to update it. newObj below starts
			// without one, so its save is expected to insert and must fill in the id that is then
			// used to read it back.
			EmailParamsQuery.save(obj, testDb);
			testDb.commit();
			EmailParams compObj = EmailParamsQuery.get(obj.getId(), testDb);
			if (compObj == null) { Assert.fail("Unable to find saved (updated) object"); }
			Assert.assertEquals("id", obj.getId(), compObj.getId());
			Assert.assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
			Assert.assertEquals("applicationName", obj.getApplicationName(), compObj.getApplicationName());
			Assert.assertEquals("host", obj.getHost(), compObj.getHost());
			Assert.assertEquals("fromAddress", obj.getFromAddress(), compObj.getFromAddress());
			Assert.assertEquals("responseScript", obj.getResponseScript(), compObj.getResponseScript());
			EmailParamsTest.setEmailParamsInsertValues(newObj);
			EmailParamsQuery.save(newObj, testDb);
			testDb.commit();
			EmailParams compNewObj = EmailParamsQuery.get(newObj.getId(), testDb);
			if (compNewObj == null) { Assert.fail("Unable to find saved (inserted) object."); }
			Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
			Assert.assertEquals("rotisserieId", newObj.getRotisserieId(), compNewObj.getRotisserieId());
			Assert.assertEquals("applicationName", newObj.getApplicationName(), compNewObj.getApplicationName());
			Assert.assertEquals("host", newObj.getHost(), compNewObj.getHost());
			Assert.assertEquals("fromAddress", newObj.getFromAddress(), compNewObj.getFromAddress());
			Assert.assertEquals("responseScript", newObj.getResponseScript(), compNewObj.getResponseScript());
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			EmailParamsQuery.delete(obj, testDb);
			EmailParamsQuery.delete(newObj, testDb);
		}
	}

	public void testEmailParamsOrderBy() throws Exception
	{
		EmailParamsQueryBuilder qb = new EmailParamsQueryBuilder();
		// Takes up to ten rows with id below 100, ordered by id, and checks that each adjacent
		// pair does not decrease. For ids 3, 5, 4 it fails at row 2 with (5 / 4). A null current
		// value is skipped.
		qb.restrictId("<", new Integer(100));
		qb.orderById();
		qb.setRowLimit(new Integer(10));
		ArrayList objs = EmailParamsQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++)
		{
			Integer cur = ((EmailParams) objs.get(i)).getId();
			Integer prev = ((EmailParams) objs.get(i-1)).getId();
			if (cur == null) continue;
			if (cur.compareTo(prev) < 0)
				Assert.fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
		}
		qb = new EmailParamsQueryBuilder();
		qb.restrictId("<", new Integer(100));
		// Same check, ordered by rotisserie id. Equal neighbours pass because only a strictly
		// smaller value fails.
		qb.orderByRotisserieId();
		qb.setRowLimit(new Integer(10));
		objs = EmailParamsQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++)
		{
			Integer cur = ((EmailParams) objs.get(i)).getRotisserieId();
			Integer prev = ((EmailParams) objs.get(i-1)).getRotisserieId();
			if (cur == null) continue;
			if (cur.compareTo(prev) < 0)
				Assert.fail("RotisserieId sort failed at row " + i + "(" + prev + " / " + cur + ")");
		}
	}


	static Class emailParamsTestClass;

	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so suite() declares no
	 * checked exception.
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
