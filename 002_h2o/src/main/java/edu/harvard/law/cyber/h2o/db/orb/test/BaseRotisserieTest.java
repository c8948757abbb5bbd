/*
 * JUnit tests for the Rotisserie persistence layer, run against a shared connection to a database
 * seeded with working data. Each test gets a row by id or inserts one through RotisserieTest,
 * drives RotisserieQuery (get, getList, update, save, delete, the link-list readers) or
 * RotisserieQueryBuilder, and compares what comes back with what was written. Tests that insert
 * rows delete them again in a finally block, and tearDown commits the connection after each test.
 * The suite method returns RotisserieTest's tests rather than this class's.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base test case whose test methods read and write real rows through the testDb connection that
 * setUp opens.
 */
public class BaseRotisserieTest extends TestCase {
	
	/**
	 * Connection taken from the working-data generator in setUp and committed at the start and end
	 * of each test.
	 */
	protected Connection testDb;
	/**
	 * A new generator is made for every test, but only the first one in the JVM loads data.
	 */
	WorkingDataGenerator workingData;
	protected static Random random = new Random();
	
	/**
	 * Static, so it stays false for every later test instance once the first setUp has loaded the
	 * working data.
	 */
	private static boolean loadWorkingData = true;
	
	
	public BaseRotisserieTest(String testName) { super(testName); }
	
	/**
	 * Overrides TestCase.runBare so tearDown runs even when the test fails. Only Exceptions are
	 * printed before being rethrown; JUnit assertion failures are Errors and pass straight
	 * through. If setUp itself throws, tearDown is not reached.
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
		
    /**
     * H2O.init is called on every setUp. The data load happens only once, guarded by the static
     * flag, so later tests see the rows left by earlier ones.
     */
    protected void setUp() throws Exception {
    	H2O.init();
    	workingData = new WorkingDataGenerator();
		if (loadWorkingData) {
			workingData.load();
	    	loadWorkingData = false;
		}
		testDb = workingData.exposeConnection();
		// Commits before the test starts so the test begins from a committed state.
		testDb.commit();
    }
    
    protected void tearDown() throws Exception {
        testDb.commit();
    }
    
    
    
    /**
     * Adds the RotisserieTest class, which is resolved by name and cached in rotisserieTestClass
     * on first use. A missing class surfaces as NoClassDefFoundError through classForName.
     */
    public static TestSuite suite() { 
		TestSuite suite = new TestSuite();
		suite.addTestSuite((rotisserieTestClass == null ? (rotisserieTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RotisserieTest")) : rotisserieTestClass));
		return suite;	
	}
	
    /**
     * Row 1 must exist in the working data, and its id must round-trip through get.
     */
    public void testRotisserieGet() throws Exception {
		Rotisserie obj = RotisserieQuery.get(new Integer(1),testDb);
		if (obj == null)  Assert.fail("no obj returned");
		Assert.assertEquals("id",new Integer(1),obj.getId());
    }
    
    /**
     * Passes only if the builder's query returns exactly one row and that row has expectedId.
     * Every restriction test below pairs restrictId with one other field, so a mismatch on that
     * field gives a list length of 0.
     */
    public void assertObjExists(String message, Integer expectedId, RotisserieQueryBuilder qb) throws Exception {
		ArrayList objs = RotisserieQuery.getList(qb,testDb);
		Assert.assertEquals(message + " list length",1,objs.size());
		Assert.assertEquals(message + " id",expectedId,((Rotisserie) objs.get(0)).getId());
    }
    
    /**
     * The first get loads row 1, and the second get reloads it by the returned id. Each block then
     * builds a fresh builder so that restrictions do not accumulate.
     */
    public void testRotisserieQueryBuilder() throws Exception {
		Rotisserie obj = RotisserieQuery.get(new Integer(1),testDb);
		obj = RotisserieQuery.get(obj.getId(),testDb);
		RotisserieQueryBuilder qb;

		qb = new RotisserieQueryBuilder();
		// restrictId is applied twice with the same value; the query must still return the single
		// row.
		qb.restrictId(obj.getId());
		qb.restrictId(obj.getId());
		assertObjExists("id",obj.getId(),qb);
	
		// test restrictName (case-insensitive match)
		qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	// The name restriction is skipped when the name is null or 128 characters or longer. In
    	// that case the block checks the id restriction alone.
    	if (obj.getName() != null && obj.getName().toString() != null && obj.getName().toString().length() < 128 )
    		qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase()));  
    	assertObjExists("name",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictStartDate(obj.getStartDate());
    	assertObjExists("startDate",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictTopicId(obj.getTopicId());
    	assertObjExists("topicId",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictUseRatings(obj.getUseRatings());
    	assertObjExists("useRatings",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictUseComments(obj.getUseComments());
    	assertObjExists("useComments",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictCurrentRoundId(obj.getCurrentRoundId());
    	assertObjExists("currentRoundId",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictFinalRatingRouted(obj.getFinalRatingRouted());
    	assertObjExists("finalRatingRouted",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictFinalRatingDate(obj.getFinalRatingDate());
    	assertObjExists("finalRatingDate",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictCompleted(obj.getCompleted());
    	assertObjExists("completed",obj.getId(),qb);
    	
    	qb = new RotisserieQueryBuilder();
    	qb.restrictId(obj.getId());
    	qb.restrictExpelOnSkip(obj.getExpelOnSkip());
    	assertObjExists("expelOnSkip",obj.getId(),qb);
    
    }
    
	/**
	 * Fills a new object with fixed insert values: topic and round ids of 1 and every flag false.
	 * The name is "name " plus the current millisecond count, so rows inserted at different times
	 * get different names. For example, a 13-digit count gives an 18-character name, well under
	 * the limit.
	 */
	protected static void setBaseRotisserieInsertValues(Rotisserie obj) { 
		int MAX_NAME_LEN = 128;
		String tag = Long.toString(System.currentTimeMillis());
		String testString = ("name " + tag);
		// A name over 128 characters is cut to its first 127 characters.
		if (testString.length() > MAX_NAME_LEN)
			testString = testString.substring(0,(MAX_NAME_LEN-1));
		obj.setName(new CaseInsensitiveString(testString));
		obj.setStartDate(new Date()); 
		obj.setTopicId(new Integer(1)); 
		obj.setUseRatings(new Boolean(false)); 
		obj.setUseComments(new Boolean(false)); 
		obj.setCurrentRoundId(new Integer(1)); 
		obj.setFinalRatingRouted(new Boolean(false)); 
		obj.setFinalRatingDate(new Date()); 
		obj.setCompleted(new Boolean(false)); 
		obj.setExpelOnSkip(new Boolean(false)); 
	}
	
	/**
	 * Inserting is delegated to RotisserieTest's static helper, which uses this test's connection.
	 */
	protected Rotisserie insertRotisserie() throws Exception { 
		return RotisserieTest.insertRotisserie(testDb);
	}
	
	/**
	 * Deletes and commits a freshly inserted row, then expects get on its id to throw
	 * RotisserieNotFoundException.
	 */
	public void testDeleteRotisserie() throws Exception {
		Rotisserie obj = insertRotisserie();
		Integer id = obj.getId();
		RotisserieQuery.delete(obj,testDb);
		testDb.commit();
		boolean caughtException = false;
		try {
			RotisserieQuery.get(id,testDb); //should not be any object with the id of the deleted object
		} catch (RotisserieNotFoundException e) {
			caughtException = true;
		}
		// When no exception was caught, assertNull is given a non-null message string, so the
		// assertion fails and the test fails.
		if (!caughtException)
			Assert.assertNull("deleted obj still exists");
	}
	
    /**
     * Reads the inserted row back and compares it field by field. Dates are compared by their
     * millisecond values with a gap of up to 1000 allowed, rather than for equality.
     */
    public void testRotisserieInsert() throws Exception {
    	Rotisserie obj = insertRotisserie();
		try {
    		Rotisserie compObj = RotisserieQuery.get(obj.getId(),testDb);
    		Assert.assertEquals("rotisseries_id", obj.getId(),compObj.getId());
    		Assert.assertEquals("name",obj.getName(),compObj.getName());
    		H2OAssert.assertWithin("start_date",obj.getStartDate().getTime(),compObj.getStartDate().getTime(),1000);
    		Assert.assertEquals("topics_id",obj.getTopicId(),compObj.getTopicId());
    		Assert.assertEquals("use_ratings", obj.getUseRatings(), compObj.getUseRatings());
    		Assert.assertEquals("use_comments", obj.getUseComments(), compObj.getUseComments());
    		Assert.assertEquals("current_rounds_id", obj.getCurrentRoundId(), compObj.getCurrentRoundId());
    		Assert.assertEquals("final_rating_routed", obj.getFinalRatingRouted(), compObj.getFinalRatingRouted());
    		H2OAssert.assertWithin("final_rating_date", obj.getFinalRatingDate().getTime(), compObj.getFinalRatingDate().getTime(), 1000);
    		Assert.assertEquals("completed", obj.getCompleted(), compObj.getCompleted());
    		Assert.assertEquals("expel_on_skip", obj.getExpelOnSkip(), compObj.getExpelOnSkip());
    		
    	} catch (Exception e) {
    		throw e;
		} finally {
			// The inserted row is deleted whether or not the checks pass, so it does not show up
			// in later tests. Its deletion is committed by tearDown.
			RotisserieQuery.delete(obj,testDb);
		}
    }
    

    
	/**
	 * Changes every field so that an update can be detected: "U" is prefixed to the name, both ids
	 * are set to 2, dates are reset to now, and each Boolean flag is flipped. The flags must be
	 * non-null, or booleanValue throws. A name that grows past 128 characters is cut to 127.
	 */
	protected static void setBaseRotisserieUpdateValues(Rotisserie obj) {
		String newString = ("U" + obj.getName()); // make sure it's different
		if (newString.length() > 128 )
			newString = newString.substring(0,(127)); 
		obj.setName(new CaseInsensitiveString(newString));
		
		obj.setStartDate(new Date()); 
		obj.setTopicId(new Integer(2)); 
		obj.setUseRatings(new Boolean(!obj.getUseRatings().booleanValue())); 
		obj.setUseComments(new Boolean(!obj.getUseComments().booleanValue())); 
		obj.setCurrentRoundId(new Integer(2)); 
		obj.setFinalRatingRouted(new Boolean(!obj.getFinalRatingRouted().booleanValue())); 
		obj.setFinalRatingDate(new Date()); 
		obj.setCompleted(new Boolean(!obj.getCompleted().booleanValue())); 
		obj.setExpelOnSkip(new Boolean(!obj.getExpelOnSkip().booleanValue()));
	}
	
	/**
	 * Updates an inserted row, commits, and checks that a fresh read matches every changed field.
	 */
	public void testRotisserieUpdate() throws Exception {
		Rotisserie obj = insertRotisserie();
		try {
			RotisserieTest.setRotisserieUpdateValues(obj);
			RotisserieQuery.update(obj,testDb);
			testDb.commit();
			Rotisserie compObj = RotisserieQuery.get(obj.getId(),testDb);
    		if (compObj == null)
    			Assert.fail("unable to find updated object");
    		Assert.assertEquals("id", obj.getId(),compObj.getId());
    		Assert.assertEquals("name",obj.getName(),compObj.getName());
    		H2OAssert.assertWithin("startDate",obj.getStartDate().getTime(),compObj.getStartDate().getTime(),1000);
    		Assert.assertEquals("topicId",obj.getTopicId(),compObj.getTopicId());
    		Assert.assertEquals("useRatings",obj.getUseRatings(),compObj.getUseRatings());
    		Assert.assertEquals("useComments",obj.getUseComments(),compObj.getUseComments());
    		Assert.assertEquals("currentRoundId",obj.getCurrentRoundId(),compObj.getCurrentRoundId());
    		Assert.assertEquals("finalRatingRouted",obj.getFinalRatingRouted(),compObj.getFinalRatingRouted());
    		H2OAssert.assertWithin("finalRatingDate",obj.getFinalRatingDate().getTime(),compObj.getFinalRatingDate().getTime(),1000);
    		Assert.assertEquals("completed",obj.getCompleted(),compObj.getCompleted());
    		Assert.assertEquals("expelOnSkip",obj.getExpelOnSkip(),compObj.getExpelOnSkip());
			
		} catch (Exception e) {
			throw e;
		} finally {
			RotisserieQuery.delete(obj,testDb);
		}
	}
	


	
	/**
	 * Exercises save on both paths. First it saves an object that already has an id (the inserted
	 * row) after changing its values. Then it saves a new object, whose id is read back after save
	 * so the row can be fetched.
	 */
	public void testRotisserieSave() throws Exception {
		Rotisserie obj = insertRotisserie();
		Rotisserie newObj = new Rotisserie();
		try {
			RotisserieTest.setRotisserieUpdateValues(obj);
			RotisserieQuery.save(obj,testDb);
			testDb.commit();
			Rotisserie compObj = RotisserieQuery.get(obj.getId(), testDb);
    		if (compObj == null)
    			Assert.fail("Unable to find saved (updated) object");
    		Assert.assertEquals("id",obj.getId(),compObj.getId());
    		Assert.assertEquals("name",obj.getName(),compObj.getName());
    		H2OAssert.assertWithin("startDate",obj.getStartDate().getTime(),compObj.getStartDate().getTime(),1000);
    		Assert.assertEquals("topicId",obj.getTopicId(),compObj.getTopicId());
    		Assert.assertEquals("useRatings",obj.getUseRatings(),compObj.getUseRatings());
    		Assert.assertEquals("useComments",obj.getUseComments(),compObj.getUseComments());
    		Assert.assertEquals("currentRoundId",obj.getCurrentRoundId(),compObj.getCurrentRoundId());
    		Assert.assertEquals("finalRatingRouted",obj.getFinalRatingRouted(),compObj.getFinalRatingRouted());
    		H2OAssert.assertWithin("finalRatingDate",obj.getFinalRatingDate().getTime(),compObj.getFinalRatingDate().getTime(),1000);
    		Assert.assertEquals("completed",obj.getCompleted(),compObj.getCompleted());
    		Assert.assertEquals("expelOnSkip",obj.getExpelOnSkip(),compObj.getExpelOnSkip());
			
    		RotisserieTest.setRotisserieInsertValues(newObj);
    		RotisserieQuery.save(newObj,testDb);
    		testDb.commit();
    		Rotisserie compNewObj = RotisserieQuery.get(newObj.getId(), testDb);
    		if (compNewObj == null)
    			Assert.fail("Unable to find saved (inserted) object.");
    		Assert.assertEquals("id",newObj.getId(),compNewObj.getId());
    		Assert.assertEquals("name",newObj.getName(),compNewObj.getName());
    		H2OAssert.assertWithin("startDate",newObj.getStartDate().getTime(),compNewObj.getStartDate().getTime(),1000);
    		Assert.assertEquals("topicId",newObj.getTopicId(),compNewObj.getTopicId());
    		Assert.assertEquals("useRatings",newObj.getUseRatings(),compNewObj.getUseRatings());
    		Assert.assertEquals("useComments",newObj.getUseComments(),compNewObj.getUseComments());
    		Assert.assertEquals("currentRoundId",newObj.getCurrentRoundId(),compNewObj.getCurrentRoundId());
    		Assert.assertEquals("finalRatingRouted",newObj.getFinalRatingRouted(),compNewObj.getFinalRatingRouted());
    		H2OAssert.assertWithin("finalRatingDate",newObj.getFinalRatingDate().getTime(),compNewObj.getFinalRatingDate().getTime(),1000);
    		Assert.assertEquals("completed",newObj.getCompleted(),compNewObj.getCompleted());
    		Assert.assertEquals("expelOnSkip",newObj.getExpelOnSkip(),compNewObj.getExpelOnSkip());
		} catch (Exception e) {
			throw e;
		} finally {
			// Both rows are deleted in the finally block, including the one created by save.
			RotisserieQuery.delete(obj,testDb);
			RotisserieQuery.delete(newObj,testDb);
		}
	}
	
	
	/**
	 * Fixed user ids 1 and 2 for the expelled-users link test. A new list is returned on each
	 * call.
	 */
	public ArrayList getExpelledUsers () throws Exception { 
		ArrayList ids = new ArrayList();
		ids.add(new Integer(1));
		ids.add(new Integer(2));
		return ids;
	}
	
	/**
	 * Tests the link list in three steps, committing after each update. First one link is set,
	 * then both links are set, then the first is removed. Each step checks the stored links
	 * against what was set.
	 */
	public void testRotisserieExpelledUsers () throws Exception {
		ArrayList expectedLinkIds = getExpelledUsers();
		Rotisserie obj = insertRotisserie();
		try {
			// The list is reset first, so step one stores exactly id 1.
			obj.setExpelledUsers(new ArrayList()); // clear out any previous links
	    	obj.addToExpelledUsers((Integer) expectedLinkIds.get(0));

	    	RotisserieQuery.update(obj,testDb);
	    	testDb.commit();

	    	Rotisserie compObj = RotisserieQuery.get(obj.getId(), testDb);
    		ArrayList compLinkIds = RotisserieQuery.getExpelledUsers(obj,testDb);
    		Assert.assertEquals("add 1 - find id",expectedLinkIds.get(0),compLinkIds.get(0));
    		Assert.assertEquals("add 1 - list length",1,compLinkIds.size());

    		obj.setExpelledUsers(expectedLinkIds);
    		RotisserieQuery.update(obj,testDb);
	    	testDb.commit();
	    	
    		compLinkIds = RotisserieQuery.getExpelledUsers(obj,testDb);
    		// Both lists are sorted before the comparison because the stored links may come back
    		// in any order.
    		Collections.sort(expectedLinkIds);
    		Collections.sort(compLinkIds);
    		Assert.assertEquals("add 2",expectedLinkIds,compLinkIds);

    		// After sorting, element 0 is id 1, so the one link expected to remain is id 2, which
    		// is element 1.
    		obj.removeFromExpelledUsers((Integer) expectedLinkIds.get(0));
    		RotisserieQuery.update(obj,testDb);
	    	testDb.commit();

	    	RotisserieQueryBuilder qb= new RotisserieQueryBuilder();  
    		qb.restrictId(obj.getId());
    		// The result after the removal is read a second way: the builder attaches the links to
    		// the loaded object instead of calling getExpelledUsers.
    		qb.setAttachExpelledUsers(true);
    		compObj = (Rotisserie) RotisserieQuery.getList(qb,testDb).get(0);
    		compLinkIds = compObj.getExpelledUsers();
    		Assert.assertEquals("remove - find id",expectedLinkIds.get(1),compLinkIds.get(0));
    		Assert.assertEquals("remove - list length",1,compLinkIds.size());
    		
		} catch (Exception e) {
			throw e;
		} finally {
			RotisserieQuery.delete(obj,testDb);
		}
	}

	
	/**
	 * Fixed user ids 1 and 2 for the individual-users link test. A new list is returned on each
	 * call.
	 */
	public ArrayList getIndividualUsers () throws Exception { 
		ArrayList ids = new ArrayList();
		ids.add(new Integer(1));
		ids.add(new Integer(2));
		return ids;
	}
	
	/**
	 * Same three-step add, add and remove check as the expelled-users test, applied to the
	 * individual-users links and their builder flag.
	 */
	public void testRotisserieIndividualUsers () throws Exception {
		ArrayList expectedLinkIds = getIndividualUsers();
		Rotisserie obj = insertRotisserie();
		try {
			obj.setIndividualUsers(new ArrayList()); // clear out any previous links
	    	obj.addToIndividualUsers((Integer) expectedLinkIds.get(0));

	    	RotisserieQuery.update(obj,testDb);
	    	testDb.commit();

	    	Rotisserie compObj = RotisserieQuery.get(obj.getId(), testDb);
    		ArrayList compLinkIds = RotisserieQuery.getIndividualUsers(obj,testDb);
    		Assert.assertEquals("add 1 - find id",expectedLinkIds.get(0),compLinkIds.get(0));
    		Assert.assertEquals("add 1 - list length",1,compLinkIds.size());

    		obj.setIndividualUsers(expectedLinkIds);
    		RotisserieQuery.update(obj,testDb);
	    	testDb.commit();
	    	
    		compLinkIds = RotisserieQuery.getIndividualUsers(obj,testDb);
    		// Both lists are sorted so that the order of the stored links does not matter to the
    		// equality check.
    		Collections.sort(expectedLinkIds);
    		Collections.sort(compLinkIds);
    		Assert.assertEquals("add 2",expectedLinkIds,compLinkIds);

    		obj.removeFromIndividualUsers((Integer) expectedLinkIds.get(0));
    		RotisserieQuery.update(obj,testDb);
	    	testDb.commit();

	    	RotisserieQueryBuilder qb= new RotisserieQueryBuilder();  
    		qb.restrictId(obj.getId());
    		qb.setAttachIndividualUsers(true);
    		compObj = (Rotisserie) RotisserieQuery.getList(qb,testDb).get(0);
    		compLinkIds = compObj.getIndividualUsers();
    		Assert.assertEquals("remove - find id",expectedLinkIds.get(1),compLinkIds.get(0));
    		Assert.assertEquals("remove - list length",1,compLinkIds.size());
    		
		} catch (Exception e) {
			throw e;
		} finally {
			RotisserieQuery.delete(obj,testDb);
		}
	}
	
	
	
    
    
    
    /**
     * For each sort key, the query fetches up to 10 rows with id below 100 and checks that each
     * adjacent pair is non-decreasing. For example, ids 3, 5, 4 fail at row 2 with "(5 / 4)". A
     * null current value skips the check for that pair.
     */
    public void testRotisserieOrderBy() throws Exception {
		RotisserieQueryBuilder qb;
		ArrayList objs;

		qb = new RotisserieQueryBuilder();
		qb.restrictId("<",new Integer(100));
		qb.orderById();
		qb.setRowLimit(new Integer(10));
		objs = RotisserieQuery.getList(qb,testDb);
		for (int i=1; i < objs.size(); i++) {
			Integer cur = ((Rotisserie) objs.get(i)).getId();
			Integer prev = ((Rotisserie) objs.get(i-1)).getId();
			if (cur != null && cur.compareTo(prev) < 0) Assert.fail("Id sort failed at row "+i+"("+prev+" / "+cur+")");
		}
		
		qb = new RotisserieQueryBuilder();
		qb.restrictId("<",new Integer(100));
		qb.orderByTopicId();
		qb.setRowLimit(new Integer(10));
		objs = RotisserieQuery.getList(qb,testDb);
		for (int i=1; i < objs.size(); i++) {
			Integer cur = ((Rotisserie) objs.get(i)).getTopicId();
			Integer prev = ((Rotisserie) objs.get(i-1)).getTopicId();
			if (cur != null && cur.compareTo(prev) < 0) Assert.fail("TopicId sort failed at row "+i+"("+prev+" / "+cur+")");
		}
		
		qb = new RotisserieQueryBuilder();
		qb.restrictId("<",new Integer(100));
		qb.orderByCurrentRoundId();
		qb.setRowLimit(new Integer(10));
		objs = RotisserieQuery.getList(qb,testDb);
		for (int i=1; i < objs.size(); i++) {
			Integer cur = ((Rotisserie) objs.get(i)).getCurrentRoundId();
			Integer prev = ((Rotisserie) objs.get(i-1)).getCurrentRoundId();
			if (cur != null && cur.compareTo(prev) < 0) Assert.fail("CurrentRoundId sort failed at row "+i+"("+prev+" / "+cur+")");
		}
		
    
    }
	
	


    

	 
	 	/**
	 	 * Holds the cached RotisserieTest class for suite(). It stays null until the first call to
	 	 * suite().
	 	 */
	 	static Class rotisserieTestClass;
		
		/**
		 * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so suite()
		 * needs no throws clause.
		 */
		static  Class classForName(String className) {
			try { return Class.forName(className); }
			catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
		}

}
