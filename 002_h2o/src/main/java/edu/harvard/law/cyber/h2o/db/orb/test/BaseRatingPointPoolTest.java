/*
 * JUnit 3 tests for RatingPointPool lookup, query-builder restrictions, delete, insert, update,
 * save and ordering, run against working data loaded once per JVM. Setup, teardown and the suite
 * lookup mirror the other base test: commits happen around each test, and the data is loaded only
 * on the first setUp. Rows are created through RatingPointPoolTest.insertRatingPointPool on this
 * test's connection. The insert, update and save tests remove the rows they make in finally
 * blocks, and tearDown's commit makes those deletes stick. The two static helpers give insert
 * values and derived update values.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseRatingPointPoolTest extends TestCase {
	static protected Random random = new Random();
	/**
	 * Shared by every instance of the class, so working data is loaded at most once, unless load()
	 * throws.
	 */
	static private boolean loadWorkingData = true;
	protected Connection testDb;
	WorkingDataGenerator workingData;
	
	public BaseRatingPointPoolTest(String name) {
		super(name);
	}
	
	/**
	 * Prints and rethrows Exceptions only; assertion Errors propagate unprinted, and tearDown is
	 * skipped if setUp fails.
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
		testDb.commit();
	}
	
	protected void tearDown() throws Exception {
		testDb.commit();
	}
	
	// looked up lazily and cached on first use
	static Class ratingPointPoolTestClass;
	public static TestSuite suite() {
		TestSuite suite= new TestSuite();
		suite.addTestSuite( ratingPointPoolTestClass == null ? (ratingPointPoolTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RatingPointPoolTest")) : ratingPointPoolTestClass);
		return suite;
	}
	
	public void testRatingPointPoolGet() throws Exception {
		// Relies on the working data holding a row with id 1.
		RatingPointPool obj = RatingPointPoolQuery.get(new Integer(1), testDb);
		if (obj == null) {
			Assert.fail("no obj returned");
		}
		Assert.assertEquals("id", new Integer(1), obj.getId());
	}
	
	/**
	 * Sets no row limit. Each builder in the query test also restricts by id, so any count other
	 * than one means the column restriction dropped the row or the id matched more than once.
	 */
	public void assertObjExists(String message , Integer id, RatingPointPoolQueryBuilder qb) throws Exception {
		ArrayList objs = RatingPointPoolQuery.getList(qb, testDb);
		Assert.assertEquals(message+" list length", 1, objs.size());
		Assert.assertEquals(message+" id", id , ((RatingPointPool)objs.get(0)).getId());
	}
	
	public void testRatingPointPoolQueryBuilder() throws Exception {
		RatingPointPool obj = RatingPointPoolQuery.get(new Integer(1), testDb);
		// Re-reads the row by its own id, so every restriction below is built from freshly fetched
		// values.
		obj = RatingPointPoolQuery.get(obj.getId(), testDb);
		RatingPointPoolQueryBuilder qb = new RatingPointPoolQueryBuilder();

		qb.restrictId(obj.getId());
		qb.restrictId(obj.getId());
		assertObjExists("id", obj.getId(), qb);
		// Each column is checked together with the id, so a match must be this very row and not
		// some other row that shares the value.
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictUserId(obj.getUserId());
		assertObjExists("userId", obj.getId(), qb);
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictPoints(obj.getPoints());
		assertObjExists("points", obj.getId(), qb);
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictRoundId(obj.getRoundId());
		assertObjExists("roundId", obj.getId(), qb);
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictType(obj.getType());
		assertObjExists("type", obj.getId(), qb);
	
	}
	
	static protected void setBaseRatingPointPoolInsertValues(RatingPointPool obj) {
		// With i at 0, ++i gives points 1; the user, round and type ids are fixed at 1.
		int i=0;
		String uniqueName = Long.toString(System.currentTimeMillis());
		obj.setUserId(new Integer(1));
		obj.setPoints(new Integer(++i));
		obj.setRoundId(new Integer(1));
		obj.setType(new Integer(1));

		
	}
	
	/**
	 * Delegates to the static helper in RatingPointPoolTest so inserts go through this test's
	 * connection.
	 */
	protected RatingPointPool insertRatingPointPool() throws Exception {
		return RatingPointPoolTest.insertRatingPointPool(this.testDb);
	}
	
	public void testDeleteRatingPointPool() throws Exception {
		RatingPointPool obj = insertRatingPointPool();
		Integer id = obj.getId();
		// The commit makes the delete visible before the lookup, which is expected to throw
		// RatingPointPoolNotFoundException.
		RatingPointPoolQuery.delete(obj, testDb);
		testDb.commit();
		boolean caughtException = false;
		try {
			RatingPointPoolQuery.get(id, testDb);
		}
		catch (RatingPointPoolNotFoundException e) {
			caughtException = true;
		}
		// The message string is passed as the object tested, and it is non-null, so this fails the
		// test exactly when no exception was caught.
		if (!caughtException) {Assert.assertNull("deleted obj still exists");}
	}
	
	public void testRatingPointPoolInsert() throws Exception {
		RatingPointPool obj = insertRatingPointPool();
		// The inserted row is deleted in finally whether or not the comparisons pass; the delete
		// is committed by tearDown.
		try {
			RatingPointPool compObj = RatingPointPoolQuery.get(obj.getId(), testDb);
			Assert.assertEquals("rating_point_pools_id", obj.getId(), compObj.getId());
			Assert.assertEquals("users_id", obj.getUserId(), compObj.getUserId());
			Assert.assertEquals("points", obj.getPoints(), compObj.getPoints());
			Assert.assertEquals("rounds_id", obj.getRoundId(), compObj.getRoundId());
			Assert.assertEquals("type", obj.getType(), compObj.getType());
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			RatingPointPoolQuery.delete(obj, testDb);
		}
	}
	
	/**
	 * Points and type must already be non-null, since their current values are read and
	 * incremented. For example, an object with points 1 and type 1 ends with points 2 and type 2,
	 * while its user and round ids become 2.
	 */
	static protected void setBaseRatingPointPoolUpdateValues(RatingPointPool obj) {
		obj.setUserId(new Integer(2));
		obj.setPoints(new Integer(obj.getPoints().intValue() + 1));
		obj.setRoundId(new Integer(2));
		obj.setType(new Integer(obj.getType().intValue() + 1));

		
	}
	
	/**
	 * Update, commit, then re-read by id, so the comparison sees what the database stored rather
	 * than the object in memory.
	 */
	public void testRatingPointPoolUpdate() throws Exception {
		RatingPointPool obj = insertRatingPointPool();
		try {
			RatingPointPoolTest.setRatingPointPoolUpdateValues(obj);
			RatingPointPoolQuery.update(obj, testDb);
			testDb.commit();
			RatingPointPool compObj = RatingPointPoolQuery.get(obj.getId(), testDb);
			if (compObj == null) {Assert.fail("unable to find updated object");}
			Assert.assertEquals("id", obj.getId(), compObj.getId());
			Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
			Assert.assertEquals("points", obj.getPoints(), compObj.getPoints());
			Assert.assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
			Assert.assertEquals("type", obj.getType(), compObj.getType());
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			RatingPointPoolQuery.delete(obj, testDb);
		}
	}
	
	/**
	 * save is run on an already inserted row, which should be updated in place, and on a new
	 * object that has never been stored. The second call is then checked by reading back newObj's
	 * id.
	 */
	public void testRatingPointPoolSave() throws Exception {
		RatingPointPool obj = insertRatingPointPool();
		RatingPointPool newObj = new RatingPointPool();
		try {
			RatingPointPoolTest.setRatingPointPoolUpdateValues(obj);
			RatingPointPoolQuery.save(obj, testDb);
			testDb.commit();
			RatingPointPool compObj = RatingPointPoolQuery.get(obj.getId(), testDb);
			if (compObj == null) {Assert.fail("Unable to find saved (updated) object");}
			Assert.assertEquals("id", obj.getId(), compObj.getId());
			Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
			Assert.assertEquals("points", obj.getPoints(), compObj.getPoints());
			Assert.assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
			Assert.assertEquals("type", obj.getType(), compObj.getType());
	
			RatingPointPoolTest.setRatingPointPoolInsertValues(newObj);
			RatingPointPoolQuery.save(newObj, testDb);
			testDb.commit();
			RatingPointPool compNewObj = RatingPointPoolQuery.get(newObj.getId(), testDb);
			if (compNewObj == null) {Assert.fail("Unable to find saved (inserted) object.");}
			Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
			Assert.assertEquals("userId", newObj.getUserId(), compNewObj.getUserId());
			Assert.assertEquals("points", newObj.getPoints(), compNewObj.getPoints());
			Assert.assertEquals("roundId", newObj.getRoundId(), compNewObj.getRoundId());
			Assert.assertEquals("type", newObj.getType(), compNewObj.getType());
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			// Both rows are deleted in finally so a failed assertion leaves neither behind.
			RatingPointPoolQuery.delete(obj, testDb);
			RatingPointPoolQuery.delete(newObj, testDb);
		}
	}
	
	/**
	 * Each block takes up to ten rows with id below 100, sorts them by one column, and walks
	 * adjacent pairs expecting non-decreasing values. For example, 1, 1, 2 passes, while 2 then 1
	 * fails at row 1 with "(2 / 1)". A null current value is not compared.
	 */
	public void testRatingPointPoolOrderBy() throws Exception {
		RatingPointPoolQueryBuilder qb = new RatingPointPoolQueryBuilder();
		qb.restrictId("<", new Integer(100));
		qb.orderById();
		qb.setRowLimit(new Integer(10));
		ArrayList objs = RatingPointPoolQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++) {
			Integer cur = ((RatingPointPool)objs.get(i)).getId();
			Integer prev = ((RatingPointPool)objs.get(i-1)).getId();
			if (cur != null && cur.compareTo(prev) < 0) {Assert.fail("Id sort failed at row "+i+"("+prev+" / "+cur+")");}
		}
		// Same check, ordered by user id.
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId("<", new Integer(100));
		qb.orderByUserId();
		qb.setRowLimit(new Integer(10));
		objs = RatingPointPoolQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++) {
			Integer cur = ((RatingPointPool)objs.get(i)).getUserId();
			Integer prev = ((RatingPointPool)objs.get(i-1)).getUserId();
			if (cur != null && cur.compareTo(prev) < 0) {Assert.fail("UserId sort failed at row "+i+"("+prev+" / "+cur+")");}
		}
		// Same check, ordered by points.
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId("<", new Integer(100));
		qb.orderByPoints();
		qb.setRowLimit(new Integer(10));
		objs = RatingPointPoolQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++) {
			Integer cur = ((RatingPointPool)objs.get(i)).getPoints();
			Integer prev = ((RatingPointPool)objs.get(i-1)).getPoints();
			if (cur != null && cur.compareTo(prev) < 0) {Assert.fail("Points sort failed at row "+i+"("+prev+" / "+cur+")");}
		}
		// Same check, ordered by round id.
		qb = new RatingPointPoolQueryBuilder();
		qb.restrictId("<", new Integer(100));
		qb.orderByRoundId();
		qb.setRowLimit(new Integer(10));
		objs = RatingPointPoolQuery.getList(qb, testDb);
		for (int i = 1; i < objs.size(); i++) {
			Integer cur = ((RatingPointPool)objs.get(i)).getRoundId();
			Integer prev = ((RatingPointPool)objs.get(i-1)).getRoundId();
			if (cur != null && cur.compareTo(prev) < 0) {Assert.fail("RoundId sort failed at row "+i+"("+prev+" / "+cur+")");}
		}
	}
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so suite() can call it inline.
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
