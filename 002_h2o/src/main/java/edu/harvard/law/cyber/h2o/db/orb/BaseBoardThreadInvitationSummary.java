/*
 * Holds one row of a pending board-thread invitation summary: the request, the thread and its
 * title, and the ids and names of the joining and issuing projects. The ResultSet constructor
 * fills all seven fields by column position 1 to 7, matching the select list built in
 * BaseBoardThreadInvitationSummaryQuery.getResults. The setters are protected rather than public,
 * so callers outside the package and its subclasses can read the values but not change them.
 * toString joins every value into one line for logging.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Base class for the BoardThreadInvitationSummary object.
*/
public abstract class BaseBoardThreadInvitationSummary implements Serializable
{

   /* Cached values */

   private Integer requestId;
   private Integer boardThreadId;
   private String boardThreadTitle;
   private Integer joinerProjectId;
   private Integer issuerProjectId;
   private CaseInsensitiveString joinerProjectName;
   private CaseInsensitiveString issuerProjectName;

   /* Constructors */

   public BaseBoardThreadInvitationSummary(ResultSet rs)
   throws OrbException
   {
      try {
         // getObject with an Integer cast keeps an SQL NULL as null, where getInt would turn it
         // into 0; the cast relies on the driver returning Integer for these integer columns.
         this.requestId = (Integer)rs.getObject(1);
         this.boardThreadId = (Integer)rs.getObject(2);
         this.boardThreadTitle = rs.getString(3);
         this.joinerProjectId = (Integer)rs.getObject(4);
         this.issuerProjectId = (Integer)rs.getObject(5);
         // The name is wrapped even when getString returns null, so after this constructor the
         // name field always holds a wrapper object, never a bare null.
         this.joinerProjectName = new CaseInsensitiveString(rs.getString(6));
         this.issuerProjectName = new CaseInsensitiveString(rs.getString(7));
      } catch (SQLException se) {
         // The SQLException is converted through DBBase so callers handle only OrbException.
         throw DBBase.getOrbException(se);
      }
   }

   /**
    * Leaves every field null; values can then only come from the protected setters.
    */
   public BaseBoardThreadInvitationSummary()
   {
   }

   /* Getters */

   public Integer getRequestId()
   {
      return requestId;
   }

   public Integer getBoardThreadId()
   {
      return boardThreadId;
   }

   public String getBoardThreadTitle()
   {
      return boardThreadTitle;
   }

   public Integer getJoinerProjectId()
   {
      return joinerProjectId;
   }

   public Integer getIssuerProjectId()
   {
      return issuerProjectId;
   }

   public CaseInsensitiveString getJoinerProjectName()
   {
      return joinerProjectName;
   }

   public CaseInsensitiveString getIssuerProjectName()
   {
      return issuerProjectName;
   }

   /* Setters */

   protected void setRequestId(Integer val)
   {
      this.requestId = val;
   }

   protected void setBoardThreadId(Integer val)
   {
      this.boardThreadId = val;
   }

   protected void setBoardThreadTitle(String val)
   {
      this.boardThreadTitle = val;
   }

   protected void setJoinerProjectId(Integer val)
   {
      this.joinerProjectId = val;
   }

   protected void setIssuerProjectId(Integer val)
   {
      this.issuerProjectId = val;
   }

   protected void setJoinerProjectName(CaseInsensitiveString val)
   {
      this.joinerProjectName = val;
   }

   protected void setIssuerProjectName(CaseInsensitiveString val)
   {
      this.issuerProjectName = val;
   }

   /* Utility methods */

   public String toString()
   {
      // Builds the text through the getters, so a subclass that overrides a getter changes the
      // output too; null values print as "null".
      return new StringBuffer()
      .append("{BoardThreadInvitationSummary: ").append("[RequestId - ").append(getRequestId()).append("] ")
      .append("[BoardThreadId - ").append(getBoardThreadId()).append("] ")
      .append("[BoardThreadTitle - ").append(getBoardThreadTitle()).append("] ")
      .append("[JoinerProjectId - ").append(getJoinerProjectId()).append("] ")
      .append("[IssuerProjectId - ").append(getIssuerProjectId()).append("] ")
      .append("[JoinerProjectName - ").append(getJoinerProjectName()).append("] ")
      .append("[IssuerProjectName - ").append(getIssuerProjectName()).append("] ")
      .append("}").toString();
   }

}
