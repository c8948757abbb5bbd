/*
 * Holds one comment row together with a separately managed list of participant project ids. The
 * ResultSet constructor reads eight columns by position and turns the submission time, stored as a
 * Long, into a Date. Most setters are public; only setRootCommentId is protected. A changed flag
 * tracks the participant list: it is set true by the getter and by each change to the list, and it
 * is read and reset through its own getter and setter. The add methods require the list to be set
 * first, while a remove on a null list does nothing.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/** Base class for the Comment object.
*/
public abstract class BaseComment implements Serializable
{

   /* Cached values */

   private Integer id;
   private Integer userId;
   private Integer parentCommentId;
   private Integer topicId;
   private String title;
   private String body;
   private Date submittedDate;
   private Integer rootCommentId;

   /**
    * The getter also sets this flag, because it hands out the list itself and the caller may edit
    * it without going through these methods.
    */
   private boolean participantProjectsChanged = false;
   /**
    * Null means the list was never set; the add methods refuse to work in this state.
    */
   private ArrayList participantProjects; /* List of participant project ids */


   /* Constructors */

   public BaseComment(ResultSet rs)
   throws OrbException
   {
      try {
         this.id = (Integer)rs.getObject(1);
         this.userId = (Integer)rs.getObject(2);
         this.parentCommentId = (Integer)rs.getObject(3);
         this.topicId = (Integer)rs.getObject(4);
         this.title = rs.getString(5);
         this.body = rs.getString(6);
         // Column 7 is read as milliseconds for Date(long); for example, 1000 becomes one second
         // after the epoch. A NULL stays null rather than becoming the epoch itself.
         Long d = (Long)rs.getObject(7);
         if (d == null) {
           this.submittedDate = null;
         } else {
            this.submittedDate = new Date(d.longValue());
         }
         this.rootCommentId = (Integer)rs.getObject(8);
      } catch (SQLException se) {
         throw DBBase.getOrbException(se);
      }
   }

   /**
    * Leaves every field null, including the participant list, so the add methods throw until
    * setParticipantProjects is called.
    */
   public BaseComment()
   {
   }

   /* Getters */

   public Integer getId()
   {
      return id;
   }

   public Integer getUserId()
   {
      return userId;
   }

   public Integer getParentCommentId()
   {
      return parentCommentId;
   }

   public Integer getTopicId()
   {
      return topicId;
   }

   public String getTitle()
   {
      return title;
   }

   public String getBody()
   {
      return body;
   }

   public Date getSubmittedDate()
   {
      return submittedDate;
   }

   public Integer getRootCommentId()
   {
      return rootCommentId;
   }

   /* Setters */

   public void setId(Integer val)
   {
      this.id = val;
   }

   public void setUserId(Integer val)
   {
      this.userId = val;
   }

   public void setParentCommentId(Integer val)
   {
      this.parentCommentId = val;
   }

   public void setTopicId(Integer val)
   {
      this.topicId = val;
   }

   public void setTitle(String val)
   {
      this.title = val;
   }

   public void setBody(String val)
   {
      this.body = val;
   }

   public void setSubmittedDate(Date val)
   {
      this.submittedDate = val;
   }

   protected void setRootCommentId(Integer val)
   {
      this.rootCommentId = val;
   }

   public ArrayList getParticipantProjects()
   {
      // Even a read marks the list as changed, because the returned reference is the live list.
      participantProjectsChanged = true;
      if (participantProjects == null) return null;
      return participantProjects;
   }

   public void setParticipantProjects(ArrayList ids)
   {
      // Stores the caller's list object, so later edits the caller makes to it show up here;
      // passing null returns the list to the unset state.
      this.participantProjects = ids;
      participantProjectsChanged = true;
   }

   public void addToParticipantProjects(ArrayList ids)
   {
      if (participantProjects == null) {
         // Fails with OrbParameterError instead of letting a null list cause a
         // NullPointerException.
         throw new OrbParameterError("participantProjects is null -- setAttachParticipantProjects or setParticipantProjects must be called first");
      }
      // Duplicate ids are kept; nothing here checks whether an id is already in the list.
      this.participantProjects.addAll(ids);
      participantProjectsChanged = true;
   }

   public void addToParticipantProjects(Integer id)
   {
      if (participantProjects == null) {
         throw new OrbParameterError("participantProjects is null -- setAttachParticipantProjects or setParticipantProjects must be called first");
      }
      this.participantProjects.add(id);
      participantProjectsChanged = true;
   }

   public void removeFromParticipantProjects(ArrayList ids)
   {
   	// With no list, this returns without changing the flag.
   	if (participantProjects == null) return;

    // Builds a new list instead of removing items in place, so the indexes do not shift during the
    // loop. Every occurrence is removed: [3,5,3,7] minus [3] gives [5,7]. A list fetched earlier
    // from the getter is no longer the one stored here.
    ArrayList newList = new ArrayList(participantProjects.size());

   	for (int i = 0; i < participantProjects.size(); i++) {
	    boolean match = false;
	    Integer testId = (Integer) participantProjects.get(i);

	 	for (int j = 0; !match && (j < ids.size()); j++) {
	 		// Matching uses equals, and the inner loop stops at the first match.
	 		if (((Integer)ids.get(j)).equals(testId)) {
	 		  match = true;
	 		}
	 	}

	 	if (!match) {
	 		newList.add(participantProjects.get(i));
	 	}
    }
    participantProjects = newList;

    participantProjectsChanged = true;
   }

   public void removeFromParticipantProjects(Integer id)
   {
      // Wraps the single id so the list version does the work.
      ArrayList ids = new ArrayList();
      ids.add(id);
      this.removeFromParticipantProjects(ids);
   }

   public boolean getParticipantProjectsChanged()
   {
      return participantProjectsChanged;
   }

   /**
    * This is the only way the flag returns to false; nothing else in this class clears it.
    */
   public void setParticipantProjectsChanged(boolean val)
   {
      this.participantProjectsChanged = val;
   }

   /* Utility methods */

   public String toString()
   {
      // Calling getParticipantProjects here sets the changed flag, so printing a comment marks its
      // participant list as changed.
      return new StringBuffer()
      .append("{Comment: ").append("[Id - ").append(getId()).append("] ")
      .append("[UserId - ").append(getUserId()).append("] ")
      .append("[ParentCommentId - ").append(getParentCommentId()).append("] ")
      .append("[TopicId - ").append(getTopicId()).append("] ")
      .append("[Title - ").append(getTitle()).append("] ")
      .append("[Body - ").append(getBody()).append("] ")
      .append("[SubmittedDate - ").append(getSubmittedDate()).append("] ")
      .append("[RootCommentId - ").append(getRootCommentId()).append("] ")
      .append("[ParticipantProjects - ").append(getParticipantProjects()).append("] ")
      .append("}").toString();
   }

}
