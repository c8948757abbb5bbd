/*
 * Builds round-type RatingPointPool rows for tests, each pointing at a random round and user from
 * the base working data, and inserts one with an immediate commit.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.SQLException;

public class RatingPointPoolTest extends BaseRatingPointPoolTest
{
  public RatingPointPoolTest(String name)
  {
    super(name);
  }

  public static void setRatingPointPoolInsertValues(RatingPointPool obj)
  {
    BaseRatingPointPoolTest.setBaseRatingPointPoolInsertValues(obj);
    // Both setters overwrite the base values with ids drawn from 1 to NUM_ROUNDS and 1 to
    // NUM_USERS; draws can repeat, so an update may leave an id unchanged.
    obj.setType(RatingPointPool.TYPE_ROUND);
    obj.setRoundId(new Integer(random.nextInt(WorkingDataGenerator.NUM_ROUNDS) + 1));
    obj.setUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
  }

  public static void setRatingPointPoolUpdateValues(RatingPointPool obj)
  {
    BaseRatingPointPoolTest.setBaseRatingPointPoolUpdateValues(obj);
    obj.setType(RatingPointPool.TYPE_ROUND);
    obj.setRoundId(new Integer(random.nextInt(WorkingDataGenerator.NUM_ROUNDS) + 1));
    obj.setUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
  }

  /**
   * Insert and commit share one try, so a SQLException from either surfaces as an OrbException
   * from DBBase.
   */
  public static RatingPointPool insertRatingPointPool(Connection db)
    throws OrbException
  {
    try {
      RatingPointPool obj = new RatingPointPool();
      setRatingPointPoolInsertValues(obj);
      RatingPointPoolQuery.insert(obj, db);
      db.commit();
      return(obj);
    } catch (SQLException e) {
      throw(DBBase.getOrbException(e));
    }
  }
}
