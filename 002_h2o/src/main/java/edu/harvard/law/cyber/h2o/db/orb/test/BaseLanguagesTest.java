/*
 * Tests the Languages data-access layer: row lookup, query-builder filtering, insert, update,
 * save, delete and ordering, all through LanguagesQuery against one JDBC connection. setUp
 * initialises H2O, loads the working data once per class load and commits; tearDown commits again.
 * Tests that create rows get them from LanguagesTest.insertLanguages and remove them in finally
 * blocks, so each test leaves the tables as it found them. suite() loads LanguagesTest by name, so
 * the runner executes that subclass's tests, which include these inherited ones.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Languages;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseLanguagesTest extends TestCase {
    protected static Random random = new Random ();
    /**
     * Static, so only the first setUp in this class loader loads the working data; later tests
     * reuse the rows already in the database.
     */
    private static boolean loadWorkingData = true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseLanguagesTest (String name) {
        super (name);
    }

    /**
     * setUp runs outside the try, so if it throws, tearDown is skipped. Any test failure is
     * printed to the console before it is rethrown, and tearDown still commits.
     */
    public void runBare () throws Throwable {
        setUp ();

        try {
            runTest ();
        } catch (Throwable e) {
            e.printStackTrace ();
            throw e;
        } finally {
            tearDown ();
        }
    }

    protected void setUp () throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator ();

        if (loadWorkingData) {
            workingData.load ();
            loadWorkingData = false;
        }

        testDb = workingData.exposeConnection ();
        // Commits whatever is pending on the shared connection, so each test starts from committed
        // state.
        testDb.commit ();
    }

    protected void tearDown () throws Exception {
        testDb.commit ();
    }

    /**
     * Caches the class looked up by suite(), so the name lookup happens only on the first call.
     */
    static Class languagesTestClass;

    public static TestSuite suite () {

        TestSuite suite = new TestSuite ();
        // If LanguagesTest cannot be found, classForName turns the lookup failure into a
        // NoClassDefFoundError.
        suite.addTestSuite ((languagesTestClass ==
                             null) ? (languagesTestClass =
                                          classForName (
                                      "edu.harvard.law.cyber.h2o.db.orb.test.LanguagesTest"))
                            : languagesTestClass);
        return suite;
    }

    public void testLanguagesGet () throws Exception {
        // Relies on the working data holding a language row with id 1.
        Languages obj = LanguagesQuery.get ((new Integer (1)), this.testDb);

        if (obj == null) {
            Assert.fail ("no obj returned");
        }

        Assert.assertEquals ("id", new Integer (1), obj.getId ());
    }

    /**
     * Passes only if the builder's query returns exactly one row and that row's id matches; zero
     * or several rows fail the length check.
     */
    public void assertObjExists (String message, Integer id, LanguagesQueryBuilder qb)
    throws Exception {
        ArrayList objs = LanguagesQuery.getList (qb, this.testDb);
        Assert.assertEquals (message + " list length", 1, objs.size ());
        Assert.assertEquals (message + " id", id,
                             ((Languages) (objs.get (0))).getId ());
    }

    public void testLanguagesQueryBuilder () throws Exception {
        Languages obj = LanguagesQuery.get (new Integer (1), this.testDb);
        obj = LanguagesQuery.get (obj.getId (), this.testDb);

        LanguagesQueryBuilder qb = new LanguagesQueryBuilder ();

        // The same id restriction is applied twice, and the query must still yield the single row.
        qb.restrictId (obj.getId ());
        qb.restrictId (obj.getId ());
        assertObjExists ("id", obj.getId (), qb);
        qb = new LanguagesQueryBuilder ();
        qb.restrictId (obj.getId ());

        // The name filter is added only when the name is non-null and under 128 characters.
        // Otherwise the builder keeps just the id restriction, and the check still passes on id
        // alone.
        if ((obj.getName () != null) && (obj.getName ().length () < 128)) {
            qb.restrictName (obj.getName ());
        }

        assertObjExists ("name", obj.getId (), qb);
        qb = new LanguagesQueryBuilder ();
        qb.restrictId (obj.getId ());

        if ((obj.getCode () != null) && (obj.getCode ().length () < 128)) {
            qb.restrictCode (obj.getCode ());
        }

        assertObjExists ("code", obj.getId (), qb);
    }

    /**
     * Tags values with the current millisecond count. With a 13-digit tag, "name " plus the tag is
     * 18 characters, under 64, so it is kept. "code " plus the tag is also 18, over 16, so it is
     * cut to its first 15 characters: "code " and ten digits.
     */
    protected static void setBaseLanguagesInsertValues (Languages obj) {
        int i = 0;
        String tag = Long.toString (System.currentTimeMillis ());
        String testString = "name " + tag;

        if (testString.length () > 64) {
            testString = testString.substring (0, 63);
        }

        obj.setName (testString);
        testString = "code " + tag;

        if (testString.length () > 16) {
            testString = testString.substring (0, 15);
        }

        obj.setCode (testString);
    }

    protected Languages insertLanguages ()
    throws Exception {

        // The row is created by the static insertLanguages in LanguagesTest, which receives this
        // test's connection.
        return LanguagesTest.insertLanguages (this.testDb);
    }

    public void testDeleteLanguages () throws Exception {
        Languages obj = insertLanguages ();
        Integer id = obj.getId ();
        // The delete is committed before the lookup, so the get sees the committed state.
        LanguagesQuery.delete (obj, testDb);
        testDb.commit ();

        boolean caughtException = false;

        // A deleted row is expected to make get throw LanguagesNotFoundException rather than
        // return.
        try {
            LanguagesQuery.get (id, testDb);
        } catch (LanguagesNotFoundException e) {
            caughtException = true;
        }

        if (!caughtException) {
            // Reaching this branch fails the test: the one-argument assertNull receives a non-null
            // string.
            Assert.assertNull ("deleted obj still exists");
        }
    }

    public void testLanguagesInsert () throws Exception {
        Languages obj = insertLanguages ();

        try {
            Languages compObj = LanguagesQuery.get (obj.getId (), this.testDb);

            Assert.assertEquals ("iso632_languages_id", obj.getId (),
                                 compObj.getId ());

            Assert.assertEquals ("name", obj.getName (), compObj.getName ());

            Assert.assertEquals ("code", obj.getCode (), compObj.getCode ());
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs even when an assertion fails, so the inserted row is always removed.
            LanguagesQuery.delete (obj, this.testDb);
        }
    }

    /**
     * Prefixes "U" and truncates each field. For example, code "code 1234567890" (15 characters)
     * becomes "Ucode 1234567890", 16 characters, which is not over 16 and so is kept whole.
     */
    protected static void setBaseLanguagesUpdateValues (Languages obj) {
        String newString = "U" + obj.getName ();

        if (newString.length () > 64) {
            newString = newString.substring (0, 63);
        }

        obj.setName (newString);
        newString = "U" + obj.getCode ();

        if (newString.length () > 16) {
            newString = newString.substring (0, 15);
        }

        obj.setCode (newString);
    }

    public void testLanguagesUpdate () throws Exception {
        Languages obj = insertLanguages ();

        try {
            // Calls the update-value setter on LanguagesTest instead of the base one here.
            LanguagesTest.setLanguagesUpdateValues (obj);
            LanguagesQuery.update (obj, this.testDb);
            // Commits the update before reading it back, so the comparison reads the stored row.
            testDb.commit ();

            Languages compObj = LanguagesQuery.get (obj.getId (), this.testDb);

            if (compObj == null) {
                Assert.fail ("unable to find updated object");
            }

            Assert.assertEquals ("id", obj.getId (), compObj.getId ());

            Assert.assertEquals ("name", obj.getName (), compObj.getName ());

            Assert.assertEquals ("code", obj.getCode (), compObj.getCode ());
        } catch (Exception e) {
            throw e;
        } finally {
            LanguagesQuery.delete (obj, this.testDb);
        }
    }

    public void testLanguagesSave () throws Exception {
        // The assertions expect save to update an existing row (obj) and insert a new one
        // (newObj).
        Languages obj = insertLanguages ();
        Languages newObj = new Languages ();

        try {
            LanguagesTest.setLanguagesUpdateValues (obj);
            LanguagesQuery.save (obj, this.testDb);
            testDb.commit ();

            Languages compObj = LanguagesQuery.get (obj.getId (), this.testDb);

            if (compObj == null) {
                Assert.fail ("Unable to find saved (updated) object");
            }

            Assert.assertEquals ("id", obj.getId (), compObj.getId ());

            Assert.assertEquals ("name", obj.getName (), compObj.getName ());

            Assert.assertEquals ("code", obj.getCode (), compObj.getCode ());
            // newObj gets fresh insert values from LanguagesTest before its first save.
            LanguagesTest.setLanguagesInsertValues (newObj);
            LanguagesQuery.save (newObj, this.testDb);
            testDb.commit ();

            Languages compNewObj =
                LanguagesQuery.get (newObj.getId (), this.testDb);

            if (compNewObj == null) {
                Assert.fail ("Unable to find saved (inserted) object.");
            }

            Assert.assertEquals ("id", newObj.getId (), compNewObj.getId ());

            Assert.assertEquals ("name", newObj.getName (),
                                 compNewObj.getName ());

            Assert.assertEquals ("code", newObj.getCode (),
                                 compNewObj.getCode ());
        } catch (Exception e) {
            throw e;
        } finally {
            // Both objects are deleted here whether or not the assertions passed.
            LanguagesQuery.delete (obj, this.testDb);
            LanguagesQuery.delete (newObj, this.testDb);
        }
    }

    public void testLanguagesOrderBy () throws Exception {
        LanguagesQueryBuilder qb = new LanguagesQueryBuilder ();

        // Ids below 100, sorted by id and capped at 10 rows. Each id must be no lower than the one
        // before it.
        qb.restrictId ("<", new Integer (100));
        qb.orderById ();
        qb.setRowLimit (new Integer (10));

        ArrayList objs = LanguagesQuery.getList (qb, this.testDb);

        for (int i = 1; i < objs.size (); i++) {
            Integer cur = ((Languages) (objs.get (i))).getId ();
            Integer prev = ((Languages) (objs.get (i - 1))).getId ();

            // A null current id skips the comparison for that row.
            if ((cur != null) && (cur.compareTo (prev) < 0)) {
                Assert.fail ("Id sort failed at row " + i + "(" + prev + " / " +
                             cur + ")");
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the call can sit inside suite()'s
     * conditional expression.
     */
    static Class classForName (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
