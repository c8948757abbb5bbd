/*
 * Runs JUnit 3 round-trip tests for Poll rows through PollQuery and PollQueryBuilder, all on one
 * JDBC connection taken from WorkingDataGenerator. runBare calls setUp, the test and then
 * tearDown. setUp loads the working data only on its first call in this class. Tests read the
 * fixed row 1, filter and sort through the builder, and insert, update, save and delete rows.
 * Inserted rows are deleted in finally blocks, and commits come before each read-back.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasePollTest extends TestCase {

    protected static Random random = new Random();
    /**
     * Static flag, so the working data is loaded by this class's first setUp only; later tests
     * share the rows.
     */
    private static boolean loadWorkingData = true;
    protected Connection testDb;
    WorkingDataGenerator workingData;


    public BasePollTest (String name) {
        super(name);
    }

    /**
     * A base bare runner that runs setUp(), tests, and then tearDown().
     */
    public void runBare () throws Throwable {
        // setUp runs outside the try, so a failure there skips tearDown.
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

    protected void setUp () throws Exception {

        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            // Loaded once, then the flag is cleared so later setUp calls reuse the existing data.
            workingData.load();
            loadWorkingData = false;
        }
        testDb = workingData.exposeConnection();
        // Commits before the test so no pending work is carried into it.
        testDb.commit();
    }

    protected void tearDown () throws Exception {
        testDb.commit();
    }

    public static TestSuite suite () {
        TestSuite suite = new TestSuite();
        // Looks up PollTest by name on the first call and caches the Class in pollTestClass.
        suite.addTestSuite(pollTestClass == null ? (pollTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.PollTest")) : pollTestClass);
        return suite;
    }

    public void testPollGet () throws Exception {
        // Depends on the working data holding a poll with id 1.
        Poll obj = PollQuery.get(new Integer(1), testDb);
        if (obj == null) {
            Assert.fail("no obj returned");
        }

        Assert.assertEquals("id", new Integer(1), obj.getId());
    }

    public void assertObjExists (String message, Integer id, PollQueryBuilder qb) throws Exception {
        java.util.ArrayList objs = PollQuery.getList(qb, testDb);
        // Exactly one row must match, then its id must equal the expected id.
        Assert.assertEquals(message + " list length", 1, objs.size());
        Assert.assertEquals(message + " id", id, ((edu.harvard.law.cyber.h2o.db.orb.Poll)objs.get(0)).getId());
    }

    public void testPollQueryBuilder () throws Exception {
        Poll obj = PollQuery.get(new Integer(1), testDb);
        obj = PollQuery.get(obj.getId(), testDb);
        PollQueryBuilder qb;

        qb = new PollQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictId(obj.getId());
        assertObjExists("id", obj.getId(), qb);

        qb = new PollQueryBuilder();
        // The id restriction alone picks one row; each block adds one column restriction that must
        // still match it.
        qb.restrictId(obj.getId());
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", obj.getId(), qb);

        qb = new PollQueryBuilder();
        qb.restrictId(obj.getId());
        // Question is restricted only when it is non-null and under 128 characters; otherwise only
        // the id is checked.
        if (obj.getQuestion() != null && obj.getQuestion().length() < 128) {
            qb.restrictQuestion(obj.getQuestion());
        }
        assertObjExists("question", obj.getId(), qb);

        qb = new PollQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictSelectionType(obj.getSelectionType());
        assertObjExists("selectionType", obj.getId(), qb);

        qb = new PollQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictType(obj.getType());
        assertObjExists("type", obj.getId(), qb);

    }

    protected static void setBasePollInsertValues (Poll obj) {
        int i = 0;
        // Millisecond tag so the question text differs between runs; "question " plus 13 digits is
        // 22 characters, under the truncation limit below.
        String tag = Long.toString(System.currentTimeMillis());
        obj.setRoundId(new Integer(1));
        String testString = "question " + tag;
        if (testString.length() > 128) testString = testString.substring(0, 127);
        obj.setQuestion(testString);
        // selectionType and type both start at 1, which the update step raises to 2.
        obj.setSelectionType(new Integer(1));
        obj.setType(new Integer(1));
    }

    protected Poll insertPoll () throws Exception {
        // Delegates to PollTest.insertPoll with this test's connection.
        return PollTest.insertPoll(testDb);
    }

    public void testDeletePoll () throws Exception {
        Poll obj = insertPoll();
        Integer id = obj.getId();
        PollQuery.delete(obj, testDb);
        testDb.commit();
        boolean caughtException = false;
        try {
            obj = PollQuery.get(id, testDb);
        }
        catch (PollNotFoundException e) {
            caughtException = true;
        }
        // Without PollNotFoundException, assertNull on the non-null message string fails the test.
        if (! caughtException)
            Assert.assertNull("deleted obj still exists");
    }

    public void testPollInsert () throws Exception {
        Poll obj = insertPoll();
        try {
            Poll compObj = PollQuery.get(obj.getId(), testDb);
            Assert.assertEquals("polls_id", obj.getId(), compObj.getId());
            Assert.assertEquals("rounds_id", obj.getRoundId(), compObj.getRoundId());
            Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
            Assert.assertEquals("selection_type", obj.getSelectionType(), compObj.getSelectionType());
            Assert.assertEquals("type", obj.getType(), compObj.getType());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // Deletes the inserted poll whether or not the assertions passed.
            PollQuery.delete(obj, testDb);
        }
    }

    protected static void setBasePollUpdateValues (Poll obj) {
        // Moves the poll to round 2, prefixes "U" to the question and adds one to selectionType
        // and type; a null in either number throws NullPointerException.
        obj.setRoundId(new Integer(2));
        String newString = "U" + obj.getQuestion();
        if (newString.length() > 128) newString = newString.substring(0, 127);
        obj.setQuestion(newString);
        obj.setSelectionType(new Integer(obj.getSelectionType().intValue() + 1));
        obj.setType(new Integer(obj.getType().intValue() + 1));
    }

    public void testPollUpdate () throws Exception {
        Poll obj = insertPoll();
        try {
            // Uses PollTest's update-values method, not setBasePollUpdateValues.
            PollTest.setPollUpdateValues(obj);
            PollQuery.update(obj, testDb);
            testDb.commit();
            Poll compObj = PollQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                Assert.fail("unable to find updated object");
            }
            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
            Assert.assertEquals("selectionType", obj.getSelectionType(), compObj.getSelectionType());
            Assert.assertEquals("type", obj.getType(), compObj.getType());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            PollQuery.delete(obj, testDb);
        }
    }

    public void testPollSave () throws Exception {
        Poll obj = insertPoll();
        Poll newObj = new Poll();
        try {
            PollTest.setPollUpdateValues(obj);
            // obj already has an id, so this save is checked as an update; newObj below is checked
            // as an insert.
            PollQuery.save(obj, testDb);
            testDb.commit();
            Poll compObj = PollQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                Assert.fail("Unable to find saved (updated) object");
            }
            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
            Assert.assertEquals("selectionType", obj.getSelectionType(), compObj.getSelectionType());
            Assert.assertEquals("type", obj.getType(), compObj.getType());
            PollTest.setPollInsertValues(newObj);
            PollQuery.save(newObj, testDb);
            testDb.commit();
            // Looks up by newObj.getId(), so it relies on save giving the new poll its id.
            Poll compNewObj = PollQuery.get(newObj.getId(), testDb);
            if (compNewObj == null) {
                Assert.fail("Unable to find saved (inserted) object.");
            }
            Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
            Assert.assertEquals("roundId", newObj.getRoundId(), compNewObj.getRoundId());
            Assert.assertEquals("question", newObj.getQuestion(), compNewObj.getQuestion());
            Assert.assertEquals("selectionType", newObj.getSelectionType(), compNewObj.getSelectionType());
            Assert.assertEquals("type", newObj.getType(), compNewObj.getType());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // Removes both polls, including newObj if it was never saved.
            PollQuery.delete(obj, testDb);
            PollQuery.delete(newObj, testDb);
        }
    }

    public void testPollOrderBy () throws Exception {
        PollQueryBuilder qb;
        java.util.ArrayList objs;
        Integer cur, prev;

        qb = new PollQueryBuilder();
        // Ids below 100 and a limit of 10 rows keep each sort check small.
        qb.restrictId("<", new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));
        objs = PollQuery.getList(qb, testDb);
        // Each row must not be less than the one before it; fewer than two rows leaves nothing to
        // compare.
        for (int i = 1; i < objs.size();i++) {
            cur = ((Poll) objs.get(i)).getId();
            prev = ((Poll) objs.get(i-1)).getId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

        qb = new PollQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByRoundId();
        qb.setRowLimit(new Integer(10));
        objs = PollQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size();i++) {
            cur = ((Poll) objs.get(i)).getRoundId();
            prev = ((Poll) objs.get(i-1)).getRoundId();
            // Pairs where either round id is null are skipped.
            if (cur != null && prev != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("RoundId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

    }

    static Class pollTestClass;
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so suite needs no
     * throws clause.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
