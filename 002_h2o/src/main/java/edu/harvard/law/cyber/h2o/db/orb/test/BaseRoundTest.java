/*
 * Exercises the Round persistence layer against a test database: reading by id, querying on each
 * attribute through RoundQueryBuilder, inserting, deleting, updating, saving, maintaining the
 * recipient user and project link lists, and ordering results. Before every test, setUp
 * initialises H2O, loads the generated working data only while the static flag allows it, and
 * stores the generator's connection in testDb. Every test and helper then passes testDb to
 * RoundQuery, and tearDown commits on that same connection. Rows for insert and update tests come
 * through RoundTest, which suite() loads by name. Tests that create rows delete them again, most
 * of them in finally blocks.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/** Class to test edu.harvard.law.cyber.h2o.db.orb.Round.
  * <P>
  * 
  * @see         edu.harvard.law.cyber.h2o.db.orb.Round
  */
public class BaseRoundTest extends TestCase {

    protected static Random random = new Random();
    /**
     * Static, so it survives across test instances; JUnit 3 builds a new instance for each test
     * method, and this flag limits the working data load to the first setUp in the JVM that
     * completes it.
     */
    private static boolean loadWorkingData = true;
    /**
     * Connection used by every test and helper during one test; it is set in setUp from the
     * working data generator and committed in both setUp and tearDown.
     */
    protected Connection testDb;
    /**
     * A fresh generator is made in every setUp, but load is called on it only while
     * loadWorkingData is still true.
     */
    WorkingDataGenerator workingData;

    public BaseRoundTest(String name) {
      super(name);
    }

    /**
     * Runs setUp, the test and tearDown in that order, printing the stack trace of any Exception
     * from the test before rethrowing it. setUp sits outside the try, so when setUp throws,
     * tearDown is not reached; when the test throws, the finally block still commits.
     */
    @Override
    public void runBare() throws Throwable {
      setUp();
      try {
      runTest();
      } catch (Exception e){
        e.printStackTrace();
        throw e;
      } finally {
        tearDown();
      }
     }


    protected void setUp() throws Exception {   // working data is loaded only once per run
      H2O.init();
      workingData = new WorkingDataGenerator();
      // The flag is cleared only after load returns, so a load that throws leaves it true and the
      // next test's setUp tries again.
      if (loadWorkingData ) {
        workingData.load();  
        loadWorkingData = false;
      }	
      testDb = workingData.exposeConnection();
      // Commits right after taking the connection, so each test begins with nothing pending from
      // setUp.
      testDb.commit();
    }

    /**
     * Commits whatever the test left on the connection; runBare calls this from finally, so it
     * runs after failing tests as well.
     */
    protected void tearDown() throws Exception {
      testDb.commit();
    }

    
    /**
     * Builds the suite from RoundTest rather than from this class, loading that class by name on
     * the first call and keeping it in roundTestClass; later calls reuse the cached Class.
     */
    public static TestSuite suite() {
      TestSuite suite = new TestSuite();
      suite.addTestSuite( roundTestClass == null ? 
          ( roundTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.RoundTest") )
          : roundTestClass
      );
      return suite;
    }


    /** 
      *  Test that we are able to retrieve a simple object.
      */ 
    public void testRoundGet()  throws Exception { 
        // Relies on the working data holding a round with id 1.
        Round obj = RoundQuery.get(new Integer(1), testDb);

        // Guards against a null result; a missing row may instead surface as
        // RoundNotFoundException, as testDeleteRound expects, which fails the test through the
        // throws clause.
        if (obj == null) {
          Assert.fail("no obj returned");
        }
        Assert.assertEquals("id", new Integer(1), obj.getId());
    }




    /**
      *  Helper to perform a single query.
      */
    public void assertObjExists(String message, Integer id, RoundQueryBuilder qb) throws Exception {
      // Runs the builder's query and requires exactly one row carrying the given id. Every caller
      // also restricts on that id, so an added restriction that does not match the object's own
      // value shows up as a list length of 0.
      ArrayList objs = RoundQuery.getList(qb, testDb);
      Assert.assertEquals(message + " list length", 1, objs.size());
      Assert.assertEquals(message + " id", id, 
          ((Round)objs.get(0)).getId() );
    }



    /**
      *  Test querying on each of the queryable attributes.
      */
    public void testRoundQueryBuilder() throws Exception {
      // Loads round 1 and then fetches it again by the id it returned, so every restriction below
      // uses values read back from the database.
      Round obj = RoundQuery.get(new Integer(1), testDb);
      obj = RoundQuery.get(obj.getId(), testDb);

      /** Test get query, use restrictId because it is probably the only thing this object has really.
        * Conditionals find ids with the same query so it will only fail on query generation.
        */
      RoundQueryBuilder qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictId(obj.getId());  // must do double in case multiple terms is an issue
      assertObjExists("id", obj.getId(), qb);

      //====================================================================
      /** Find on rotisserieId.
        */
      qb = new RoundQueryBuilder();
      // From here on each block starts a new builder, pins the id and adds one restriction equal
      // to the object's own value for that attribute, so the expected result is always the same
      // single row.
      qb.restrictId(obj.getId());
      qb.restrictRotisserieId(obj.getRotisserieId());
      assertObjExists("rotisserieId", obj.getId(), qb);

  
      //====================================================================
      /** Find on roundOrder.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictRoundOrder(obj.getRoundOrder());
      assertObjExists("roundOrder", obj.getId(), qb);

  
      //====================================================================
      /** Find on routeDate.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      // routeDate, sendDate and collectDate are taken from round 1 as stored;
      // setBaseRoundInsertValues sets none of these three.
      qb.restrictRouteDate(obj.getRouteDate());
      assertObjExists("routeDate", obj.getId(), qb);

  
      //====================================================================
      /** Find on sendDate.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictSendDate(obj.getSendDate());
      assertObjExists("sendDate", obj.getId(), qb);

  
      //====================================================================
      /** Find on dueDate.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictDueDate(obj.getDueDate());
      assertObjExists("dueDate", obj.getId(), qb);

  
      //====================================================================
      /** Find on collectDate.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictCollectDate(obj.getCollectDate());
      assertObjExists("collectDate", obj.getId(), qb);

  
      //====================================================================
      /** Find on useGracePeriod.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictUseGracePeriod(obj.getUseGracePeriod());
      assertObjExists("useGracePeriod", obj.getId(), qb);

  
      //====================================================================
      /** Find on routingMethod.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictRoutingMethod(obj.getRoutingMethod());
      assertObjExists("routingMethod", obj.getId(), qb);

  
      //====================================================================
      /** Find on maximumPostLength.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictMaximumPostLength(obj.getMaximumPostLength());
      assertObjExists("maximumPostLength", obj.getId(), qb);

  
      //====================================================================
      /** Find on minimumPostLength.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictMinimumPostLength(obj.getMinimumPostLength());
      assertObjExists("minimumPostLength", obj.getId(), qb);

  
      //====================================================================
      /** Find on question.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      // When the question is null or 128 characters or longer, no question restriction is added
      // and this block only re-checks the id.
      if (obj.getQuestion() != null && obj.getQuestion().length() < 128 ) { // testing issue, too big
        qb.restrictQuestion(obj.getQuestion());
      }  
      assertObjExists("question", obj.getId(), qb);

  
      //====================================================================
      /** Find on lastAlertDate.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictLastAlertDate(obj.getLastAlertDate());
      assertObjExists("lastAlertDate", obj.getId(), qb);

  
      //====================================================================
      /** Find on sent.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictSent(obj.getSent());
      assertObjExists("sent", obj.getId(), qb);

  
      //====================================================================
      /** Find on routed.
        */
      qb = new RoundQueryBuilder();
      qb.restrictId(obj.getId());
      qb.restrictRouted(obj.getRouted());
      assertObjExists("routed", obj.getId(), qb);

  
    }



    /**
      *  Initialize the non-key attributes of the object.
      *  This is to be used as part of an insert method.
      */
    protected static void setBaseRoundInsertValues(Round obj) {
      // The counter restarts at 0 on every call, so roundOrder is always 1, maximumPostLength 2
      // and minimumPostLength 3.
      int i = 0;
      // The tag is the current time in milliseconds as a decimal string, so calls made in
      // different milliseconds produce different question texts.
      String tag = Long.toString(System.currentTimeMillis());
      obj.setRotisserieId(new Integer(1));
      obj.setRoundOrder(new Integer(++i));
      // Both dates are set to now; the insert, update and save tests compare dates with a 1000 ms
      // tolerance.
      obj.setDueDate(new Date());
      // All three booleans start false, which setBaseRoundUpdateValues negates.
      obj.setUseGracePeriod(new Boolean(false));
      obj.setRoutingMethod(new Integer(1));
      obj.setMaximumPostLength(new Integer(++i));
      obj.setMinimumPostLength(new Integer(++i));
      {
        String testString = "question " + tag;
        // "question " plus a 13-digit millisecond tag is 22 characters, so the cut is not reached
        // with that tag; when it is, the first 127 characters are kept.
        if (testString.length() > 128) {
          testString = testString.substring(0,127);  // shorten to fit column
        }
        obj.setQuestion(testString);
      }
      obj.setLastAlertDate(new Date());
      obj.setSent(new Boolean(false));
      obj.setRouted(new Boolean(false));
    }


    /**
      * Inserts a test object through RoundTest.
      */
    protected Round insertRound() throws Exception {
          // Delegates to the static RoundTest.insertRound with this test's connection; the
          // returned Round carries the id that later get, update and delete calls use.
          return RoundTest.insertRound(testDb);
    }

    /** Delete a simple object (non-main)
      *
      */
    public void testDeleteRound() throws Exception {
      // Inserts a row, deletes it and commits, then expects a get by the old id to throw
      // RoundNotFoundException.
      Round obj = insertRound();
      Integer id = obj.getId();
      RoundQuery.delete(obj, testDb);
  

      /** Verify that the object is gone */
      testDb.commit();
      boolean caughtException = false;
      try {
        RoundQuery.get(id, testDb);
      } catch (RoundNotFoundException e) { caughtException = true; }

      // Reached only when get returned without throwing RoundNotFoundException.
      if (!caughtException) {
        Assert.assertNull("deleted obj still exists");
      }
    }


    /** Insert an object and check that it reads back with the same values.
      */
    public void testRoundInsert() throws Exception {
      Round obj;

      // The inserted object's in-memory values are compared with a fresh read of the same id; the
      // finally block deletes the row even when an assertion fails.
      obj = insertRound();
      try {

        Round compObj;
        compObj = RoundQuery.get(obj.getId(), testDb);
        Assert.assertEquals("rounds_id", obj.getId(), compObj.getId());
        Assert.assertEquals("rotisseries_id", obj.getRotisserieId(), compObj.getRotisserieId());
        Assert.assertEquals("round_order", obj.getRoundOrder(), compObj.getRoundOrder());
        // Dates are compared as epoch milliseconds and may differ by up to 1000 ms between the
        // object and the stored row; the other fields must be equal.
        H2OAssert.assertWithin("due_date", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000L);
        Assert.assertEquals("use_grace_period", obj.getUseGracePeriod(), compObj.getUseGracePeriod());
        Assert.assertEquals("routing_method", obj.getRoutingMethod(), compObj.getRoutingMethod());
        Assert.assertEquals("maximum_post_length", obj.getMaximumPostLength(), compObj.getMaximumPostLength());
        Assert.assertEquals("minimum_post_length", obj.getMinimumPostLength(), compObj.getMinimumPostLength());
        Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
        H2OAssert.assertWithin("last_alert_date", obj.getLastAlertDate().getTime(), compObj.getLastAlertDate().getTime(), 1000L);
        Assert.assertEquals("sent", obj.getSent(), compObj.getSent());
        Assert.assertEquals("routed", obj.getRouted(), compObj.getRouted());

      } catch (Exception e){
        throw e;
      } finally {
       /* cleanup */
        RoundQuery.delete(obj, testDb);
      }
    }


    /**
      *  Update the non-key attributes of the object.
      *  This is to be used as part of an update method.
      */
    protected static void setBaseRoundUpdateValues(Round obj) {

      // Moves every non-key field off its current value, so comparing a re-read row with this
      // object can detect a column that was not written. roundOrder, useGracePeriod,
      // routingMethod, both post lengths, sent and routed must be non-null, since each is unboxed.
      obj.setRotisserieId(new Integer(2));
      // From the insert values 1, 2 and 3 the three incremented integers become roundOrder 2,
      // maximumPostLength 3 and minimumPostLength 4.
      obj.setRoundOrder(new Integer(obj.getRoundOrder().intValue() + 1));  // increment at least 1 because of testing object
      obj.setDueDate(new Date());
      obj.setUseGracePeriod(new Boolean(!obj.getUseGracePeriod().booleanValue()));  // negate because of testing object
      obj.setRoutingMethod(new Integer(obj.getRoutingMethod().intValue() + 1));  // increment at least 1 because of testing object
      obj.setMaximumPostLength(new Integer(obj.getMaximumPostLength().intValue() + 1));  // increment at least 1 because of testing object
      obj.setMinimumPostLength(new Integer(obj.getMinimumPostLength().intValue() + 1));  // increment at least 1 because of testing object
      {
        // Prefixing U makes the text differ from the inserted one; a null question becomes "Unull"
        // through string concatenation, and a 128-character question grows to 129 and is cut back
        // to 127, dropping its last two original characters.
        String newString = "U" + obj.getQuestion();
        if (newString.length() > 128) {
          newString = newString.substring(0,127);  // shorten to fit column
        }
        obj.setQuestion(newString);
      }
      obj.setLastAlertDate(new Date());
      obj.setSent(new Boolean(!obj.getSent().booleanValue()));   // must change something to do the right thing
      obj.setRouted(new Boolean(!obj.getRouted().booleanValue()));   // must change something to do the right thing

    }


    //====================================================================
    /**
      *  Test updates the above object to the values provided in setUpdateValues
      */
    public void testRoundUpdate() throws Exception {

      // Inserts a fresh row, changes its non-key fields through RoundTest, writes them with update
      // and commits before reading back, then compares field by field; the finally block deletes
      // the row whether or not an assertion failed.
      Round obj = insertRound();
      try {
        RoundTest.setRoundUpdateValues(obj);
        RoundQuery.update(obj, testDb);
        testDb.commit();

        Round compObj = RoundQuery.get(obj.getId(), testDb);
        if (compObj == null) {
          Assert.fail("unable to find updated object");
        }

        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
        Assert.assertEquals("roundOrder", obj.getRoundOrder(), compObj.getRoundOrder());
        H2OAssert.assertWithin("dueDate", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000L);
        Assert.assertEquals("useGracePeriod", obj.getUseGracePeriod(), compObj.getUseGracePeriod());
        Assert.assertEquals("routingMethod", obj.getRoutingMethod(), compObj.getRoutingMethod());
        Assert.assertEquals("maximumPostLength", obj.getMaximumPostLength(), compObj.getMaximumPostLength());
        Assert.assertEquals("minimumPostLength", obj.getMinimumPostLength(), compObj.getMinimumPostLength());
        Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
        H2OAssert.assertWithin("lastAlertDate", obj.getLastAlertDate().getTime(), compObj.getLastAlertDate().getTime(), 1000L);
        Assert.assertEquals("sent", obj.getSent(), compObj.getSent());
        Assert.assertEquals("routed", obj.getRouted(), compObj.getRouted());

      } catch (Exception e){
        throw e;
      } finally {
        RoundQuery.delete(obj, testDb);  // clean up
      }
    }


    // ====================================================================
    /** 
      *  Save is where we allow the middleware to handle the insert/update logic
      */
    public void testRoundSave() throws Exception {
      // update it first
      Round obj = insertRound();
      // newObj is created before the try so the finally block can always pass it to delete.
      Round newObj = new Round();
      try {
        RoundTest.setRoundUpdateValues(obj);
        // obj already has an id from insertRound, so this save is expected to update the existing
        // row.
        RoundQuery.save(obj, testDb);
        testDb.commit();

        Round compObj = RoundQuery.get(obj.getId(), testDb);
        if (compObj == null) {
          Assert.fail("Unable to find saved (updated) object");
        }

        Assert.assertEquals("id", obj.getId(), compObj.getId());
        Assert.assertEquals("rotisserieId", obj.getRotisserieId(), compObj.getRotisserieId());
        Assert.assertEquals("roundOrder", obj.getRoundOrder(), compObj.getRoundOrder());
        H2OAssert.assertWithin("dueDate", obj.getDueDate().getTime(), compObj.getDueDate().getTime(), 1000L);
        Assert.assertEquals("useGracePeriod", obj.getUseGracePeriod(), compObj.getUseGracePeriod());
        Assert.assertEquals("routingMethod", obj.getRoutingMethod(), compObj.getRoutingMethod());
        Assert.assertEquals("maximumPostLength", obj.getMaximumPostLength(), compObj.getMaximumPostLength());
        Assert.assertEquals("minimumPostLength", obj.getMinimumPostLength(), compObj.getMinimumPostLength());
        Assert.assertEquals("question", obj.getQuestion(), compObj.getQuestion());
        H2OAssert.assertWithin("lastAlertDate", obj.getLastAlertDate().getTime(), compObj.getLastAlertDate().getTime(), 1000L);
        Assert.assertEquals("sent", obj.getSent(), compObj.getSent());
        Assert.assertEquals("routed", obj.getRouted(), compObj.getRouted());

        // newObj has no id yet, so this save is expected to insert a row and set the id that the
        // get below reads from newObj.
        RoundTest.setRoundInsertValues(newObj);
        RoundQuery.save(newObj, testDb);
        testDb.commit();

        Round compNewObj = RoundQuery.get(newObj.getId(), testDb);
        if (compNewObj == null) {
          Assert.fail("Unable to find saved (inserted) object.");
        }

        Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
        Assert.assertEquals("rotisserieId", newObj.getRotisserieId(), compNewObj.getRotisserieId());
        Assert.assertEquals("roundOrder", newObj.getRoundOrder(), compNewObj.getRoundOrder());
        H2OAssert.assertWithin("dueDate", newObj.getDueDate().getTime(), compNewObj.getDueDate().getTime(), 1000L);
        Assert.assertEquals("useGracePeriod", newObj.getUseGracePeriod(), compNewObj.getUseGracePeriod());
        Assert.assertEquals("routingMethod", newObj.getRoutingMethod(), compNewObj.getRoutingMethod());
        Assert.assertEquals("maximumPostLength", newObj.getMaximumPostLength(), compNewObj.getMaximumPostLength());
        Assert.assertEquals("minimumPostLength", newObj.getMinimumPostLength(), compNewObj.getMinimumPostLength());
        Assert.assertEquals("question", newObj.getQuestion(), compNewObj.getQuestion());
        H2OAssert.assertWithin("lastAlertDate", newObj.getLastAlertDate().getTime(), compNewObj.getLastAlertDate().getTime(), 1000L);
        Assert.assertEquals("sent", newObj.getSent(), compNewObj.getSent());
        Assert.assertEquals("routed", newObj.getRouted(), compNewObj.getRouted());

      } catch (Exception e){
        throw e;
      } finally {
        // Both objects go to delete here, newObj included even when the test stopped before it was
        // saved.
        RoundQuery.delete(obj, testDb);  // clean up for update
        RoundQuery.delete(newObj, testDb);  // clean up for insert
      }
    }



    /** getRecipientUser method for many-to-many test.
      *
      */
    public ArrayList getRecipientUsers() throws Exception {
      // Returns the two link ids 1 and 2 in ascending order, so sorting them later leaves the
      // positions used by the remove check unchanged.
      ArrayList ids = new ArrayList();
      ids.add(new Integer(1));
      ids.add(new Integer(2));
      return ids;
    }



      //====================================================================
      /** Test for many-to-many relationship recipientUsers
        */
    public void testRoundRecipientUsers() throws Exception {
      // Walks one inserted round through add, replace and remove on its recipient user links,
      // committing after each update and checking the stored links each time; the finally block
      // deletes the round.
      ArrayList expectedLinkIds = getRecipientUsers();
      Round obj = insertRound();

      try {
        // Starts from an empty link list so the first update stores only the single added id.
        obj.setRecipientUsers(new ArrayList());

        /** Test add.
          */
        obj.addToRecipientUsers((Integer) expectedLinkIds.get(0));
        RoundQuery.update(obj, testDb);
        testDb.commit();

        Round compObj = RoundQuery.get(obj.getId(), testDb);
        // Reads the links through the separate link query rather than from the fetched Round.
        ArrayList compLinkIds = RoundQuery.getRecipientUsers(obj, testDb);
        Assert.assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
        Assert.assertEquals("add 1 - list length", 1, compLinkIds.size());

        obj.setRecipientUsers(expectedLinkIds);
        RoundQuery.update(obj, testDb);
        testDb.commit();

        compLinkIds = RoundQuery.getRecipientUsers(obj, testDb);
        // Sorting both lists in place makes the comparison independent of the order the link query
        // returns.
        Collections.sort(expectedLinkIds);
        Collections.sort(compLinkIds);
        Assert.assertEquals("add 2", expectedLinkIds, compLinkIds);

        /** Test remove - remove one and check that the remaining one is still present.
          */
        obj.removeFromRecipientUsers((Integer) expectedLinkIds.get(0));
        RoundQuery.update(obj, testDb);
        testDb.commit();

        // re-retrieve with the link list attached
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictId(obj.getId());
        // Asks the list query to load the link ids onto the returned Round, so this pass checks
        // the object's own getRecipientUsers instead of the separate link query.
        qb.setAttachRecipientUsers(true);
        compObj = (Round) RoundQuery.getList(qb, testDb).get(0);
        compLinkIds = compObj.getRecipientUsers();
        // After id 1 is removed, the only link expected is id 2, which is expectedLinkIds.get(1).
        Assert.assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
        Assert.assertEquals("remove - list length", 1, compLinkIds.size());
        
      } catch (Exception e){
        throw e;
      } finally {
        RoundQuery.delete(obj, testDb);
      }
    }



    /** getRecipientProject method for many-to-many test.
      *
      */
    public ArrayList getRecipientProjects() throws Exception {
      // Returns the project link ids 1 and 2 in ascending order, matching the order the remove
      // check below depends on.
      ArrayList ids = new ArrayList();
      ids.add(new Integer(1));
      ids.add(new Integer(2));
      return ids;
    }



      //====================================================================
      /** Test for many-to-many relationship recipientProjects
        */
    public void testRoundRecipientProjects() throws Exception {
      // Runs the same add, replace and remove sequence as testRoundRecipientUsers, applied to the
      // recipient project links.
      ArrayList expectedLinkIds = getRecipientProjects();
      Round obj = insertRound();

      try {
        obj.setRecipientProjects(new ArrayList());

        /** Test add.
          */
        obj.addToRecipientProjects((Integer) expectedLinkIds.get(0));
        RoundQuery.update(obj, testDb);
        testDb.commit();

        Round compObj = RoundQuery.get(obj.getId(), testDb);
        // Link ids are read through RoundQuery.getRecipientProjects here, and through the attached
        // list on a re-read Round after the remove.
        ArrayList compLinkIds = RoundQuery.getRecipientProjects(obj, testDb);
        Assert.assertEquals("add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0));
        Assert.assertEquals("add 1 - list length", 1, compLinkIds.size());

        obj.setRecipientProjects(expectedLinkIds);
        RoundQuery.update(obj, testDb);
        testDb.commit();

        compLinkIds = RoundQuery.getRecipientProjects(obj, testDb);
        // Both lists are sorted in place before comparing, so the link query's return order does
        // not matter.
        Collections.sort(expectedLinkIds);
        Collections.sort(compLinkIds);
        Assert.assertEquals("add 2", expectedLinkIds, compLinkIds);

        /** Test remove - remove one and check that the remaining one is still present.
          */
        obj.removeFromRecipientProjects((Integer) expectedLinkIds.get(0));
        RoundQuery.update(obj, testDb);
        testDb.commit();

        // re-retrieve with the link list attached
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictId(obj.getId());
        // Attaching the project links makes getRecipientProjects on the fetched Round return the
        // stored ids.
        qb.setAttachRecipientProjects(true);
        compObj = (Round) RoundQuery.getList(qb, testDb).get(0);
        compLinkIds = compObj.getRecipientProjects();
        // Once id 1 is removed, the single remaining link must be id 2.
        Assert.assertEquals("remove - find id", expectedLinkIds.get(1), compLinkIds.get(0));
        Assert.assertEquals("remove - list length", 1, compLinkIds.size());
        
      } catch (Exception e){
        throw e;
      } finally {
        RoundQuery.delete(obj, testDb);
      }
    }






    //====================================================================
    /**  Test orderBy with each of the attributes.
      */
    public void testRoundOrderBy() throws Exception {
      /* order and find on id */
      RoundQueryBuilder qb = new RoundQueryBuilder();
      // Ids below 100 and a limit of 10 rows keep the set small. Each block walks adjacent pairs
      // and fails at the first row whose value is below the previous one; ids 3, 5, 4 would fail
      // at row 2 with "(5 / 4)".
      qb.restrictId("<", new Integer(100)); // only ids below 100 for consistent test
      qb.orderById();
      qb.setRowLimit(new Integer(10));
      ArrayList objs = RoundQuery.getList(qb, testDb);

      for (int i=1; i<objs.size(); i++) {
        Integer cur = ((Round) objs.get(i)).getId();
        Integer prev = ((Round) objs.get(i-1)).getId();
        // A null current value skips the comparison, so rows with null in the sorted column are
        // not checked.
        if (cur != null && cur.compareTo(prev) < 0) {
          Assert.fail("Id sort failed at row " + i + "("+prev+" / " + cur + ")");
        }
      }


      /* order and find on rotisseries_id */
      qb = new RoundQueryBuilder();
      qb.restrictId("<", new Integer(100)); // only ids below 100 for consistent test
      // Each following block repeats the same restrict, order, limit and pairwise check for
      // another integer column.
      qb.orderByRotisserieId();
      qb.setRowLimit(new Integer(10));
      objs = RoundQuery.getList(qb, testDb);

      for (int i=1; i<objs.size(); i++) {
        Integer cur = ((Round) objs.get(i)).getRotisserieId();
        Integer prev = ((Round) objs.get(i-1)).getRotisserieId();
        if (cur != null && cur.compareTo(prev) < 0) {
          Assert.fail("RotisserieId sort failed at row " + i + "("+prev+" / " + cur + ")");
        }
      }


      /* order and find on round_order */
      qb = new RoundQueryBuilder();
      qb.restrictId("<", new Integer(100)); // only ids below 100 for consistent test
      qb.orderByRoundOrder();
      qb.setRowLimit(new Integer(10));
      objs = RoundQuery.getList(qb, testDb);

      for (int i=1; i<objs.size(); i++) {
        Integer cur = ((Round) objs.get(i)).getRoundOrder();
        Integer prev = ((Round) objs.get(i-1)).getRoundOrder();
        if (cur != null && cur.compareTo(prev) < 0) {
          Assert.fail("RoundOrder sort failed at row " + i + "("+prev+" / " + cur + ")");
        }
      }


      /* order and find on maximum_post_length */
      qb = new RoundQueryBuilder();
      qb.restrictId("<", new Integer(100)); // only ids below 100 for consistent test
      qb.orderByMaximumPostLength();
      qb.setRowLimit(new Integer(10));
      objs = RoundQuery.getList(qb, testDb);

      for (int i=1; i<objs.size(); i++) {
        Integer cur = ((Round) objs.get(i)).getMaximumPostLength();
        Integer prev = ((Round) objs.get(i-1)).getMaximumPostLength();
        if (cur != null && cur.compareTo(prev) < 0) {
          Assert.fail("MaximumPostLength sort failed at row " + i + "("+prev+" / " + cur + ")");
        }
      }


      /* order and find on minimum_post_length */
      qb = new RoundQueryBuilder();
      qb.restrictId("<", new Integer(100)); // only ids below 100 for consistent test
      qb.orderByMinimumPostLength();
      qb.setRowLimit(new Integer(10));
      objs = RoundQuery.getList(qb, testDb);

      for (int i=1; i<objs.size(); i++) {
        Integer cur = ((Round) objs.get(i)).getMinimumPostLength();
        Integer prev = ((Round) objs.get(i-1)).getMinimumPostLength();
        if (cur != null && cur.compareTo(prev) < 0) {
          Assert.fail("MinimumPostLength sort failed at row " + i + "("+prev+" / " + cur + ")");
        }
      }
    }




        /**
         * Holds the RoundTest class once suite() has loaded it; null until then.
         */
        static Class roundTestClass;

    /**
        * Purpose:    Same as Class.forName(className) 
        *
        * Parameters: String className : the name of the Class to return.
        *
        * Returns:    Class : the returned Class.
        *
        * Throws:     NoClassDefFoundError - wrapped original ClassNotFoundException
        */
       static Class classForName(String className) {
          // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError
          // carrying the same message, so suite() need not declare it.
          try { return Class.forName(className); }
          catch(ClassNotFoundException e) {
             throw new  NoClassDefFoundError(e.getMessage());
          }
       }

}
