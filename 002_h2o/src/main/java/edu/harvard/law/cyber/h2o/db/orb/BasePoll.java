/*
 * Holds one poll row read by position from a ResultSet, plus a few Integer constants for its
 * selection type and type columns. The five fields follow result columns 1 to 5 in order. Unlike
 * the summary class, all setters are public, so callers can build or edit a poll directly.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BasePoll
   implements Serializable
   {
   /**
    * These are Integer objects, so compare them with equals: selectionType 1 means a single pick
    * and 2 means multiple picks.
    */
   public static Integer SELECTION_TYPE_SINGLE = new Integer (1);
   public static Integer SELECTION_TYPE_MULTIPLE = new Integer (2);
   /**
    * Type value 1 is the only type constant defined here.
    */
   public static Integer TYPE_ROUND = new Integer (1);
   private Integer id;
   private Integer roundId;
   private String question;
   private Integer selectionType;
   private Integer type;

   /**
    * Columns must arrive in the order id, round id, question, selection type, type. Each Integer
    * cast assumes the driver returns Integer objects.
    */
   public BasePoll (ResultSet rs) throws OrbException
      {
      try
         {
         id = (Integer) rs.getObject (1);
         roundId = (Integer) rs.getObject (2);
         question = rs.getString (3);
         selectionType = (Integer) rs.getObject (4);
         type = (Integer) rs.getObject (5);
         }
      catch (SQLException e)
         {
         throw DBBase.getOrbException (e);
         }
      }
   /**
    * Leaves every field null, for polls built in code and filled through the setters.
    */
   public BasePoll ()
      {
      super ();
      }
   public Integer getId ()
      {
      return id;
      }
   public void setId (Integer val)
      {
      id = val;
      }

   public Integer getRoundId ()
      {
      return roundId;
      }
   public void setRoundId (Integer val)
      {
      roundId = val;
      }

   public String getQuestion ()
      {
      return question;
      }
   public void setQuestion (String val)
      {
      question = val;
      }

   public Integer getSelectionType ()
      {
      return selectionType;
      }
   public void setSelectionType (Integer val)
      {
      selectionType = val;
      }

   public Integer getType ()
      {
      return type;
      }
   public void setType (Integer val)
      {
      type = val;
      }

   public String toString ()
      {
      return
         "{Poll: " +
         "[Id - " + getId () + "] " +
         "[RoundId - " + getRoundId () + "] " +
         "[Question - " + getQuestion () + "] " +
         "[SelectionType - " + getSelectionType () + "] " +
         "[Type - " + getType () + "] " +
         "}";
      }
   }
