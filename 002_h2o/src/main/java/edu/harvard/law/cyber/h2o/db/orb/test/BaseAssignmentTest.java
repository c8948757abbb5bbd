/*
 * Exercises the persistence layer for Assignment rows against the shared working data: lookup of
 * row 1, single-column restrictions, delete, insert, update, save and ordering. Setup and teardown
 * match the summary test: H2O is initialised, the working data loads once per JVM, every test uses
 * the generator's connection, and tearDown commits it. The write tests create their row through
 * AssignmentTest.insertAssignment and delete it in a finally block. Update and save take their new
 * values from AssignmentTest's helpers rather than from the static helpers here.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseAssignmentTest extends TestCase {

    /* Common SetUp/TearDown Methods*/
    protected static Random random = new Random();
    /**
     * Static, so the data load happens only in the first setUp, across all the instances JUnit
     * creates for this class.
     */
    private static boolean loadWorkingData = true;
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseAssignmentTest(String s) {
        super(s);
    }

    @Override
    public void runBare() throws Throwable{
        // setUp sits outside the try, so a failed setUp skips tearDown.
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

    @Override
    protected void setUp() throws Exception {
        H2O.init();
        workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        testDb = workingData.exposeConnection();
        // Commits before the test so it starts with no pending work on the shared connection.
        testDb.commit();
    }

    @Override
    protected void tearDown() throws Exception {
        // Commits pending work, which includes the deletes run in the finally blocks of the write
        // tests.
        testDb.commit();
    }

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // The test class is resolved by name on the first call and cached in assignmentTestClass
        // for later calls.
        suite.addTestSuite(assignmentTestClass == null
                ? (assignmentTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.AssignmentTest"))
                : assignmentTestClass);
        return suite;
    }


    /**
     * Retrieves the Assignment with id 1 and verifies the object is returned
     */
    public void testAssignmentGet() throws Exception {
        Assignment obj;

        // Asks for the row with id 1, which the working data must hold; testDeleteAssignment
        // relies on get throwing AssignmentNotFoundException for a missing id, so the null check
        // is a second guard.
        obj = AssignmentQuery.get(new Integer(1), testDb);

        if (obj == null) {
            fail("no obj returned");
        }
        //verify object has proper Id
        assertEquals("id", new Integer(1), obj.getId());
    }

    public void assertObjExists(String message, Integer id, AssignmentQueryBuilder qb) throws Exception {
        // Unlike the summary helper, this sets no row limit: the restrictions must narrow the
        // result to exactly one row, and that row must carry the expected id.
        ArrayList objs = AssignmentQuery.getList(qb, testDb);
        assertEquals(message + " list length", 1, objs.size());
        assertEquals(message + " id", id, ((Assignment) objs.get(0)).getId());
    }

    /**
     * Tests AssignmentQueryBuilder restrict methods
     */
    public void testAssignmentQueryBuilder() throws Exception {
        Assignment obj;
        AssignmentQueryBuilder qb;

        //get an arbitrary/static row to run tests on
        obj = AssignmentQuery.get(new Integer(1), testDb);

        //now get the same row again by its id
        obj = AssignmentQuery.get(obj.getId(), testDb);

        // id
        qb = new AssignmentQueryBuilder();
        // Each check restricts on the id plus one column read from the same row, so exactly that
        // row must come back; a column restriction that dropped the row would leave the list
        // empty.
        qb.restrictId(obj.getId());
        qb.restrictId(obj.getId());
        assertObjExists("id", obj.getId(), qb);

        // roundId
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", obj.getId(), qb);

        // rotisserieId
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictRotisserieId(obj.getRotisserieId());
        assertObjExists("rotisserieId", obj.getId(), qb);

        // postId
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictPostId(obj.getPostId());
        assertObjExists("postId", obj.getId(), qb);

        // userId
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictUserId(obj.getUserId());
        assertObjExists("userId", obj.getId(), qb);

        // type
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictType(obj.getType());
        assertObjExists("type", obj.getId(), qb);

        // submittedDate
        qb = new AssignmentQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictSubmittedDate(obj.getSubmittedDate());
        assertObjExists("submittedDate", obj.getId(), qb);

    }

    /**
     * Sets each id column and the type to 1 and the submitted date to the current time.
     */
    protected static void setBaseAssignmentInsertValues(Assignment obj) {
        int i=0;
        String unique_string = Long.toString(System.currentTimeMillis());
        obj.setRoundId(new Integer(1));
        obj.setRotisserieId(new Integer(1));
        obj.setPostId(new Integer(1));
        obj.setUserId(new Integer(1));
        obj.setType(new Integer(1));
        obj.setSubmittedDate(new Date());
    }

    protected Assignment insertAssignment() throws Exception {
        // Delegates to the static AssignmentTest.insertAssignment and passes it this test's
        // connection.
        Assignment obj = AssignmentTest.insertAssignment(testDb);
        return obj;
    }

    /**
     * Tests that an deleted Assignment no longer exists in its table
     */
    public void testDeleteAssignment() throws Exception {
        Assignment obj = insertAssignment();
        Integer id = obj.getId();
        // The delete is committed before the lookup, so the check runs against committed state.
        AssignmentQuery.delete(obj, testDb);
        testDb.commit();

        // The flag is set only when get reports the missing row by throwing
        // AssignmentNotFoundException; any other exception ends the test.
        boolean caughtException = false;
        try {
            AssignmentQuery.get(id, testDb);
        } catch (AssignmentNotFoundException e) {
            caughtException = true;
        }
        if (!caughtException) {
            // assertNull on a non-null message string always fails, so reaching this line fails
            // the test with that text.
            assertNull("deleted obj still exists");
        }
    }

    public void testAssignmentInsert() throws Exception {
        Assignment obj = insertAssignment();
        try {
            // The row is read back through get and compared column by column with the object that
            // was inserted.
            Assignment compObj = AssignmentQuery.get(obj.getId(), testDb);

            assertEquals("assignments_id", obj.getId(), compObj.getId());
            assertEquals("rounds_id", obj.getRoundId(), compObj.getRoundId());
            assertEquals("rotisseries_id", obj.getRotisserieId(), compObj.getRotisserieId());
            assertEquals("posts_id", obj.getPostId(), compObj.getPostId());
            assertEquals("users_id", obj.getUserId(), compObj.getUserId());
            assertEquals("type", obj.getType(), compObj.getType());
            // Dates are compared as millisecond values through H2OAssert.assertWithin with a bound
            // of 1000L rather than by exact equality.
            H2OAssert.assertWithin("submitted_date", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);


        } catch (Exception e) {
            throw (e);
        } finally {
            // The delete runs whether or not an assertion failed, and tearDown commits it.
            AssignmentQuery.delete(obj, testDb);
        }
    }

    protected static void setBaseAssignmentUpdateValues(Assignment obj) {
        obj.setRoundId(new Integer(2));
        obj.setRotisserieId(new Integer(2));
        obj.setPostId(new Integer(2));
        obj.setUserId(new Integer(2));
        // type is raised by one from its current value, for example 1 becomes 2, so the update
        // always changes that column; the id columns move to 2.
        obj.setType(new Integer(obj.getType().intValue()+1));
        obj.setSubmittedDate(new Date());
    }

    public void testAssignmentUpdate() throws Exception {
        Assignment obj = insertAssignment();
        try {
            AssignmentTest.setAssignmentUpdateValues(obj);
            // update writes the changed values to the existing row, and the commit comes before
            // the read-back.
            AssignmentQuery.update(obj, testDb);
            testDb.commit();

            Assignment compObj = AssignmentQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                fail("unable to find updated object");
            }

            //verify that all 'obj' changes are in 'compObj'
            assertEquals("id", obj.getId(), compObj.getId());
            assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
            assertEquals("postId", obj.getPostId(), compObj.getPostId());
            assertEquals("userId", obj.getUserId(), compObj.getUserId());
            assertEquals("type", obj.getType(), compObj.getType());

            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);

        } catch (Exception e) {
            throw e;
        } finally {
            AssignmentQuery.delete(obj, testDb);
        }
    }

    /**
     * <p/>
     * Performs a series of operations to verify Save() handles INSERTs and UPDATEs
     * correctly.
     * <p/>
     * First, inserts an Assignment object, changes its values, saves it and verifies
     * it was saved correctly as an UPDATE. Finally, a new object is created and saved
     * with all fields set and verified for correct interpretation as an INSERT.
     */
    public void testAssignmentSave() throws Exception {

        //create object for upcoming UPDATE test
        Assignment obj = insertAssignment();

        //Create again for upcoming save() INSERT test
        Assignment newObj = new Assignment();

        try {
            //for comparisons
            Assignment compObj;

            //mutate values so we are changing them for this test
            AssignmentTest.setAssignmentUpdateValues(obj);
            // obj already has a stored row, so this save is checked as an update.
            AssignmentQuery.save(obj, testDb);
            testDb.commit();

            compObj = AssignmentQuery.get(obj.getId(), testDb);
            if (compObj == null) {
                fail("Unable to find saved (updated) object");
            }

            //verify that all 'obj' changes are in 'compObj'
            assertEquals("id", obj.getId(), compObj.getId());
            assertEquals("roundId", obj.getRoundId(), compObj.getRoundId());
            assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
            assertEquals("postId", obj.getPostId(), compObj.getPostId());
            assertEquals("userId", obj.getUserId(), compObj.getUserId());
            assertEquals("type", obj.getType(), compObj.getType());

            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(), 1000L);

            //final save() test: inserting object
            AssignmentTest.setAssignmentInsertValues(newObj);
            // newObj was built with new Assignment() and never stored, so this save is checked as
            // an insert; its id is read afterwards to fetch the stored row.
            AssignmentQuery.save(newObj, testDb);
            testDb.commit();

            Assignment compNewObj = AssignmentQuery.get(newObj.getId(), testDb);
            if (compNewObj == null) {
                fail("Unable to find saved (inserted) object.");
            }
            //verify that all 'newObj' changes are in 'compNewObj'
            assertEquals("id", newObj.getId(), compNewObj.getId());
            assertEquals("roundId", newObj.getRoundId(), compNewObj.getRoundId());
            assertEquals("rotisserieId", newObj.getRotisserieId(), compNewObj.getRotisserieId());
            assertEquals("postId", newObj.getPostId(), compNewObj.getPostId());
            assertEquals("userId", newObj.getUserId(), compNewObj.getUserId());
            assertEquals("type", newObj.getType(), compNewObj.getType());

            H2OAssert.assertWithin("submittedDate", newObj.getSubmittedDate().getTime(), compNewObj.getSubmittedDate().getTime(), 1000L);

        } catch (Exception e) {
            throw e;
        } finally {
            AssignmentQuery.delete(obj, testDb);
            // Both objects are deleted whatever the outcome, and tearDown commits the deletes.
            AssignmentQuery.delete(newObj, testDb);
        }
    }

    /**
     * Verifies that OrderBy has a positive effect on query results. Specifically, results
     * on one field at a time are verified per query.
     */
    public void testAssignmentOrderBy() throws Exception {
        ArrayList objs;
        AssignmentQueryBuilder qb;
        //  order:  id asc
        qb = new AssignmentQueryBuilder();
        // Each ordering check restricts to ids below 100 and at most 10 rows, then walks adjacent
        // pairs: with ids 3, 5, 4 the pair at i = 2 has cur 4 below prev 5 and fails with "Id sort
        // failed at row 2(5 / 4)".
        qb.restrictId("<",new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));

        objs = AssignmentQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Assignment) objs.get(i)).getId();
            Integer prev = ((Assignment) objs.get(i - 1)).getId();
            // A null current value is skipped rather than compared.
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    fail("Id sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }
        //  order:  roundId asc
        qb = new AssignmentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        // The same pattern repeats for roundId, rotisserieId, postId and userId, each with its own
        // getter and failure label.
        qb.orderByRoundId();
        qb.setRowLimit(new Integer(10));

        objs = AssignmentQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Assignment) objs.get(i)).getRoundId();
            Integer prev = ((Assignment) objs.get(i - 1)).getRoundId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    fail("RoundId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }
        //  order:  rotisserieId asc
        qb = new AssignmentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByRotisserieId();
        qb.setRowLimit(new Integer(10));

        objs = AssignmentQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Assignment) objs.get(i)).getRotisserieId();
            Integer prev = ((Assignment) objs.get(i - 1)).getRotisserieId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    fail("RotisserieId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }
        //  order:  postId asc
        qb = new AssignmentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByPostId();
        qb.setRowLimit(new Integer(10));

        objs = AssignmentQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Assignment) objs.get(i)).getPostId();
            Integer prev = ((Assignment) objs.get(i - 1)).getPostId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    fail("PostId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }
        //  order:  userId asc
        qb = new AssignmentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByUserId();
        qb.setRowLimit(new Integer(10));

        objs = AssignmentQuery.getList(qb, testDb);
        for (int i = 1; i < objs.size(); i++) {
            Integer cur = ((Assignment) objs.get(i)).getUserId();
            Integer prev = ((Assignment) objs.get(i - 1)).getUserId();
            if (cur != null) {
                if (cur.compareTo(prev) < 0) {
                    fail("UserId sort failed at row " + i + "(" + prev + " / " + cur + ")");
                }
            }
        }
    }


    /* Common Private Methods */

    static Class assignmentTestClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the
     * same message, so suite() needs no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
