/*
 * Holds one row of a user's per-project preferences as a mutable bean. The ResultSet constructor
 * reads id, project ID, user ID and the two Boolean flags for boards and rotisseries from columns
 * 1 to 5 by position, and plain getters and setters expose each field. toString prints every field
 * for logging.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generated abstract base class for ProjectParticipantPreferences object.<br><br>
 *
 */
public abstract class BaseProjectParticipantPreferences implements Serializable {

  // default constructor
  public BaseProjectParticipantPreferences() {
  }

  
  // constructor
  public BaseProjectParticipantPreferences(ResultSet rs)
    throws OrbException
  {
    // Column order here must match the select that feeds this constructor. Each cast needs the
    // driver to return Integer or Boolean, and a SQL null leaves the field null rather than false
    // or zero; any SQLException is rethrown as an OrbException by DBBase.
    try {
      this.id = (Integer)rs.getObject(1);
      this.projectId = (Integer)rs.getObject(2);
      this.userId = (Integer)rs.getObject(3);
      this.boards = (Boolean)rs.getObject(4);
      this.rotisseries = (Boolean)rs.getObject(5);
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  //
  // properties
  //

  /**
  * id property
  *
  */
  public Integer getId() { 
    return this.id;
  }

  public void setId(Integer val) { 
    this.id = val;
  }



  /**
  * projectId property
  *
  */
  public Integer getProjectId() { 
    return this.projectId;
  }

  public void setProjectId(Integer val) { 
    this.projectId = val;
  }



  /**
  * userId property
  *
  */
  public Integer getUserId() { 
    return this.userId;
  }

  public void setUserId(Integer val) { 
    this.userId = val;
  }



  /**
  * boards property
  *
  */
  public Boolean getBoards() { 
    return this.boards;
  }

  public void setBoards(Boolean val) { 
    this.boards = val;
  }



  /**
  * rotisseries property
  *
  */
  public Boolean getRotisseries() { 
    return this.rotisseries;
  }

  public void setRotisseries(Boolean val) { 
    this.rotisseries = val;
  }



  //
  // data members
  //
  private Integer id;
  private Integer projectId;
  private Integer userId;
  private Boolean boards;
  private Boolean rotisseries;

  /**
   * Fields appear in declaration order, with null printed as the text null.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{ProjectParticipantPreferences: ");

    sb.append("[Id - ").append(getId()).append("] ");
    sb.append("[ProjectId - ").append(getProjectId()).append("] ");
    sb.append("[UserId - ").append(getUserId()).append("] ");
    sb.append("[Boards - ").append(getBoards()).append("] ");
    sb.append("[Rotisseries - ").append(getRotisseries()).append("] ");

    sb.append("}");
    return sb.toString();
  }

}
