/*
 * Holds one poll choice row, read by position from five ResultSet columns, together with a list of
 * supporting user ids that the constructor never loads. That list stays null until
 * setSupportingUsers supplies one. The add methods need it to be set first, while the remove
 * methods quietly do nothing while it is null. A changed flag records any write or read of the
 * list, and nothing in this class clears it except setSupportingUsersChanged.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class BasePollChoice
   implements Serializable
   {
   private Integer id;
   private Integer pollId;
   private String text;
   private Integer choiceOrder;
   private Integer votes;
   /**
    * Starts false and is raised by every list method, including the getter and therefore toString.
    */
   private boolean supportingUsersChanged = false;
   /**
    * Stays null until setSupportingUsers is called, since the ResultSet constructor does not fill
    * it.
    */
   private ArrayList supportingUsers;

   /**
    * Reads id, poll id, text, choice order and votes from columns 1 to 5, in that order.
    */
   public BasePollChoice (ResultSet rs) throws OrbException
      {
      try
         {
         id = (Integer) rs.getObject (1);
         pollId = (Integer) rs.getObject (2);
         text = rs.getString (3);
         choiceOrder = (Integer) rs.getObject (4);
         votes = (Integer) rs.getObject (5);
         }
      catch (SQLException e)
         {
         throw DBBase.getOrbException (e);
         }
      }
   public BasePollChoice ()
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

   public Integer getPollId ()
      {
      return pollId;
      }
   public void setPollId (Integer val)
      {
      pollId = val;
      }

   public String getText ()
      {
      return text;
      }
   public void setText (String val)
      {
      text = val;
      }

   public Integer getChoiceOrder ()
      {
      return choiceOrder;
      }
   public void setChoiceOrder (Integer val)
      {
      choiceOrder = val;
      }

   public Integer getVotes ()
      {
      return votes;
      }
   public void setVotes (Integer val)
      {
      votes = val;
      }

   /**
    * The flag is raised on every read, since the stored list itself is returned and edits made
    * through it bypass the setters.
    */
   public ArrayList getSupportingUsers ()
      {
      supportingUsersChanged = true;
      if (supportingUsers == null)
         return null;
      else
         return supportingUsers;
      }
   /**
    * Stores the caller's list object as given, so later edits to it also change this choice.
    */
   public void setSupportingUsers (ArrayList ids)
      {
      supportingUsers = ids;
      supportingUsersChanged = true;
      }
   /**
    * Throws OrbParameterError while the list is null, instead of creating one.
    */
   public void addToSupportingUsers (ArrayList ids)
      {
      if (supportingUsers == null)
         throw new OrbParameterError ("supportingUsers is null -- setAttachSupportingUsers or setSupportingUsers must be called first");
      supportingUsers.addAll (ids);
      supportingUsersChanged = true;
      }
   public void addToSupportingUsers (Integer id)
      {
      if (supportingUsers == null)
         throw new OrbParameterError ("supportingUsers is null -- setAttachSupportingUsers or setSupportingUsers must be called first");
      supportingUsers.add (id);
      supportingUsersChanged = true;
      }
   /**
    * Builds a new list that keeps only ids not equal to any id in ids, so every duplicate goes.
    * For example, [3, 5, 3, 7] minus [3] gives [5, 7]. A null list returns early and leaves the
    * flag unchanged.
    */
   public void removeFromSupportingUsers (ArrayList ids)
      {
      if (supportingUsers == null) return;
      ArrayList newList = new ArrayList (supportingUsers.size ());
      for (int i = 0; i < supportingUsers.size (); i++)
         {
         boolean matched = false;
         Integer id = (Integer) supportingUsers.get (i);
         for (int j = 0; matched == false && j < ids.size (); j++)
            {
            if (((Integer) ids.get (j)).equals (id))
               matched = true;
            }
         if (matched == false)
            newList.add (supportingUsers.get (i));
         }
      supportingUsers = newList;
      supportingUsersChanged = true;
      }
   /**
    * Wraps the single id in a list and reuses the list removal.
    */
   public void removeFromSupportingUsers (Integer id)
      {
      ArrayList ids = new ArrayList ();
      ids.add (id);
      removeFromSupportingUsers (ids);
      }
   public boolean getSupportingUsersChanged ()
      {
      return supportingUsersChanged;
      }

   /**
    * The only way the flag returns to false.
    */
   public void setSupportingUsersChanged (boolean val)
      {
      supportingUsersChanged = val;
      }

   /**
    * Reads the list through getSupportingUsers, so printing a choice also sets the changed flag.
    */
   public String toString ()
      {
      return
         "{PollChoice: " +
         "[Id - " + getId () + "] " +
         "[PollId - " + getPollId () + "] " +
         "[Text - " + getText () + "] " +
         "[ChoiceOrder - " + getChoiceOrder () + "] " +
         "[Votes - " + getVotes () + "] " +
         "[SupportingUsers - " + getSupportingUsers () + "] " +
         "}";
      }
   }
