/*
 * Runs JUnit 3 tests for the Announcement query layer against a database loaded by
 * WorkingDataGenerator. setUp initializes H2O, loads the working data only on the first run, and
 * takes the generator's connection; tearDown commits whatever the test left pending. The tests
 * cover reading a preloaded row, filtering through AnnouncementQueryBuilder, insert, update, save
 * in both its update and insert cases, delete, and ordering. The insert, update and save tests
 * remove their rows again in a finally block. AnnouncementTest supplies the insert helper and the
 * value setters these tests call.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Announcement;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQuery;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseAnnouncementTest extends TestCase
{
    protected static Random random = new Random();

    protected Connection testDb;

    // only load working data set once per test class (create, populate tables)
    WorkingDataGenerator workingData;
    /**
     * Static because JUnit builds a fresh instance for each test method; the flag outlives those
     * instances, so only the first setUp in the JVM calls load().
     */
    private static boolean loadWorkingData = true;

    public BaseAnnouncementTest(String name) { super(name); }

    /**
     * Replaces TestCase.runBare so that a failing test's Exception is printed before being
     * rethrown, with tearDown still run in finally; assertion failures are Errors rather than
     * Exceptions, so they pass through unprinted.
     */
    public void runBare() throws Throwable {
        setUp();
        try {
            runTest(); } catch (Exception e) { e.printStackTrace(); throw e; }
        finally { tearDown(); }
    }

    protected void setUp() throws Exception {
        H2O.init();

        // do once per test class run
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }

        // set up connection
        testDb = workingData.exposeConnection();

        // Commits before the test body so the test starts on a fresh transaction boundary.
        testDb.commit();
    }

    /**
     * Because this commit runs after every test, it also makes durable the deletes that tests
     * issue in their finally blocks without committing.
     */
    protected void tearDown() throws Exception {
        testDb.commit(); // necessary to commit anything that tests did.
    }

	/*
	 * Testing all queries on the Announcement tables
	 */

    public static TestSuite suite () {
        TestSuite suite = new TestSuite();
        // Resolves AnnouncementTest by name on the first call and caches it in
        // announcementTestClass; addTestSuite then adds one test for each of its public test
        // methods.
        suite.addTestSuite( announcementTestClass == null? announcementTestClass = classForName ("edu.harvard.law.cyber.h2o.db.orb.test.AnnouncementTest") : announcementTestClass );
        return suite;
    }

    public void testAnnouncementGet () throws Exception {
        Announcement obj = AnnouncementQuery.get (new Integer(1), testDb);
        if (obj == null)  Assert.fail ("no obj returned");
        assertEquals ("id", new Integer(1), obj.getId());
    }

    /**
     * Passes only when the builder's query returns exactly one row and that row has the expected
     * id; zero or several matches fail on the length check first.
     */
    public void assertObjExists(String message, Integer id, AnnouncementQueryBuilder qb) throws Exception {
        ArrayList objs = AnnouncementQuery.getList (qb, testDb);
        assertEquals (message+" list length", 1, objs.size());
        assertEquals (message+" id", id, ((Announcement)objs.get(0)).getId());
    }

    public void testAnnouncementQueryBuilder () throws Exception {
        Announcement obj = AnnouncementQuery.get (new Integer(1), testDb);
        obj = AnnouncementQuery.get (obj.getId(), testDb);

        // exercise query builder by looking up various attributes
        AnnouncementQueryBuilder qb = new AnnouncementQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictId(obj.getId());
        assertObjExists ("id", obj.getId(), qb);

        // Each block starts a fresh builder holding just the id and one attribute, so a failure
        // names the attribute whose restriction broke the match.
        qb = new AnnouncementQueryBuilder();
        qb.restrictId(obj.getId());
        // search on text attribute if it's short enough
        if (obj.getText() != null && obj.getText().length() < 128)
            qb.restrictText(obj.getText());
        // When the text is null or 128 characters or longer, no text restriction is added and this
        // check reduces to the id alone.
        assertObjExists ("Text", obj.getId(), qb);

        qb = new AnnouncementQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictExpirationDate(obj.getExpirationDate());
        assertObjExists ("ExpirationDate", obj.getId(), qb);

    }

    // Modify *InsertValues() and *UpdateValues() to create test data.

    protected static void setBaseAnnouncementInsertValues (Announcement obj) {
        int i = 0;
        // The current millisecond count ties the text to the insert time; a 13-digit count makes
        // the text 18 characters long, so the 128 cap does not trim it.
        String tag = Long.toString (System.currentTimeMillis());
        String testString = "Text "+tag;
        if (testString.length() > 128)
            testString = testString.substring(0,127);
        obj.setText (testString);
        obj.setExpirationDate (new Date());
    }

    /** Insert an Announcement record (to be subsequently deleted) */
    protected Announcement insertAnnouncement () throws Exception
    {
        // Delegates to AnnouncementTest so the subclass's value setters, not only the base ones,
        // shape the row.
        return AnnouncementTest.insertAnnouncement (testDb);
    }

    public void testDeleteAnnouncement ()
            throws Exception
    {
        Announcement obj = insertAnnouncement();
        Integer id = obj.getId();
        AnnouncementQuery.delete (obj, testDb);
        // Committed so that the following get runs after the delete is durable.
        testDb.commit();
        boolean caughtException = false;
        // The deletion is confirmed only by get throwing AnnouncementNotFoundException; if get
        // returns normally the flag stays false and the assertion below fails.
        try {
            AnnouncementQuery.get (id, testDb);
        } catch (AnnouncementNotFoundException e) {
            caughtException = true;
        }
        if (!caughtException) Assert.assertNull ("deleted obj still exists");
    }

    public void testAnnouncementInsert ()
            throws Exception
    {
        Announcement obj = insertAnnouncement();
        try {
            Announcement compObj = AnnouncementQuery.get (obj.getId(), testDb);

            assertEquals ("announcements_id", obj.getId(), compObj.getId());
            assertEquals ("text", obj.getText(), compObj.getText());
            // Timestamps are compared through H2OAssert.assertWithin with a bound of 1000L on
            // their millisecond values rather than for exact equality.
            H2OAssert.assertWithin ("expiration_date", obj.getExpirationDate().getTime(),
                    compObj.getExpirationDate().getTime(),
                    1000L);


        } catch (Exception e) {
            throw e;
        } finally {
            // Runs even when an assertion fails, so no inserted row is left behind; the delete
            // becomes durable at tearDown's commit.
            AnnouncementQuery.delete (obj, testDb);
        }
    }

    protected static void setBaseAnnouncementUpdateValues (Announcement obj) {
        // The U prefix makes the update visible in the text; repeated updates grow it by one
        // character each until the 128 check cuts it back to 127.
        String newString = "U"+obj.getText();
        if (newString.length() > 128)
            newString = newString.substring (0, 127);
        obj.setText (newString);
        obj.setExpirationDate (new Date());
    }

    public void testAnnouncementUpdate ()
            throws Exception
    {
        Announcement obj = insertAnnouncement();
        try {
            AnnouncementTest.setAnnouncementUpdateValues (obj);
            AnnouncementQuery.update (obj, testDb);
            testDb.commit();
            Announcement compObj = AnnouncementQuery.get (obj.getId(), testDb);
            if (compObj == null)
                Assert.fail ("unable to find updated object");

            assertEquals ("id", obj.getId(), compObj.getId());
            assertEquals ("Text", obj.getText(), compObj.getText());
            H2OAssert.assertWithin ("ExpirationDate", obj.getExpirationDate().getTime(), compObj.getExpirationDate().getTime(), 1000L);

        } catch (Exception e) {
            throw e;
        } finally {
            AnnouncementQuery.delete (obj, testDb);
        }
    }

    public void testAnnouncementSave ()
            throws Exception
    {
        Announcement obj = insertAnnouncement();
        Announcement newObj = new Announcement();  // Allocate new obj to save to DB
        try {
            // test record with existing primary key (update)
            AnnouncementTest.setAnnouncementUpdateValues (obj);
            // obj already has the primary key from its insert, so this save takes the update case;
            // newObj below has never been inserted and takes the insert case.
            AnnouncementQuery.save (obj, testDb);
            testDb.commit();
            Announcement compObj = AnnouncementQuery.get (obj.getId(), testDb);
            if (compObj == null)
                Assert.fail ("Unable to find saved (updated) object");
            assertEquals ("id", obj.getId(), compObj.getId());
            assertEquals ("Text", obj.getText(), compObj.getText());
            H2OAssert.assertWithin ("ExpirationDate", obj.getExpirationDate().getTime(), compObj.getExpirationDate().getTime(), 1000L);

            // test record with null primary key (insert)
            AnnouncementTest.setAnnouncementInsertValues (newObj);
            AnnouncementQuery.save (newObj, testDb);
            testDb.commit();
            Announcement compNewObj = AnnouncementQuery.get (newObj.getId(), testDb);
            if (compNewObj == null)
                Assert.fail ("Unable to find saved (inserted) object.");
            assertEquals ("id", newObj.getId(), compNewObj.getId());
            assertEquals ("Text", newObj.getText(), compNewObj.getText());
            H2OAssert.assertWithin ("ExpirationDate", newObj.getExpirationDate().getTime(),
                    compNewObj.getExpirationDate().getTime(), 1000L);

        } catch (Exception e) {
            throw e;
        } finally {
            // Both rows are deleted whichever step failed, including newObj when its save was
            // never reached.
            AnnouncementQuery.delete (obj, testDb);
            AnnouncementQuery.delete (newObj, testDb);
        }
    }

    // Exercise general list manipulation methods
    public void testAnnouncementOrderBy () throws Exception {
        AnnouncementQueryBuilder qb = new AnnouncementQueryBuilder();
        // Restricting to ids under 100 and limiting to 10 rows keeps the list short. The loop
        // checks each adjacent pair and skips a null current id, so ids 3, 5, 4 fail at row 2 with
        // (5 / 4).
        qb.restrictId("<", new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));

        ArrayList objs = AnnouncementQuery.getList(qb, testDb);

        for (int i=1; i < objs.size(); i++) {
            Integer cur = ((Announcement)objs.get(i)).getId();
            Integer prev =((Announcement)objs.get(i-1)).getId() ;
            if (cur != null && cur.compareTo(prev) < 0)
                Assert.fail ("Id sort failed at row "+i+
                        "("+prev+" / "+cur+")");
        }
    }

    /******************************************************************************
     * Lazily resolved test class used by suite()
     *****************************************************************************/
    static Class announcementTestClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that
     * suite() need not declare it.
     */
    static Class classForName (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }}
