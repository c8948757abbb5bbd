/*
 * Builds and stores Poll rows, and checks two PollQuery lookups against data it creates. Each test
 * creates a rotisserie and a round, with the inherited workingData helper, before it creates a
 * poll for that round. The distinct-user test also adds three choices, three users and votes.
 * Cleanup deletes the rotisserie by id, and in the vote test each created user as well.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.Assert;

public class PollTest extends BasePollTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PollTest( String name)
  {
    super(name);
  }

  public static void setPollInsertValues( Poll obj)
  {
    BasePollTest.setBasePollInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setPollUpdateValues( Poll obj)
  {
    BasePollTest.setBasePollUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static Poll insertPoll( Connection db)
    throws OrbException
  {
    try
    {
      Poll obj = new Poll();
      setPollInsertValues( obj);
      PollQuery.insert( obj, db);
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      throw DBBase.getOrbException( se);
    }
  }

  public void testGetByRound() throws Exception
  {
    int rotisserieId = this.workingData.insertRotisserie();
    int roundId = this.workingData.insertRound( rotisserieId, 0);

    // No poll exists for the new round yet, so getByRound must return null rather than throw.
    Poll poll = PollQuery.getByRound( new Integer( roundId), testDb);
    Assert.assertNull( poll);

    // Once one poll is stored for the round, the same lookup must return that poll, matched by id.
    int pollId = this.workingData.insertPoll( roundId);
    poll = PollQuery.getByRound( new Integer( roundId), testDb);
    Assert.assertNotNull( poll);
    Assert.assertEquals( poll.getId().intValue(), pollId);

    RotisserieQuery.deleteById( new Integer( rotisserieId), testDb);
  }

  public void testGetDistinctUserCount() throws Exception
  {
    int rotisserieId = this.workingData.insertRotisserie();
    int roundId = this.workingData.insertRound( rotisserieId, 0);

    int pollId = this.workingData.insertPoll( roundId);
    int choice0Id = this.workingData.insertPollChoice( pollId, "choice0", 0);
    int choice1Id = this.workingData.insertPollChoice( pollId, "choice1", 1);
    int choice2Id = this.workingData.insertPollChoice( pollId, "choice2", 2);
    // insertUsers(3) returns three user ids, which index 0 to 2 below.
    int[] users = this.workingData.insertUsers( 3);

    // Round one: each user votes once, each on a different choice, so there are 3 votes from 3
    // users.
    this.workingData.insertPollVote( choice0Id, users[ 0]);
    this.workingData.insertPollVote( choice1Id, users[ 1]);
    this.workingData.insertPollVote( choice2Id, users[ 2]);

    Integer count = PollQuery.getDistinctUsersCount( new Integer( pollId), testDb);
    Assert.assertEquals( count.intValue(), 3);

    // Round two: each user votes again on another choice. That makes 6 vote rows but still 3
    // users, so the count below must stay 3, not 6.
    this.workingData.insertPollVote( choice1Id, users[ 0]);
    this.workingData.insertPollVote( choice2Id, users[ 1]);
    this.workingData.insertPollVote( choice0Id, users[ 2]);

    count = PollQuery.getDistinctUsersCount( new Integer( pollId), testDb);
    Assert.assertEquals( count.intValue(), 3);

    // Cleanup runs only after both assertions pass. The users are deleted one by one because they
    // are not tied to the rotisserie id.
    RotisserieQuery.deleteById( new Integer( rotisserieId), testDb);
    for ( int i = 0; i < users.length; i++)
    {
      UserQuery.deleteById( new Integer( users[ i]), testDb);
    }
  }

}
