/*
 * Exercises persistence of User records through UserQuery and UserQueryBuilder against one JDBC
 * connection obtained from a WorkingDataGenerator, as JUnit 3 test cases. Before every test, setUp
 * initialises H2O and fetches the connection; the working data itself is loaded only by the first
 * test of the run. Most tests insert a user through UserTest.insertUser, change it, write it back,
 * commit, and re-read it to compare every column. A finally block deletes what the test inserted,
 * and tearDown's commit makes that delete permanent. The two static helpers build the insert
 * values and the altered update values that these round trips compare.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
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
 * Every test here shares the connection in testDb and the static lastTag and loadWorkingData
 * state, so tests in one run see each other's committed rows.
 */
public class BaseUserTest extends TestCase{
	protected static Random random = new Random();
	/**
	 * Last tag handed out by setBaseUserInsertValues; it only grows within a run, so it can serve
	 * as a per-user unique suffix.
	 */
	private static long lastTag = 0;
	/**
	 * Static, so it stays false after the first setUp and later test instances skip reloading the
	 * working data.
	 */
	private static boolean loadWorkingData = true;
	/**
	 * Connection taken from the working data in setUp; every query, update and commit in these
	 * tests goes through it.
	 */
	protected Connection testDb;
	WorkingDataGenerator workingData;

	public BaseUserTest(String name) {
		super(name);
	}

	
	/**
	 * Runs setUp, the test and tearDown in that order, with tearDown in a finally block so its
	 * commit happens even when the test fails.
	 */
	public void runBare() throws Throwable {
		setUp();
		try {
			runTest();
		} catch( Exception e ) {
			// Only Exception subclasses are printed here; JUnit assertion failures are Errors, so
			// they pass through without a printed trace.
			e.printStackTrace();
			throw e;
		} finally {
			// If tearDown itself throws, its exception replaces whatever the test threw, by the
			// rules of finally.
			tearDown();
		}
	}

	protected void setUp() throws Exception {
		// Called before every test, not once per run, so H2O.init is expected to tolerate repeated
		// calls.
		H2O.init();
		
		workingData = new WorkingDataGenerator();

		// the working data is only loaded once per run
		if( loadWorkingData ) { 
   		// Only the first setUp of the run loads data; every later test reuses the rows already
   		// loaded and any rows earlier tests committed.
   		workingData.load();
   		loadWorkingData = false;
   	}
   	// A new WorkingDataGenerator is built for each test, but only the connection is kept from it
   	// after loading.
   	testDb = workingData.exposeConnection();

  		// Commits whatever is pending on the connection so each test starts from a committed
  		// state.
  		testDb.commit();
	}

	protected void tearDown() throws Exception {
		// Commits the deletes the tests issue in their finally blocks; without this they would
		// stay pending on the shared connection.
		testDb.commit();
	}


	public static TestSuite suite() {
		final TestSuite suite= new TestSuite();

		// The suite holds the tests of UserTest rather than of this class.
		suite.addTestSuite(UserTest.class);

		return suite;
	}

	/**
	 * test that simple get gets an object
	 */

	public void testUserGet() throws Exception {
		// Depends on the working data holding a user with id 1.
		User obj = UserQuery.get(new Integer(1), testDb);

		if(obj==null) fail("no obj returned");
		assertEquals("id", new Integer(1), obj.getId());
	}
	public void assertObjExists(String message, Integer id, UserQueryBuilder qb) throws Exception {
		ArrayList objs = UserQuery.getList(qb, testDb);

		assertEquals(message + " list length", 1, objs.size());
		assertEquals(message + " id", id, ((User)objs.get(0)).getId());
	}
	/**
	 * Tests handling of query attributes
	 */

	public void testUserQueryBuilder() throws Exception {
		User obj = UserQuery.get(new Integer(1), testDb); // just needs some valid id from the database
		// Reloads the same row by its own id, so every later restriction compares against values
		// as they come back from the database.
		obj = UserQuery.get(obj.getId(), testDb);

		// Each block below starts from a fresh builder restricted to this id plus one field, so a
		// block fails only when that field's restriction excludes the row and assertObjExists no
		// longer finds exactly one result.
		UserQueryBuilder qb;
		qb = new UserQueryBuilder();
		// The same id restriction is applied twice; the query must still return the single
		// matching row.
		qb.restrictId(obj.getId());
		qb.restrictId(obj.getId());
		assertObjExists("id", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		// Name, first name and last name are searched with the upper-cased value, so these blocks
		// pass only when the match ignores case. Strings that are null or at least 128 characters
		// long get no restriction, leaving only the id restriction.
		if(obj.getName()!=null && obj.getName().toString()!=null && obj.getName().toString().length()<128) { qb.restrictName(new CaseInsensitiveString(obj.getName().toString().toUpperCase())); }
		assertObjExists("name", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		// Plain string fields follow the same null and 128-character guard, but are matched with
		// their value as stored.
		if(obj.getMd5Password()!=null && obj.getMd5Password().length()<128) { qb.restrictMd5Password(obj.getMd5Password()); }
		assertObjExists("md5Password", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		// Dates, booleans and integers are restricted with whatever value the row holds, with no
		// null check.
		qb.restrictRegistrationDate(obj.getRegistrationDate());
		assertObjExists("registrationDate", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictIsSiteAdministrator(obj.getIsSiteAdministrator());
		assertObjExists("isSiteAdministrator", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getTimeZone()!=null && obj.getTimeZone().length()<128) { qb.restrictTimeZone(obj.getTimeZone()); }
		assertObjExists("timeZone", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getEmail()!=null && obj.getEmail().length()<128) { qb.restrictEmail(obj.getEmail()); }
		assertObjExists("email", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getFirstName()!=null && obj.getFirstName().toString()!=null && obj.getFirstName().toString().length()<128) { qb.restrictFirstName(new CaseInsensitiveString(obj.getFirstName().toString().toUpperCase())); }
		assertObjExists("firstName", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getLastName()!=null && obj.getLastName().toString()!=null && obj.getLastName().toString().length()<128) { qb.restrictLastName(new CaseInsensitiveString(obj.getLastName().toString().toUpperCase())); }
		assertObjExists("lastName", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getConfirmationKey()!=null && obj.getConfirmationKey().length()<128) { qb.restrictConfirmationKey(obj.getConfirmationKey()); }
		assertObjExists("confirmationKey", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictRotisserieActionAlert(obj.getRotisserieActionAlert());
		assertObjExists("rotisserieActionAlert", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictPostResponseAlert(obj.getPostResponseAlert());
		assertObjExists("postResponseAlert", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictRealNameVisibility(obj.getRealNameVisibility());
		assertObjExists("realNameVisibility", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getBiography()!=null && obj.getBiography().length()<128) { qb.restrictBiography(obj.getBiography()); }
		assertObjExists("biography", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getCity()!=null && obj.getCity().length()<128) { qb.restrictCity(obj.getCity()); }
		assertObjExists("city", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getCountry()!=null && obj.getCountry().length()<128) { qb.restrictCountry(obj.getCountry()); }
		assertObjExists("country", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getAffiliation()!=null && obj.getAffiliation().length()<128) { qb.restrictAffiliation(obj.getAffiliation()); }
		assertObjExists("affiliation", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getHomepage()!=null && obj.getHomepage().length()<128) { qb.restrictHomepage(obj.getHomepage()); }
		assertObjExists("homepage", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getInternetMemory()!=null && obj.getInternetMemory().length()<128) { qb.restrictInternetMemory(obj.getInternetMemory()); }
		assertObjExists("internetMemory", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getRecentBook()!=null && obj.getRecentBook().length()<128) { qb.restrictRecentBook(obj.getRecentBook()); }
		assertObjExists("recentBook", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictInvitationAlert(obj.getInvitationAlert());
		assertObjExists("invitationAlert", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		qb.restrictNamespaceProjectId(obj.getNamespaceProjectId());
		assertObjExists("namespaceProjectId", obj.getId(), qb);
		qb = new UserQueryBuilder();
		qb.restrictId(obj.getId());
		if(obj.getNamespaceProjectName()!=null && obj.getNamespaceProjectName().length()<128) { qb.restrictNamespaceProjectName(obj.getNamespaceProjectName()); }
		assertObjExists("namespaceProjectName", obj.getId(), qb);
	}

	protected static void setBaseUserInsertValues(User obj) {
		// The tag is the current time in milliseconds, or one more than the last tag when the
		// clock has not advanced, so two calls in the same millisecond get tags t and t+1.
		int i = 0;
		// Each call takes a later tag than the one before, so users made within one millisecond
		// still get distinct names.
		lastTag = Math.max(System.currentTimeMillis(), lastTag + 1);
		String tag = Long.toString(lastTag);

		String testString =  "name " + tag;
		// Strings longer than 128 characters are cut to their first 127; the prefixes used here
		// are short, so the tag normally survives intact.
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setName(new CaseInsensitiveString(testString));

		testString =  "md5Password " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setMd5Password(testString);

		// Stamped with the current time; the tests later compare this date to the stored one
		// within 1000 ms rather than exactly.
		obj.setRegistrationDate(new Date());
		// Booleans start at false and realNameVisibility at 1, so the update helper's negation and
		// increment always produce values different from these.
		obj.setIsSiteAdministrator(new Boolean(false));
		testString =  "timeZone " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setTimeZone(testString);

		testString =  "email " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setEmail(testString);

		testString =  "firstName " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setFirstName(new CaseInsensitiveString(testString));

		testString =  "lastName " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setLastName(new CaseInsensitiveString(testString));

		testString =  "confirmationKey " + tag;
		// The 16-character limit always cuts here: "confirmationKey " is already 16 characters, so
		// any tag pushes the length past 16, and substring(0, 15) leaves just "confirmationKey"
		// with no tag. Every user inserted through this helper gets that same key.
		if( testString.length() > 16 ) testString = testString.substring(0, 15);
		obj.setConfirmationKey(testString);

		obj.setRotisserieActionAlert(new Boolean(false));
		obj.setPostResponseAlert(new Boolean(false));
		obj.setRealNameVisibility(new Integer(1));
		testString =  "biography " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setBiography(testString);

		testString =  "city " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setCity(testString);

		testString =  "country " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setCountry(testString);

		testString =  "affiliation " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setAffiliation(testString);

		testString =  "homepage " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setHomepage(testString);

		testString =  "internetMemory " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setInternetMemory(testString);

		testString =  "recentBook " + tag;
		if( testString.length() > 128 ) testString = testString.substring(0, 127);
		obj.setRecentBook(testString);

		obj.setInvitationAlert(new Boolean(false));
		// The namespace project id is 1 here; the update helper sets it to 2, so an update always
		// changes it.
		obj.setNamespaceProjectId(new Integer(1));
	}

	protected User insertUser() throws Exception {
		// The user is inserted through the shared testDb, inside the transaction that later
		// commits or the tearDown commit settles.
		return UserTest.insertUser(testDb);
	}

	/**
	 * Insert a new DB user, delete it, and check that it can no longer be found.
	 */

	public void testDeleteUser() throws Exception {
		// Passes when, after the delete is committed, looking the id up raises
		// UserNotFoundException.
		User obj = insertUser();
		Integer id = obj.getId();
		UserQuery.delete(obj,testDb);
		// The delete is committed before the lookup, so the lookup sees the row as gone.
		testDb.commit();

		boolean caughtException = false;
		try {
			UserQuery.get(id,testDb);
		} catch ( UserNotFoundException knfe ) {
			caughtException = true;
		}

		if(!caughtException) {
			// Reached only when the lookup returned without UserNotFoundException; the argument is
			// a non-null string, so this assertion always fails the test.
			assertNull("deleted obj still exists");
		}
	}

	/**
	 * Insert a new DB user, and look it up again.
	 */

	public void testUserInsert() throws Exception {
		// Inserts one user and reads it back by id, comparing every column that
		// setBaseUserInsertValues fills.
		User obj = insertUser();

		try {
			User compObj = UserQuery.get(obj.getId(),testDb);
			assertEquals("users_id", obj.getId(), compObj.getId());
			assertEquals("name", obj.getName(), compObj.getName());
			assertEquals("md5_password", obj.getMd5Password(), compObj.getMd5Password());
			// The registration date is compared as epoch milliseconds and accepted when the two
			// values are within 1000 ms of each other.
			H2OAssert.assertWithin("registration_date", obj.getRegistrationDate().getTime(), compObj.getRegistrationDate().getTime(), 1000L);
			assertEquals("is_site_administrator", obj.getIsSiteAdministrator(), compObj.getIsSiteAdministrator());
			assertEquals("timezone", obj.getTimeZone(), compObj.getTimeZone());
			assertEquals("email", obj.getEmail(), compObj.getEmail());
			assertEquals("first_name", obj.getFirstName(), compObj.getFirstName());
			assertEquals("last_name", obj.getLastName(), compObj.getLastName());
			assertEquals("confirmation_key", obj.getConfirmationKey(), compObj.getConfirmationKey());
			assertEquals("rotisserie_action_alert", obj.getRotisserieActionAlert(), compObj.getRotisserieActionAlert());
			assertEquals("post_response_alert", obj.getPostResponseAlert(), compObj.getPostResponseAlert());
			assertEquals("real_name_visibility", obj.getRealNameVisibility(), compObj.getRealNameVisibility());
			assertEquals("biography", obj.getBiography(), compObj.getBiography());
			assertEquals("city", obj.getCity(), compObj.getCity());
			assertEquals("country", obj.getCountry(), compObj.getCountry());
			assertEquals("affiliation", obj.getAffiliation(), compObj.getAffiliation());
			assertEquals("homepage", obj.getHomepage(), compObj.getHomepage());
			assertEquals("internet_memory", obj.getInternetMemory(), compObj.getInternetMemory());
			assertEquals("recent_book", obj.getRecentBook(), compObj.getRecentBook());
			assertEquals("invitation_alert", obj.getInvitationAlert(), compObj.getInvitationAlert());
			assertEquals("namespace_projects_id", obj.getNamespaceProjectId(), compObj.getNamespaceProjectId());

		} catch ( Exception e ) {
			throw e;
		} finally {
			// Runs whether or not an assertion failed; the delete is not committed here, but
			// tearDown's commit makes it permanent.
			UserQuery.delete(obj,testDb);
		}
	}

	protected static void setBaseUserUpdateValues(User obj) {

		// "U" is concatenated with the CaseInsensitiveString, so its string form is used; for
		// example "name 42" becomes "Uname 42". Each string gains one character and is cut to 127
		// only when it passes 128.
		String newString = "U" + obj.getName();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setName(new CaseInsensitiveString(newString));

		newString = "U" + obj.getMd5Password();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setMd5Password(newString);
		obj.setRegistrationDate(new Date());
		// Booleans are negated via booleanValue, so each of these fields must be non-null on
		// entry, as insert values provide.
		obj.setIsSiteAdministrator(new Boolean(!obj.getIsSiteAdministrator().booleanValue()));

		newString = "U" + obj.getTimeZone();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setTimeZone(newString);

		newString = "U" + obj.getEmail();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setEmail(newString);

		newString = "U" + obj.getFirstName();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setFirstName(new CaseInsensitiveString(newString));

		newString = "U" + obj.getLastName();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setLastName(new CaseInsensitiveString(newString));

		newString = "U" + obj.getConfirmationKey();
		// With the insert value "confirmationKey" (15 characters), this gives "UconfirmationKey"
		// at exactly 16 characters, which the limit leaves uncut.
		if( newString.length() > 16 ) newString = newString.substring(0,15);
		obj.setConfirmationKey(newString);

		obj.setRotisserieActionAlert(new Boolean(!obj.getRotisserieActionAlert().booleanValue()));
		obj.setPostResponseAlert(new Boolean(!obj.getPostResponseAlert().booleanValue()));
		// Adds one to the current value, so an inserted value of 1 becomes 2.
		obj.setRealNameVisibility(new Integer(obj.getRealNameVisibility().intValue()+1));

		newString = "U" + obj.getBiography();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setBiography(newString);

		newString = "U" + obj.getCity();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setCity(newString);

		newString = "U" + obj.getCountry();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setCountry(newString);

		newString = "U" + obj.getAffiliation();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setAffiliation(newString);

		newString = "U" + obj.getHomepage();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setHomepage(newString);

		newString = "U" + obj.getInternetMemory();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setInternetMemory(newString);

		newString = "U" + obj.getRecentBook();
		if( newString.length() > 128 ) newString = newString.substring(0,127);
		obj.setRecentBook(newString);

		obj.setInvitationAlert(new Boolean(!obj.getInvitationAlert().booleanValue()));
		// A fixed 2, which differs from the 1 set at insert, so the stored value must change for
		// the comparison to be meaningful.
		obj.setNamespaceProjectId(new Integer(2));
	}

	/**
	 * test that specific field values can get altered and updated.
	 */

	public void testUserUpdate() throws Exception {
		// Inserts a user, alters every field, updates and commits, then re-reads the row and
		// checks each field against the altered object.
		User obj = insertUser();
		try {
			UserTest.setUserUpdateValues(obj);
			UserQuery.update(obj, testDb);
			// Committed before the read so the comparison reflects what was written to the
			// database.
			testDb.commit();

			User compObj = UserQuery.get(obj.getId(),testDb);

			if(compObj==null) fail("unable to find updated object");

			assertEquals("id", obj.getId(), compObj.getId());
			assertEquals("name", obj.getName(), compObj.getName());
			assertEquals("md5Password", obj.getMd5Password(), compObj.getMd5Password());
			H2OAssert.assertWithin("registrationDate", obj.getRegistrationDate().getTime(), compObj.getRegistrationDate().getTime(), 1000L);
			assertEquals("isSiteAdministrator", obj.getIsSiteAdministrator(), compObj.getIsSiteAdministrator());
			assertEquals("timeZone", obj.getTimeZone(), compObj.getTimeZone());
			assertEquals("email", obj.getEmail(), compObj.getEmail());
			assertEquals("firstName", obj.getFirstName(), compObj.getFirstName());
			assertEquals("lastName", obj.getLastName(), compObj.getLastName());
			assertEquals("confirmationKey", obj.getConfirmationKey(), compObj.getConfirmationKey());
			assertEquals("rotisserieActionAlert", obj.getRotisserieActionAlert(), compObj.getRotisserieActionAlert());
			assertEquals("postResponseAlert", obj.getPostResponseAlert(), compObj.getPostResponseAlert());
			assertEquals("realNameVisibility", obj.getRealNameVisibility(), compObj.getRealNameVisibility());
			assertEquals("biography", obj.getBiography(), compObj.getBiography());
			assertEquals("city", obj.getCity(), compObj.getCity());
			assertEquals("country", obj.getCountry(), compObj.getCountry());
			assertEquals("affiliation", obj.getAffiliation(), compObj.getAffiliation());
			assertEquals("homepage", obj.getHomepage(), compObj.getHomepage());
			assertEquals("internetMemory", obj.getInternetMemory(), compObj.getInternetMemory());
			assertEquals("recentBook", obj.getRecentBook(), compObj.getRecentBook());
			assertEquals("invitationAlert", obj.getInvitationAlert(), compObj.getInvitationAlert());
			assertEquals("namespaceProjectId", obj.getNamespaceProjectId(), compObj.getNamespaceProjectId());

		} catch ( Exception e ) {
			throw e;
		} finally {
			UserQuery.delete(obj,testDb);
		}
	}

	/**
	 * test that save updates an existing object and inserts a new one.
	 */

	public void testUserSave() throws Exception {
		// Checks both branches of save: an already inserted user must be updated in place, and a
		// new User with no stored row must be inserted.
		User obj = insertUser();
		// Created up front so the finally block can always pass it to delete.
		User newObj= new User();

		try {
			UserTest.setUserUpdateValues(obj);
			UserQuery.save(obj, testDb);
			testDb.commit();

			User compObj = UserQuery.get(obj.getId(),testDb);
			if(compObj==null) fail("Unable to find saved (updated) object");

			assertEquals("id", obj.getId(), compObj.getId());
			assertEquals("name", obj.getName(), compObj.getName());
			assertEquals("md5Password", obj.getMd5Password(), compObj.getMd5Password());
			H2OAssert.assertWithin("registrationDate", obj.getRegistrationDate().getTime(), compObj.getRegistrationDate().getTime(), 1000L);
			assertEquals("isSiteAdministrator", obj.getIsSiteAdministrator(), compObj.getIsSiteAdministrator());
			assertEquals("timeZone", obj.getTimeZone(), compObj.getTimeZone());
			assertEquals("email", obj.getEmail(), compObj.getEmail());
			assertEquals("firstName", obj.getFirstName(), compObj.getFirstName());
			assertEquals("lastName", obj.getLastName(), compObj.getLastName());
			assertEquals("confirmationKey", obj.getConfirmationKey(), compObj.getConfirmationKey());
			assertEquals("rotisserieActionAlert", obj.getRotisserieActionAlert(), compObj.getRotisserieActionAlert());
			assertEquals("postResponseAlert", obj.getPostResponseAlert(), compObj.getPostResponseAlert());
			assertEquals("realNameVisibility", obj.getRealNameVisibility(), compObj.getRealNameVisibility());
			assertEquals("biography", obj.getBiography(), compObj.getBiography());
			assertEquals("city", obj.getCity(), compObj.getCity());
			assertEquals("country", obj.getCountry(), compObj.getCountry());
			assertEquals("affiliation", obj.getAffiliation(), compObj.getAffiliation());
			assertEquals("homepage", obj.getHomepage(), compObj.getHomepage());
			assertEquals("internetMemory", obj.getInternetMemory(), compObj.getInternetMemory());
			assertEquals("recentBook", obj.getRecentBook(), compObj.getRecentBook());
			assertEquals("invitationAlert", obj.getInvitationAlert(), compObj.getInvitationAlert());
			assertEquals("namespaceProjectId", obj.getNamespaceProjectId(), compObj.getNamespaceProjectId());

			// newObj has only the values set here when it is saved, so this call exercises the
			// insert branch of save.
			UserTest.setUserInsertValues(newObj);
			UserQuery.save(newObj, testDb);
			testDb.commit();

			// Reads back by the id newObj holds after save, so the check depends on save assigning
			// that id to the object.
			User compNewObj = UserQuery.get(newObj.getId(),testDb);
			if(compNewObj==null) fail("Unable to find saved (inserted) object.");

			assertEquals("id", newObj.getId(), compNewObj.getId());
			assertEquals("name", newObj.getName(), compNewObj.getName());
			assertEquals("md5Password", newObj.getMd5Password(), compNewObj.getMd5Password());
			H2OAssert.assertWithin("registrationDate", newObj.getRegistrationDate().getTime(), compNewObj.getRegistrationDate().getTime(), 1000L);
			assertEquals("isSiteAdministrator", newObj.getIsSiteAdministrator(), compNewObj.getIsSiteAdministrator());
			assertEquals("timeZone", newObj.getTimeZone(), compNewObj.getTimeZone());
			assertEquals("email", newObj.getEmail(), compNewObj.getEmail());
			assertEquals("firstName", newObj.getFirstName(), compNewObj.getFirstName());
			assertEquals("lastName", newObj.getLastName(), compNewObj.getLastName());
			assertEquals("confirmationKey", newObj.getConfirmationKey(), compNewObj.getConfirmationKey());
			assertEquals("rotisserieActionAlert", newObj.getRotisserieActionAlert(), compNewObj.getRotisserieActionAlert());
			assertEquals("postResponseAlert", newObj.getPostResponseAlert(), compNewObj.getPostResponseAlert());
			assertEquals("realNameVisibility", newObj.getRealNameVisibility(), compNewObj.getRealNameVisibility());
			assertEquals("biography", newObj.getBiography(), compNewObj.getBiography());
			assertEquals("city", newObj.getCity(), compNewObj.getCity());
			assertEquals("country", newObj.getCountry(), compNewObj.getCountry());
			assertEquals("affiliation", newObj.getAffiliation(), compNewObj.getAffiliation());
			assertEquals("homepage", newObj.getHomepage(), compNewObj.getHomepage());
			assertEquals("internetMemory", newObj.getInternetMemory(), compNewObj.getInternetMemory());
			assertEquals("recentBook", newObj.getRecentBook(), compNewObj.getRecentBook());
			assertEquals("invitationAlert", newObj.getInvitationAlert(), compNewObj.getInvitationAlert());
			assertEquals("namespaceProjectId", newObj.getNamespaceProjectId(), compNewObj.getNamespaceProjectId());

		} catch ( Exception e ) {
			throw e;
		} finally {
			UserQuery.delete(obj,testDb);
			// Both users are deleted here, and tearDown's commit makes the deletes permanent.
			UserQuery.delete(newObj,testDb);
		}
	}

	public ArrayList getParticipantProjects() throws Exception {
		// Returns a new list holding ids 1 and 2 on each call, so sorting or changing it inside
		// one test does not carry over to the next.
		ArrayList ids = new ArrayList();
		ids.add(new Integer(1));
		ids.add(new Integer(2));
		return ids;
	}

	/**
	 * test that field linkages can be created and removed.
	 */

	public void testUserParticipantProjects() throws Exception {
		// Links the new user to one project, then to both, then unlinks one, checking the stored
		// links after each committed update.
		ArrayList expectedLinkIds = getParticipantProjects();
		User obj = insertUser();
		try {
			// add the first item
			obj.setParticipantProjects(new ArrayList());
			// Starts from an empty list so the user holds exactly one link before the first
			// update.
			obj.addToParticipantProjects((Integer) expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			User compObj = UserQuery.get(obj.getId(),testDb);
			ArrayList compLinkIds = UserQuery.getParticipantProjects(obj, testDb);

			// After the first update exactly one link must exist, and it must be id 1.
			assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
			assertEquals("add 1 - list length", 1, compLinkIds.size());

			// now link all of them; sort both lists before comparing

			obj.setParticipantProjects(expectedLinkIds);
			UserQuery.update(obj, testDb);
			testDb.commit();

			compLinkIds = UserQuery.getParticipantProjects(obj, testDb);

			// Sorting both lists makes the comparison independent of the order the links come back
			// in; the expected list becomes [1, 2].
			Collections.sort(expectedLinkIds);
			Collections.sort(compLinkIds);

			assertEquals("add 2", expectedLinkIds, compLinkIds);

			// now delete the first one
			
			obj.removeFromParticipantProjects((Integer)expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			UserQueryBuilder qb = new UserQueryBuilder();
			qb.restrictId(obj.getId());
			qb.setAttachParticipantProjects(true); // attach the links to the fetched object
				
			// This third check reads the links a different way, attaching them to the fetched User
			// through the query builder rather than calling UserQuery.getParticipantProjects.
			compObj = (User)UserQuery.getList(qb, testDb).get(0);
			compLinkIds = compObj.getParticipantProjects();

			// After removing the id that sorted first, the only link left must be the one that
			// sorted second.
			assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
			assertEquals("remove - list length", 1, compLinkIds.size());

		} catch ( Exception e ) {
			throw e;
		} finally {
			// Deletes the user after the test, pass or fail; what happens to its link rows depends
			// on UserQuery.delete.
			UserQuery.delete(obj,testDb);
		}
	}

	/**
	 * Same ids 1 and 2 as getParticipantProjects, returned as a new list on each call.
	 */
	public ArrayList getLeaderProjects() throws Exception {
		ArrayList ids = new ArrayList();
		ids.add(new Integer(1));
		ids.add(new Integer(2));
		return ids;
	}

	/**
	 * test that field linkages can be created and removed.
	 */

	public void testUserLeaderProjects() throws Exception {
		// Runs the same add-one, add-all, remove-one sequence as the participant-projects test, on
		// the leader-projects link.
		ArrayList expectedLinkIds = getLeaderProjects();
		User obj = insertUser();
		try {
			// add the first item
			obj.setLeaderProjects(new ArrayList());
			obj.addToLeaderProjects((Integer) expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			User compObj = UserQuery.get(obj.getId(),testDb);
			// Reads the links straight from the database for the saved user.
			ArrayList compLinkIds = UserQuery.getLeaderProjects(obj, testDb);

			assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
			assertEquals("add 1 - list length", 1, compLinkIds.size());

			// now link all of them; sort both lists before comparing

			obj.setLeaderProjects(expectedLinkIds);
			UserQuery.update(obj, testDb);
			testDb.commit();

			compLinkIds = UserQuery.getLeaderProjects(obj, testDb);

			// Both lists are sorted so that set equality, not storage order, decides the check.
			Collections.sort(expectedLinkIds);
			Collections.sort(compLinkIds);

			assertEquals("add 2", expectedLinkIds, compLinkIds);

			// now delete the first one
			
			obj.removeFromLeaderProjects((Integer)expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			UserQueryBuilder qb = new UserQueryBuilder();
			qb.restrictId(obj.getId());
			// The final read goes through the builder's attach flag, so the links come back on the
			// User itself.
			qb.setAttachLeaderProjects(true); // attach the links to the fetched object
				
			compObj = (User)UserQuery.getList(qb, testDb).get(0);
			compLinkIds = compObj.getLeaderProjects();

			// With the expected list sorted to [1, 2] and id 1 removed, position 0 must hold 2 and
			// the list must have one entry.
			assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
			assertEquals("remove - list length", 1, compLinkIds.size());

		} catch ( Exception e ) {
			throw e;
		} finally {
			UserQuery.delete(obj,testDb);
		}
	}

	/**
	 * Ids 1 and 2, a new list on each call, for the expelled-rotisseries link test.
	 */
	public ArrayList getExpelledRotisseries() throws Exception {
		ArrayList ids = new ArrayList();
		ids.add(new Integer(1));
		ids.add(new Integer(2));
		return ids;
	}

	/**
	 * test that field linkages can be created and removed.
	 */

	public void testUserExpelledRotisseries() throws Exception {
		// Runs the same three-step link check as the two tests above, on the expelled-rotisseries
		// link.
		ArrayList expectedLinkIds = getExpelledRotisseries();
		User obj = insertUser();
		try {
			// add the first item
			obj.setExpelledRotisseries(new ArrayList());
			// The list is reset to empty first, so exactly one link is stored after this update.
			obj.addToExpelledRotisseries((Integer) expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			User compObj = UserQuery.get(obj.getId(),testDb);
			ArrayList compLinkIds = UserQuery.getExpelledRotisseries(obj, testDb);

			assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
			assertEquals("add 1 - list length", 1, compLinkIds.size());

			// now link all of them; sort both lists before comparing

			obj.setExpelledRotisseries(expectedLinkIds);
			UserQuery.update(obj, testDb);
			testDb.commit();

			compLinkIds = UserQuery.getExpelledRotisseries(obj, testDb);

			Collections.sort(expectedLinkIds);
			// Sorted so the comparison is independent of the order the links come back in.
			Collections.sort(compLinkIds);

			assertEquals("add 2", expectedLinkIds, compLinkIds);

			// now delete the first one
			
			obj.removeFromExpelledRotisseries((Integer)expectedLinkIds.get(0));
			UserQuery.update(obj, testDb);
			testDb.commit();

			UserQueryBuilder qb = new UserQueryBuilder();
			qb.restrictId(obj.getId());
			// The last read attaches the links through the builder instead of using the direct
			// lookup used earlier.
			qb.setAttachExpelledRotisseries(true); // attach the links to the fetched object
				
			compObj = (User)UserQuery.getList(qb, testDb).get(0);
			compLinkIds = compObj.getExpelledRotisseries();

			assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
			assertEquals("remove - list length", 1, compLinkIds.size());

		} catch ( Exception e ) {
			throw e;
		} finally {
			UserQuery.delete(obj,testDb);
		}
	}

	/**
	 * Fetches up to 10 users with id below 100 under each ordering and checks that each row is no
	 * smaller than the one before it. An empty or single-row result passes without any comparison.
	 */
	public void testUserOrderBy() throws Exception {
		// test orderById
		UserQueryBuilder qb = new UserQueryBuilder();
		// restrict to ids below 100
		qb.restrictId("<", new Integer(100));
		// Sorting is by id ascending, so for ids 3, 5, 4 the loop stops at row 2 and fails with
		// "(5 / 4)".
		qb.orderById();
		qb.setRowLimit(new Integer(10));
		ArrayList objs = UserQuery.getList(qb, testDb);

		// Starts at 1 so each row is compared with its predecessor; rows whose current value is
		// null are skipped.
		for( int i = 1; i < objs.size(); i++) {
			Integer cur = ((User) objs.get(i)).getId();
			Integer prev = ((User) objs.get(i-1)).getId();

			// compareTo may fail on null... so check
			if( cur != null && cur.compareTo(prev) < 0 )
				fail("Id sort failed at row " + i + "(" + prev + " / " + cur +  ")");
		}

		// test orderByNamespaceProjectId
		qb = new UserQueryBuilder();
		// restrict to ids below 100
		qb.restrictId("<", new Integer(100));
		// Project ids may repeat, so equal neighbours pass; only a decrease from one row to the
		// next fails.
		qb.orderByNamespaceProjectId();
		qb.setRowLimit(new Integer(10));
		objs = UserQuery.getList(qb, testDb);

		// Same pairwise check as above, applied to the namespace project id of each row.
		for( int i = 1; i < objs.size(); i++) {
			Integer cur = ((User) objs.get(i)).getNamespaceProjectId();
			Integer prev = ((User) objs.get(i-1)).getNamespaceProjectId();

			// compareTo may fail on null... so check
			if( cur != null && cur.compareTo(prev) < 0 )
				fail("NamespaceProjectId sort failed at row " + i + "(" + prev + " / " + cur +  ")");
		}
	}
}
