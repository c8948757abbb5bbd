/*
 * Exercises round persistence and round-ordering queries against the shared test database. The
 * static helpers fill a Round with base values plus a random order and the random routing method,
 * and insertRound stores and commits one such row. The two tests create a rotisserie and rounds
 * with spaced orders through workingData. They check RoundQuery's neighbour and first/final
 * lookups against that insertion order, then delete the rows they made.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.Assert;

/* ----------------------------------------------------------------------
   Round test
   ---------------------------------------------------------------------- */
public class RoundTest extends BaseRoundTest
{
   public RoundTest(String name)
   {
      super(name);
   }

   /**
    * The round order is drawn from 1000000 to 1999999; for example, nextInt returning 42 gives
    * 1000042.
    */
   public static void setRoundInsertValues(Round obj)
   {
      BaseRoundTest.setBaseRoundInsertValues(obj);
      obj.setRoundOrder(new Integer(random.nextInt(1000000)+1000000));
      obj.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
   }

   /**
    * Layers a fresh random order in the same 1000000–1999999 range and the random routing method
    * over the base update values.
    */
   public static void setRoundUpdateValues(Round obj)
   {
      BaseRoundTest.setBaseRoundUpdateValues(obj);
      obj.setRoundOrder(new Integer(random.nextInt(1000000)+1000000));
      obj.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
   }

   /**
    * Commits right after the insert, so the row is visible to later queries without a separate
    * commit. A SQLException is converted through DBBase.getOrbException.
    */
   public static Round insertRound(Connection db) throws OrbException
   {
      try
      {
         Round obj = new Round();
         setRoundInsertValues(obj);
         RoundQuery.insert(obj,db);
         db.commit();
         return obj;
      }
      catch (SQLException e)
      {
         throw DBBase.getOrbException(e);
      }
   }

   public void testGetPreviousNextRound() throws Exception
   {
      // get rotisserie 
      int rotisserieId = workingData.insertRotisserie();
      // get rounds in order the are inserted in rotisserie
      int[] orders = {0,10,20,30};
      // Orders 0, 10, 20, 30 make insertion order match round order, so roundIds[i-1] and
      // roundIds[i+1] are the expected neighbours of roundIds[i].
      Integer round1Id = new Integer(workingData.insertRound(rotisserieId, orders[0]));
      Integer round2Id = new Integer(workingData.insertRound(rotisserieId, orders[1]));
      Integer round3Id = new Integer(workingData.insertRound(rotisserieId, orders[2]));
      Integer round4Id = new Integer(workingData.insertRound(rotisserieId, orders[3]));
      // order has distance 10 between each round , should make the closest round relatively easy to find
      Integer[] roundIds = {round1Id, round2Id,round3Id, round4Id};
      for(int i=0; i< roundIds.length; i++){
         Round previousRound = RoundQuery.getPreviousRound(roundIds[i],testDb);
         Round nextRound = RoundQuery.getNextRound(roundIds[i],testDb);
         // The round with order 0 has no predecessor and must yield null. Index 3 is the last of
         // the four ids and must have no successor.
         if (i==0)
           Assert.assertNull(previousRound); 
         else
           Assert.assertEquals(previousRound.getId(), roundIds[i-1]); 
         if (i==3)
           Assert.assertNull(nextRound);    
         else
           Assert.assertEquals(nextRound.getId(), roundIds[i+1]);
       }
        
      RotisserieQuery.deleteById(new Integer(rotisserieId),testDb);
   }
   public void testIsFirstLastRound() throws Exception
   {
      // get rotisserie
      int rotisserieId = workingData.insertRotisserie();
      // get get earliest inserted rounds of rotisserie
      int round1Id = workingData.insertRound(rotisserieId, 0);
      int round2Id = workingData.insertRound(rotisserieId, 10);
      int round3Id = workingData.insertRound(rotisserieId, 20);
      // get rounds for each earliest round id
      Round round1 = RoundQuery.get(new Integer(round1Id),testDb);
      Round round2 = RoundQuery.get(new Integer(round2Id),testDb);
      Round round3 = RoundQuery.get(new Integer(round3Id),testDb);
      
      // Only the round with the lowest order (0) counts as first and only the highest (20) as
      // final; the middle round is neither.
      Assert.assertEquals("first post 1",true,RoundQuery.isFirstRound(round1, testDb));
      Assert.assertEquals("first post 2",false,RoundQuery.isFirstRound(round2, testDb));
      Assert.assertEquals("first post 3",false,RoundQuery.isFirstRound(round3, testDb));
      
      Assert.assertEquals("last post 1",false,RoundQuery.isFinalRound(round1, testDb));
      Assert.assertEquals("last post 2",false,RoundQuery.isFinalRound(round2, testDb));
      Assert.assertEquals("last post 3",true,RoundQuery.isFinalRound(round3, testDb));
      
      RotisserieQuery.deleteById(new Integer(rotisserieId),testDb);
      RoundQuery.deleteById(new Integer(round1Id),testDb);
      RoundQuery.deleteById(new Integer(round2Id),testDb);
      RoundQuery.deleteById(new Integer(round3Id),testDb);
   }
}
