/*
 * Builds and stores PollChoice rows, and checks two PollChoiceQuery lookups against data it
 * creates. Each test first makes a rotisserie, then a round in it, then a poll in that round, then
 * three choices with orders 0, 1 and 2, using the inherited workingData helper and the inherited
 * testDb connection. The tests then query by poll id, assert on the result, and finally delete the
 * rotisserie by id. Only the rotisserie is deleted by id; the round, poll and choice ids are not
 * passed to any delete here.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import junit.framework.Assert;

public class PollChoiceTest extends BasePollChoiceTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PollChoiceTest( String name)
  {
    super(name);
  }

  public static void setPollChoiceInsertValues( PollChoice obj)
  {
    BasePollChoiceTest.setBasePollChoiceInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setPollChoiceUpdateValues( PollChoice obj)
  {
    BasePollChoiceTest.setBasePollChoiceUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static PollChoice insertPollChoice( Connection db)
    throws OrbException
  {
    try
    {
      PollChoice obj = new PollChoice();
      setPollChoiceInsertValues( obj);
      PollChoiceQuery.insert( obj, db);
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      throw DBBase.getOrbException( se);
    }
  }

  public void testChoicesFor() throws Exception
  {
    // The ids are built in parent order: rotisserie, then a round for it, then a poll for that
    // round.
    int rotisserieId = this.workingData.insertRotisserie();
    int roundId = this.workingData.insertRound( rotisserieId, 0);
    String[] choices = { "choice0", "choice1", "choice2"};

    int pollId = this.workingData.insertPoll( roundId);
    // Each choice gets the text at the same index as its order value, so order 0 has "choice0",
    // order 1 has "choice1", and so on.
    this.workingData.insertPollChoice( pollId, choices[ 0], 0);
    this.workingData.insertPollChoice( pollId, choices[ 1], 1);
    this.workingData.insertPollChoice( pollId, choices[ 2], 2);

    ArrayList choiceList = PollChoiceQuery.choicesFor( new Integer( pollId), testDb);
    Assert.assertNotNull( choiceList);
    Assert.assertEquals( choiceList.size(),  3);

    // The loop requires choicesFor to return the choices sorted by their order value: position 2
    // must hold "choice2", which was inserted with order 2.
    for ( int i = 0; i < choiceList.size(); i++)
    {
      PollChoice choice = (PollChoice) choiceList.get( i);
      Assert.assertEquals( choice.getText(), choices[ i]);
    }

    // The cleanup runs only if every assertion passed, because no finally block guards it.
    RotisserieQuery.deleteById( new Integer( rotisserieId), testDb);
  }

  public void testGetByChoiceOrder() throws Exception
  {
    int rotisserieId = this.workingData.insertRotisserie();
    int roundId = this.workingData.insertRound( rotisserieId, 0);

    int pollId = this.workingData.insertPoll( roundId);
    this.workingData.insertPollChoice( pollId, "choice0", 0);
    int choice1Id = this.workingData.insertPollChoice( pollId, "choice1", 1);
    this.workingData.insertPollChoice( pollId, "choice2", 2);
    // Asking for order 1 of this poll must find the row inserted as "choice1", so its id is
    // compared against choice1Id below.
    PollChoice pollChoice = PollChoiceQuery.getByChoiceOrder( new Integer( pollId), new Integer( 1), testDb);

    Assert.assertNotNull( pollChoice);
    Assert.assertEquals( pollChoice.getId().intValue(), choice1Id);

    RotisserieQuery.deleteById( new Integer( rotisserieId), testDb);
  }

}
