/*
 * Holds one pending project request row, filled by position from a ResultSet produced by the
 * select in BasePendingProjectRequestsSummaryQuery. The eight fields follow that select's first
 * eight columns in order, and the trailing ninth column is not read. The setters are protected, so
 * only subclasses can change a loaded row. The request date arrives as a Long holding milliseconds
 * and is turned into a java.util.Date.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BasePendingProjectRequestsSummary
   implements Serializable
   {
   private Integer requestId;
   private Integer projectId;
   private Integer joinerUserId;
   private String projectName;
   private Integer leaderUserId;
   private Integer ownerUserId;
   private String requestMessage;
   private Date requestDate;

   /**
    * Reads columns 1 to 8 by position, so the query's select list must keep this order. Each
    * Integer cast assumes the driver returns Integer objects for those columns.
    */
   public BasePendingProjectRequestsSummary (ResultSet rs) throws OrbException
      {
      try
         {
         requestId = (Integer) rs.getObject (1);
         projectId = (Integer) rs.getObject (2);
         joinerUserId = (Integer) rs.getObject (3);
         projectName = rs.getString (4);
         leaderUserId = (Integer) rs.getObject (5);
         ownerUserId = (Integer) rs.getObject (6);
         requestMessage = rs.getString (7);
         // last_updated is held as epoch milliseconds. A null column leaves requestDate null
         // instead of creating a Date.
         Long d = (Long) rs.getObject (8);
         if (d == null)
            requestDate = null;
         else
            requestDate = new Date (d.longValue ());
         }
      catch (SQLException e)
         {
         // Any SQLException from reading a column is rethrown as an OrbException built by DBBase.
         throw DBBase.getOrbException (e);
         }
      }
   /**
    * Leaves every field null, for subclasses that fill the row through the protected setters.
    */
   public BasePendingProjectRequestsSummary ()
      {
      super ();
      }
   public Integer getRequestId ()
      {
      return requestId;
      }
   protected void setRequestId (Integer val)
      {
      requestId = val;
      }

   public Integer getProjectId ()
      {
      return projectId;
      }
   protected void setProjectId (Integer val)
      {
      projectId = val;
      }

   public Integer getJoinerUserId ()
      {
      return joinerUserId;
      }
   protected void setJoinerUserId (Integer val)
      {
      joinerUserId = val;
      }

   public String getProjectName ()
      {
      return projectName;
      }
   protected void setProjectName (String val)
      {
      projectName = val;
      }

   public Integer getLeaderUserId ()
      {
      return leaderUserId;
      }
   protected void setLeaderUserId (Integer val)
      {
      leaderUserId = val;
      }

   public Integer getOwnerUserId ()
      {
      return ownerUserId;
      }
   protected void setOwnerUserId (Integer val)
      {
      ownerUserId = val;
      }

   public String getRequestMessage ()
      {
      return requestMessage;
      }
   protected void setRequestMessage (String val)
      {
      requestMessage = val;
      }

   public Date getRequestDate ()
      {
      return requestDate;
      }
   protected void setRequestDate (Date val)
      {
      requestDate = val;
      }

   /**
    * Prints every field through its getter, so a null field shows as "null".
    */
   public String toString ()
      {
      return
         "{PendingProjectRequestsSummary: " +
         "[RequestId - " + getRequestId () + "] " +
         "[ProjectId - " + getProjectId () + "] " +
         "[JoinerUserId - " + getJoinerUserId () + "] " +
         "[ProjectName - " + getProjectName () + "] " +
         "[LeaderUserId - " + getLeaderUserId () + "] " +
         "[OwnerUserId - " + getOwnerUserId () + "] " +
         "[RequestMessage - " + getRequestMessage () + "] " +
         "[RequestDate - " + getRequestDate () + "] " +
         "}";
      }
   }
