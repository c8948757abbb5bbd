/*
 * Supplies helpers that fill a Topic with the base insert or update values and persist one for use
 * by other tests. insertTopic stores the topic through TopicQuery and commits on the given
 * connection, turning a SQLException into an OrbException via DBBase.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

/* ----------------------------------------------------------------------
   Topic test
   ---------------------------------------------------------------------- */
public class TopicTest extends BaseTopicTest
{
   public TopicTest(String name)
   {
      super(name);
   }

   public static void setTopicInsertValues(Topic obj)
   {
      BaseTopicTest.setBaseTopicInsertValues(obj);
   }

   public static void setTopicUpdateValues(Topic obj)
   {
      BaseTopicTest.setBaseTopicUpdateValues(obj);
   }

   /**
    * Commits right after the insert, so a caller needs no commit of its own to see the row.
    */
   public static Topic insertTopic(Connection db) throws OrbException
   {
      try
      {
         Topic obj = new Topic();
         setTopicInsertValues(obj);
         TopicQuery.insert(obj,db);
         db.commit();
         return obj;
      }
      catch (SQLException e)
      {
         throw DBBase.getOrbException(e);
      }
   }
}
