/*
 * Runs JUnit 3 database round-trip tests for PollChoice rows through PollChoiceQuery and
 * PollChoiceQueryBuilder, all on one shared JDBC connection. Each test goes through runBare, which
 * calls setUp, runs the test and then calls tearDown. setUp initialises H2O, loads the working
 * data once per class, and takes the connection from WorkingDataGenerator. Tests read a fixed row,
 * filter and sort through the builder, and insert, update, save and delete rows. Each test that
 * inserts a row deletes it again in a finally block, and commits mark the points where written
 * state must be visible to later reads.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasePollChoiceTest extends TestCase {

    protected static Random random = new Random();
    /**
     * Static, so the working data is loaded only by the first setUp in this class; later tests
     * reuse the rows and any changes earlier tests left behind.
     */
    private static boolean loadWorkingData = true;
    /**
     * Set fresh in every setUp from workingData; every query, commit and delete in the tests goes
     * through this connection.
     */
    protected Connection testDb;
    WorkingDataGenerator workingData;


    public BasePollChoiceTest (String name) {
        super(name);
    }

    /**
     * A base bare runner that runs setUp(), tests, and then tearDown().
     */
    public void runBare () throws Throwable {
        // setUp runs outside the try, so if it throws, tearDown is not called and no commit
        // happens.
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

        // Called before every test, not only the first, so each test starts after H2O.init has
        // run.
        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        testDb = workingData.exposeConnection();
        // Commits before the test body so nothing left pending from loading or from an earlier
        // test is mixed into this test's work.
        testDb.commit();
    }

    protected void tearDown () throws Exception {
        // Commits whatever the test left on the connection, including the deletes done in the
        // tests' finally blocks.
        testDb.commit();
    }

    public static TestSuite suite () {
        TestSuite suite = new TestSuite();
        // Looks up the PollChoiceTest class by name on the first call and caches it in
        // pollChoiceTestClass; later calls reuse the cached Class.
        suite.addTestSuite(pollChoiceTestClass == null ? (pollChoiceTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.PollChoiceTest")) : pollChoiceTestClass);
        return suite;
    }

    public void testPollChoiceGet () throws Exception {
        // Depends on the working data holding a poll choice with id 1.
        PollChoice obj = PollChoiceQuery.get(new Integer(1), testDb);
        if (obj == null) {
            Assert.fail("no obj returned");
        }

        Assert.assertEquals("id", new Integer(1), obj.getId());
    }

    public void assertObjExists (String message, Integer id, PollChoiceQueryBuilder qb) throws Exception {
        java.util.ArrayList objs = PollChoiceQuery.getList(qb, testDb);
        // The builder must match exactly one row; zero rows or duplicates fail here before the id
        // is compared.
        Assert.assertEquals(message + " list length", 1, objs.size());
        Assert.assertEquals(message + " id", id, ((edu.harvard.law.cyber.h2o.db.orb.PollChoice)objs.get(0)).getId());
    }

    public void testPollChoiceQueryBuilder () throws Exception {
        PollChoice obj = PollChoiceQuery.get(new Integer(1), testDb);
        // Re-reads the row by the id just returned, so the restrictions below use values as loaded
        // from the database.
        obj = PollChoiceQuery.get(obj.getId(), testDb);
        PollChoiceQueryBuilder qb;

        qb = new PollChoiceQueryBuilder();
        qb.restrictId(obj.getId());
        // Applying the same id restriction twice must still match only the one row.
        qb.restrictId(obj.getId());
        assertObjExists("id", obj.getId(), qb);

        qb = new PollChoiceQueryBuilder();
        qb.restrictId(obj.getId());
        // Each block pairs the id restriction, which alone selects one row, with one column
        // restriction, so a wrong filter on that column shows up as an empty list.
        qb.restrictPollId(obj.getPollId());
        assertObjExists("pollId", obj.getId(), qb);

        qb = new PollChoiceQueryBuilder();
        qb.restrictId(obj.getId());
        // Text is only restricted when it is non-null and under 128 characters; otherwise this
        // block checks the id restriction alone.
        if (obj.getText() != null && obj.getText().length() < 128) {
            qb.restrictText(obj.getText());
        }
        assertObjExists("text", obj.getId(), qb);

        qb = new PollChoiceQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictChoiceOrder(obj.getChoiceOrder());
        assertObjExists("choiceOrder", obj.getId(), qb);

        qb = new PollChoiceQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictVotes(obj.getVotes());
        assertObjExists("votes", obj.getId(), qb);

    }

    protected static void setBasePollChoiceInsertValues (PollChoice obj) {
        // Incremented before each use, so choiceOrder becomes 1 and votes becomes 2.
        int i = 0;
        // Current milliseconds as a string, which makes the inserted text differ between runs.
        String tag = Long.toString(System.currentTimeMillis());
        obj.setPollId(new Integer(1));
        String testString = "text " + tag;
        // Cuts overlong text to its first 127 characters; "text " plus a 13-digit millisecond tag
        // is 18 characters, so this does not fire in practice.
        if (testString.length() > 128) testString = testString.substring(0, 127);
        obj.setText(testString);
        obj.setChoiceOrder(new Integer(++i));
        obj.setVotes(new Integer(++i));
    }

    protected PollChoice insertPollChoice () throws Exception {
        // Hands this test's connection to PollChoiceTest.insertPollChoice and returns whatever
        // object it gives back.
        return PollChoiceTest.insertPollChoice(testDb);
    }

    public void testDeletePollChoice () throws Exception {
        PollChoice obj = insertPollChoice();
        Integer id = obj.getId();
        // The delete is committed before the lookup so the read sees the row as gone.
        PollChoiceQuery.delete(obj, testDb);
        testDb.commit();
        boolean caughtException = false;
        try {
            obj = PollChoiceQuery.get(id, testDb);
        }
        catch (PollChoiceNotFoundException e) {
            caughtException = true;
        }
        // Reached only when get returned without throwing PollChoiceNotFoundException; assertNull
        // on the non-null message string then fails the test.
        if (! caughtException)
            Assert.assertNull("deleted obj still exists");
    }

    public void testPollChoiceInsert () throws Exception {
        PollChoice obj = insertPollChoice();
        try {
            PollChoice compObj = PollChoiceQuery.get(obj.getId(), testDb);
            Assert.assertEquals("polls_choices_id", obj.getId(), compObj.getId());
            Assert.assertEquals("polls_id", obj.getPollId(), compObj.getPollId());
            Assert.assertEquals("text", obj.getText(), compObj.getText());
            Assert.assertEquals("choice_order", obj.getChoiceOrder(), compObj.getChoiceOrder());
            Assert.assertEquals("votes", obj.getVotes(), compObj.getVotes());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // Runs even when an assertion fails, so the inserted row is removed either way.
            PollChoiceQuery.delete(obj, testDb);
        }
    }

    protected static void setBasePollChoiceUpdateValues (PollChoice obj) {
        // Moves the row to poll 2 and prefixes the text with "U", so every column differs from its
        // inserted value.
        obj.setPollId(new Integer(2));
        String newString = "U" + obj.getText();
        if (newString.length() > 128) newString = newString.substring(0, 127);
        obj.setText(newString);
        // Adds one to each number; from the insert values, choiceOrder goes 1 to 2 and votes 2 to
        // 3. A null choiceOrder or votes throws NullPointerException here.
        obj.setChoiceOrder(new Integer(obj.getChoiceOrder().intValue() + 1));
        obj.setVotes(new Integer(obj.getVotes().intValue() + 1));
    }

    public void testPollChoiceUpdate () throws Exception {
        PollChoice obj = insertPollChoice();
        try {
            // Uses PollChoiceTest's update-values method, not the base one in this class.
            PollChoiceTest.setPollChoiceUpdateValues(obj);
            PollChoiceQuery.update(obj, testDb);
            // Committed before reading back so the comparison sees the stored row rather than
            // relying on uncommitted state.
            testDb.commit();
            PollChoice compObj = PollChoiceQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                Assert.fail("unable to find updated object");
            }
            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("pollId", obj.getPollId(), compObj.getPollId());
            Assert.assertEquals("text", obj.getText(), compObj.getText());
            Assert.assertEquals("choiceOrder", obj.getChoiceOrder(), compObj.getChoiceOrder());
            Assert.assertEquals("votes", obj.getVotes(), compObj.getVotes());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            PollChoiceQuery.delete(obj, testDb);
        }
    }

    public void testPollChoiceSave () throws Exception {
        PollChoice obj = insertPollChoice();
        PollChoice newObj = new PollChoice();
        try {
            PollChoiceTest.setPollChoiceUpdateValues(obj);
            // obj already has an id from the insert, so this save is checked as an update by the
            // assertions below.
            PollChoiceQuery.save(obj, testDb);
            testDb.commit();
            PollChoice compObj = PollChoiceQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                Assert.fail("Unable to find saved (updated) object");
            }
            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("pollId", obj.getPollId(), compObj.getPollId());
            Assert.assertEquals("text", obj.getText(), compObj.getText());
            Assert.assertEquals("choiceOrder", obj.getChoiceOrder(), compObj.getChoiceOrder());
            Assert.assertEquals("votes", obj.getVotes(), compObj.getVotes());
            PollChoiceTest.setPollChoiceInsertValues(newObj);
            // newObj has never been stored; the lookup below uses newObj.getId(), so it relies on
            // save giving newObj its id.
            PollChoiceQuery.save(newObj, testDb);
            testDb.commit();
            PollChoice compNewObj = PollChoiceQuery.get(newObj.getId(), testDb);
            if (compNewObj == null) {
                Assert.fail("Unable to find saved (inserted) object.");
            }
            Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
            Assert.assertEquals("pollId", newObj.getPollId(), compNewObj.getPollId());
            Assert.assertEquals("text", newObj.getText(), compNewObj.getText());
            Assert.assertEquals("choiceOrder", newObj.getChoiceOrder(), compNewObj.getChoiceOrder());
            Assert.assertEquals("votes", newObj.getVotes(), compNewObj.getVotes());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // Both rows are deleted, including newObj when an earlier assertion failed before it
            // was saved.
            PollChoiceQuery.delete(obj, testDb);
            PollChoiceQuery.delete(newObj, testDb);
        }
    }


    public ArrayList getSupportingUsers() throws Exception {
        // Two fixed ids used as the link targets in the supporting-users test; the working data
        // must hold rows for both.
        ArrayList ids = new ArrayList();
        ids.add(new Integer(1));
        ids.add(new Integer(2));
        return ids;
    }

    public void testPollChoiceSupportingUsers() throws Exception {
        ArrayList expectedLinkIds = getSupportingUsers();
        PollChoice obj = insertPollChoice();

        try {

            //test with array list
            obj.setSupportingUsers(new ArrayList());
            // Starts from an empty list plus one id, so after the update exactly one link is
            // expected.
            obj.addToSupportingUsers((Integer)expectedLinkIds.get(0));
            PollChoiceQuery.update(obj, testDb);
            testDb.commit();
            //now retrieve again
            PollChoice compObj = PollChoiceQuery.get(obj.getId(), testDb);
            //test through query
            ArrayList compLinkIds = PollChoiceQuery.getSupportingUsers(obj, testDb);
            // Reads the links back through the query method rather than from obj, so the stored
            // links are what is checked.
            Assert.assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
            Assert.assertEquals("add 1 - list length", 1, compLinkIds.size());


            //test with array list
            obj.setSupportingUsers(expectedLinkIds);
            PollChoiceQuery.update(obj, testDb);
            testDb.commit();
            //test through query
            compLinkIds = PollChoiceQuery.getSupportingUsers(obj, testDb);
            // Both lists are sorted before comparing, so the test does not depend on the order in
            // which links come back.
            Collections.sort(expectedLinkIds);
            Collections.sort(compLinkIds);
            Assert.assertEquals("add 2", expectedLinkIds, compLinkIds);


            //remove object
            obj.removeFromSupportingUsers((Integer)expectedLinkIds.get(0));
            // Updates the row after one link is removed, then commits so the next read sees one
            // remaining link.
            PollChoiceQuery.update(obj, testDb);
            testDb.commit();
            PollChoiceQueryBuilder qb = new PollChoiceQueryBuilder();
            qb.restrictId(obj.getId());
            //test through attach
            qb.setAttachSupportingUsers(true);
            // With attach turned on, the fetched object carries its own supporting-users list,
            // which is read from compObj instead of through the query method.
            compObj = (PollChoice)PollChoiceQuery.getList(qb, testDb).get(0);
            compLinkIds = compObj.getSupportingUsers();
            Assert.assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
            Assert.assertEquals("remove - list length", 1, compLinkIds.size());

        }
        catch (Exception e) {
            throw e;
        }
        finally {
            PollChoiceQuery.delete(obj, testDb);
        }
    }



    public void testPollChoiceOrderBy () throws Exception {
        PollChoiceQueryBuilder qb;
        java.util.ArrayList objs;
        Integer cur, prev;

        qb = new PollChoiceQueryBuilder();
        // Restricting to ids under 100 and at most 10 rows keeps each sort check to a small slice
        // of the table.
        qb.restrictId("<", new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));
        objs = PollChoiceQuery.getList(qb, testDb);
        // Compares each row with the one before it; with fewer than two rows the loop does not run
        // and the check passes.
        for (int i = 1; i < objs.size();i++) {
            cur = ((PollChoice) objs.get(i)).getId();
            prev = ((PollChoice) objs.get(i-1)).getId();
            // A null current value skips the comparison for that pair.
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

        qb = new PollChoiceQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByPollId();
        qb.setRowLimit(new Integer(10));
        objs = PollChoiceQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size();i++) {
            cur = ((PollChoice) objs.get(i)).getPollId();
            prev = ((PollChoice) objs.get(i-1)).getPollId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("PollId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

        qb = new PollChoiceQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByChoiceOrder();
        qb.setRowLimit(new Integer(10));
        objs = PollChoiceQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size();i++) {
            cur = ((PollChoice) objs.get(i)).getChoiceOrder();
            prev = ((PollChoice) objs.get(i-1)).getChoiceOrder();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("ChoiceOrder sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

        qb = new PollChoiceQueryBuilder();
        qb.restrictId("<", new Integer(100));
        qb.orderByVotes();
        qb.setRowLimit(new Integer(10));
        objs = PollChoiceQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size();i++) {
            cur = ((PollChoice) objs.get(i)).getVotes();
            prev = ((PollChoice) objs.get(i-1)).getVotes();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    Assert.fail("Votes sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }

    }

    /**
     * Cache filled by suite on its first call.
     */
    static Class pollChoiceTestClass;
    /**
     * Wraps Class.forName and turns ClassNotFoundException into the unchecked
     * NoClassDefFoundError, so suite needs no throws clause.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
