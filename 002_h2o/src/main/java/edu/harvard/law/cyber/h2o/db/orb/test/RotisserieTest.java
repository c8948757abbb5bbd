/*
 * Tests RotisserieQueryBuilder restrictions on a rotisserie's current round, and supplies static
 * insert helpers that other tests reuse. The round-kind tests build four rotisseries in
 * setupCurrentRoundData that share a random final rating date. Each then queries on that date plus
 * one restriction and clears its data in deleteCurrentRoundData from a finally block. The
 * round-property tests pass an anonymous restrict callback to RotisserieRestrictCurrentRound,
 * which inserts one rotisserie and one round via insertCurrentRound and expects 1 row for "=" and
 * 0 for "<>". A last test deletes a rotisserie that has two rounds.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;

public class RotisserieTest extends BaseRotisserieTest {
  
  /** Construct a new test instance with the named method. */
  public RotisserieTest(String name) {
    super(name);
  }
  
  public static void setRotisserieInsertValues(Rotisserie obj) {
    setBaseRotisserieInsertValues(obj);
  }

  public static void setRotisserieUpdateValues(Rotisserie obj) {
    setBaseRotisserieUpdateValues(obj);
  }

  public static Rotisserie insertRotisserie(Connection db) throws OrbException {
  try {
    Rotisserie obj = new Rotisserie();
    setRotisserieInsertValues(obj);
        RotisserieQuery.insert(obj, db);
    // Commits so that the returned rotisserie, with the id set by insert, can be read by later
    // queries; a SQLException is rethrown as an OrbException.
    db.commit();
        return obj;
  } catch (SQLException e) {
    throw DBBase.getOrbException(e);
  }
  }

  /**
   * Expects the display name to be the project's display name, then ": ", then the rotisserie
   * name; for example project "P" and rotisserie "R" give "P: R". The rotisserie is reached
   * through its topic and then the topic's project.
   */
  public void footestGetDisplayName() throws Exception {
    Random random = new Random();
    // nextInt(N) + 1 yields an id from 1 to NUM_ROTISSERIES, so this relies on working data
    // holding rotisseries with those ids.
    Integer randomRotisserieId = new Integer(random.nextInt( WorkingDataGenerator.NUM_ROTISSERIES ) + 1);
    Rotisserie rotisserie = RotisserieQuery.get(randomRotisserieId, testDb);
    Integer topicId = rotisserie.getTopicId();
    Topic topic = TopicQuery.get(topicId, testDb);
    Integer projectId = topic.getProjectId();
    Project project = ProjectQuery.get(projectId, testDb);
    String projectDisplayName = ProjectQuery.getDisplayName(project);

    String expectedDisplayName = projectDisplayName + ": " + rotisserie.getName();

    // ACTION
    String givenDisplayName = RotisserieQuery.getDisplayName(rotisserie);

    Assert.assertEquals("displayName", expectedDisplayName, givenDisplayName);
  }

  // **************************************************************
  // restrictCurrentRoundInitial, Response, and Final tests

  // [rot_0](fin) [rot_1](init) [rot_2](resp) [rot_3](no)
  int[] currentRotisserieIds = null;

  // [rot_0..rot_2]: finrd_id (order 20), initrd_id (order 0), respd_id (order 10)
  // rot_3 has no rounds
  int[][] currentRoundIds = new int[3][];

  // to make sure we restrict on exactly the added rotisseries
  Date bogusDate = new Date(System.currentTimeMillis() + new java.util.Random().nextInt(45000));

  /**
   * Inserts four rotisseries whose final rating date is bogusDate, so a restriction on that date
   * matches only these four. The first three each get rounds of order 20, 0 and 10, inserted in
   * that order.
   */
  public void setupCurrentRoundData() throws Exception {
    Date now = new Date();
    currentRotisserieIds = new int[] {
      workingData.insertRotisserie(now, bogusDate, -1),
      workingData.insertRotisserie(now, bogusDate, -1),
      workingData.insertRotisserie(now, bogusDate, -1),
      workingData.insertRotisserie(now, bogusDate, -1)
    };

    // currentRoundIds has length 3, so the loop covers rot_0 to rot_2 and rot_3 gets no rounds.
    for (int i = 0; i < currentRoundIds.length; i++) {
      currentRoundIds[i] = new int[] {
        workingData.insertRound(currentRotisserieIds[i], 20, now),
        workingData.insertRound(currentRotisserieIds[i], 0, now),
        workingData.insertRound(currentRotisserieIds[i], 10, now)
      };
      // Picking index [i][i] sets a different current round on each rotisserie: rot_0 gets its
      // order-20 round, rot_1 its order-0 round and rot_2 its order-10 round.
      workingData.updateRotisserieCurrentRound(currentRotisserieIds[i], currentRoundIds[i][i]);
    }
  }

  /**
   * Deletes each rotisserie inserted by setupCurrentRoundData by its id. It must run after setup,
   * since currentRotisserieIds is null until then.
   */
  private void deleteCurrentRoundData() throws Exception {
    for (int i = 0; i < currentRotisserieIds.length; i++) {
      RotisserieQuery.deleteById(new Integer(currentRotisserieIds[i]), testDb);
    }
  }

  /**
   * Only rot_1 has its order-0 round current, so the initial restriction must return exactly that
   * rotisserie.
   */
  public void testRestrictCurrentRoundInitial() throws Exception {
    setupCurrentRoundData();
    try {

      // ACTION
      RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
      rqb.restrictFinalRatingDate("=", bogusDate);
      rqb.restrictCurrentRoundInitial();
      ArrayList rotList = RotisserieQuery.getIdList(rqb, testDb);

      // The first id is read before the count is asserted, so an empty result fails here with an
      // exception rather than with the assertion message.
      Rotisserie rot = RotisserieQuery.get((Integer)rotList.get(0), testDb);
      Round currentRound = RoundQuery.get(rot.getCurrentRoundId(), testDb);

      Assert.assertEquals("check correct num elts returned", 1, rotList.size());
      Assert.assertEquals("check initial round order", 0, currentRound.getRoundOrder().intValue());
      Assert.assertEquals("check correct round id", currentRoundIds[1][1], currentRound.getId().intValue());
      Assert.assertEquals("check correct rotisserie id", currentRotisserieIds[1], rot.getId().intValue());

    } finally {
      deleteCurrentRoundData();
    }
  }

  /**
   * Expects two rotisseries, rot_0 and rot_2, whose current rounds have orders 20 and 10. Only the
   * first returned id is inspected, so each assertion accepts either rotisserie.
   */
  public void testRestrictCurrentRoundResponse() throws Exception {
    setupCurrentRoundData();
    try {

      // ACTION
      RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
      rqb.restrictFinalRatingDate("=", bogusDate);
      rqb.restrictCurrentRoundResponse();
      ArrayList rotList = RotisserieQuery.getIdList(rqb, testDb);

      Rotisserie rot = RotisserieQuery.get((Integer)rotList.get(0), testDb);
      Round currentRound = RoundQuery.get(rot.getCurrentRoundId(), testDb);
      int currentRndId = currentRound.getId().intValue();
      int currentRndOrder = currentRound.getRoundOrder().intValue();
      int currentRotId = rot.getId().intValue();

      Assert.assertEquals("check correct num elts returned", 2, rotList.size());
      Assert.assertTrue("check response round order",
          currentRndOrder == 10 || currentRndOrder == 20);
      Assert.assertTrue("check correct round id: " + currentRndId + "(" + currentRoundIds[2][2] + "/" + currentRoundIds[0][0] + ")",
          currentRndId == currentRoundIds[2][2] || currentRndId == currentRoundIds[0][0]);
      Assert.assertTrue("check correct rotisserie id",
          currentRotId == currentRotisserieIds[0] || currentRotId == currentRotisserieIds[2]);

    } finally {
      deleteCurrentRoundData();
    }
  }

  /**
   * Expects only rot_0, whose current round has order 20, to match the final restriction.
   */
  public void footestRestrictCurrentRoundFinal() throws Exception {
    setupCurrentRoundData();
    try {

      // ACTION
      RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
      rqb.restrictFinalRatingDate("=", bogusDate);
      rqb.restrictCurrentRoundFinal();
      ArrayList rotList = RotisserieQuery.getIdList(rqb, testDb);

      Rotisserie rot = RotisserieQuery.get((Integer)rotList.get(0), testDb);
      Round currentRound = RoundQuery.get(rot.getCurrentRoundId(), testDb);

      Assert.assertEquals("check correct num elts returned", 1, rotList.size());
      Assert.assertEquals("check final round order", 20, currentRound.getRoundOrder().intValue());
      Assert.assertEquals("check correct round id", currentRoundIds[0][0], currentRound.getId().intValue());
      Assert.assertEquals("check correct rotisserie id", currentRotisserieIds[0], rot.getId().intValue());

    } finally {
      deleteCurrentRoundData();
    }
  }

  // **************************************************************
  // Round properties restriction test data

  // inserts round property data for testing restriction to a round.
  protected static void insertCurrentRound(Rotisserie rot, Round rnd, Connection db) throws OrbException {
    // The rotisserie is inserted first so its id can be set on the round. It is then updated to
    // point at the round as its current round. Both objects come back with their ids set, which
    // run in RotisserieRestrictCurrentRound checks for cleanup.
    setRotisserieInsertValues(rot);
    RotisserieQuery.insert(rot, db);
    RoundTest.setRoundInsertValues(rnd);
    rnd.setRotisserieId(rot.getId());
    rnd.setRoundOrder(new Integer(1));
    RoundQuery.insert(rnd, db);
    rot.setCurrentRoundId(rnd.getId());
    RotisserieQuery.update(rot, db);
    // Committing makes the rotisserie and round visible to the queries that follow.
    DBBase.commitConnection(db);
  }

  // **************************************************************
  // Round property restriction tests
  //
  // "common" round properties through restrictCurrentRoundX
  // do basic testing where op is = (correct data) or <> (incorrect data)

  public void testRestrictDueDate() throws Exception {
    // Restricts on the round's own due date: "=" must match the single inserted rotisserie and
    // "<>" must match none.
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        rqb.restrictCurrentRoundDueDate(op, rnd.getDueDate());
      }
    }.run(testDb);
  }

  public void testRestrictSendDate() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        rqb.restrictCurrentRoundSendDate(op, rnd.getSendDate());
      }
    }.run(testDb);
  }

  public void testRestrictRouteDate() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        rqb.restrictCurrentRoundRouteDate(op, rnd.getRouteDate());
      }
    }.run(testDb);
  }

  public void testRestrictCollectDate() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        rqb.restrictCurrentRoundCollectDate(op, rnd.getCollectDate());
      }
    }.run(testDb);
  }

  public void testRestrictAssignmentAlertSent() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        // Turns the operator into a boolean. For example, with a null lastAlertDate, "=" asks for
        // alert-not-sent and "<>" asks for alert-sent, so only the first matches.
        if (op.equals("="))
          rqb.restrictCurrentRoundAssignmentAlertSent(rnd.getLastAlertDate() != null);
        else rqb.restrictCurrentRoundAssignmentAlertSent(rnd.getLastAlertDate() == null);
      }
    }.run(testDb);
  }

  public void testRestrictSent() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        // "=" restricts to the round's actual sent flag and "<>" to its negation, which must
        // return nothing.
        if (op.equals("="))
          rqb.restrictCurrentRoundSent(rnd.getSent());
        else rqb.restrictCurrentRoundSent(!rnd.getSent());
      }
    }.run(testDb);
  }

  public void testRestrictRouted() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        if (op.equals("="))
          rqb.restrictCurrentRoundRouted(rnd.getRouted());
        else rqb.restrictCurrentRoundRouted(!rnd.getRouted());
      }
    }.run(testDb);
  }

  public void testRestrictCurrentRoundFinal() throws Exception {
    new RotisserieRestrictCurrentRound() {
      public void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception {
        // The inserted round has order 1. The test expects the final restriction to match it and
        // the not-final restriction to exclude it.
        if (op.equals("="))
          rqb.restrictCurrentRoundFinal();
        else rqb.restrictCurrentRoundNotFinal();
      }
    }.run(testDb);
  }


  // **************************************************************
  // Cascading deletion

  // test that deleting a Rotisserie cascade-deletes its Rounds
  public void testRoundCascadeDelete() throws Exception {
    // Inserts a rotisserie with two rounds of order 1 and 2, then deletes the rotisserie. There is
    // no assertion, so the test passes when the delete completes without an exception.
    Rotisserie rot = new Rotisserie();
    Round rnd = new Round();
    Date now = new Date();
    
    setRotisserieInsertValues(rot);
    RotisserieQuery.insert(rot, testDb);
    RoundTest.setRoundInsertValues(rnd);
    rnd.setRotisserieId(rot.getId());
    rnd.setRoundOrder(new Integer(1));
    rnd.setDueDate(now);
    RoundQuery.insert(rnd, testDb);

    // throwaway round
    rnd = new Round();
    RoundTest.setRoundInsertValues(rnd);
    rnd.setRotisserieId(rot.getId());
    rnd.setRoundOrder(new Integer(2));
    rnd.setDueDate(now);
    RoundQuery.insert(rnd, testDb);

    RotisserieQuery.delete(rot, testDb);
  }

}
