package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;

import java.sql.Connection;

import junit.framework.Assert;

// run function for testing restriction on properties of a round associated via 
// current round id. test restricting with = (op/round) and <> (!op/round),
// expecting 1 and 0 items resp. returned from query.
public abstract class RotisserieRestrictCurrentRound {
  /**
   * Adds one current-round restriction. op "=" must describe the inserted round, and "<>" must
   * describe something it does not match.
   */
  public abstract void restrict(RotisserieQueryBuilder rqb, String op, Round rnd) throws Exception;

  /**
   * Inserts a rotisserie with one current round of order 1. It expects 1 match with "=" and 0 with
   * "<>", then deletes both rows.
   */
  public void run(Connection db) throws Exception {
    Rotisserie rot = new Rotisserie();
    Round rnd = new Round();
    
    try {
      RotisserieTest.insertCurrentRound(rot, rnd, db);
      RotisserieQueryBuilder rqb;
      
      // first combine with restrictID to make sure 1 is returned
      rqb = new RotisserieQueryBuilder();
      // Restricting to this id keeps other rotisseries in the database from changing the count.
      rqb.restrictId(rot.getId());
      rqb.restrictCurrentRoundResponse();
      restrict(rqb, "=", rnd);
      Assert.assertEquals("number returned", 1, RotisserieQuery.getList(rqb, db).size());

      // make sure 0 is returned when round property doesn't match
      rqb = new RotisserieQueryBuilder();
      rqb.restrictId(rot.getId());
      rqb.restrictCurrentRoundResponse();
      restrict(rqb, "<>", rnd);
      Assert.assertEquals("number returned", 0, RotisserieQuery.getList(rqb, db).size());

    } finally {
      // The id checks cover an insert that failed before an id was assigned.
      if (rot.getId() != null)
        RotisserieQuery.delete(rot, db);
      if (rnd.getId() != null)
        RoundQuery.delete(rnd, db);
    }
  }
}
