/*
 * Builds and stores Post rows for tests, and checks PostQuery.getRotisserieId. Beyond the base
 * values, the setters give each post a random user id and a random round id, taken from ranges set
 * by WorkingDataGenerator. testGetRotisserieId inserts a post, works out the expected rotisserie
 * through the post's round, compares that with PostQuery's answer, and always deletes the post.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.Assert;

public class PostTest extends BasePostTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public PostTest( String name)
  {
    super(name);
  }

  public static void setPostInsertValues( Post obj)
  {
    BasePostTest.setBasePostInsertValues( obj);
    // nextInt(n) returns 0 to n-1, so the +1 shifts the id into the range 1 to n. For example,
    // with NUM_USERS of 5 the user id lands between 1 and 5.
    obj.setUserId( new Integer( random.nextInt( WorkingDataGenerator.NUM_USERS) + 1));
    // The round id is drawn the same way, from 1 to NUM_ROUNDS, independent of the user id.
    obj.setRoundId( new Integer( random.nextInt( WorkingDataGenerator.NUM_ROUNDS) + 1));
    // Set additional fields specific to the concrete class here
  }

  public static void setPostUpdateValues( Post obj)
  {
    BasePostTest.setBasePostUpdateValues( obj);
    // The update values are drawn afresh, so an update can give the same ids as the insert or
    // different ones.
    obj.setUserId( new Integer( random.nextInt( WorkingDataGenerator.NUM_USERS) + 1));
    obj.setRoundId( new Integer( random.nextInt( WorkingDataGenerator.NUM_ROUNDS) + 1));
    // Set additional fields specific to the concrete class here
  }

  public static Post insertPost( Connection db)
    throws OrbException
  {
    try
    {
      Post obj = new Post();
      setPostInsertValues( obj);
      PostQuery.insert( obj, db);
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      throw DBBase.getOrbException( se);
    }
  }

  public void testGetRotisserieId() throws Exception
  {
    // This calls the no-argument instance insertPost, not the static insertPost(Connection)
    // declared above.
    Post postObj = this.insertPost();
    try
    {
      // We use RoundQuery to get the answer in an independent
      // way, which will test to see if PostQuery is wrong.
      Round roundObj = RoundQuery.get( postObj.getRoundId(), this.testDb);
      Integer rotisserieId = roundObj.getRotisserieId();
      // The expected value comes from the round's own row, so a wrong join inside getRotisserieId
      // shows up as a mismatch.
      Assert.assertEquals( "rotisserieId", rotisserieId, PostQuery.getRotisserieId( postObj));
    }
    catch ( Exception e)
    {
      // The exception is rethrown unchanged; the catch adds nothing beyond letting finally run.
      throw e;
    }
    finally
    {
      // The post is deleted whether the assertion passes or fails, so a failed run does not leave
      // the row behind.
      PostQuery.delete( postObj, testDb);
    }
    
  }
}
