/*
 * Holds one row of a per-project participant tally. The ResultSet constructor reads the project ID
 * from column 1 and the count from column 2 by position; getters expose both, and the setters are
 * protected, so only subclasses and classes in this package can change them.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generated abstract base class for ProjectParticipantCount object.<br><br>
 *
 */
public abstract class BaseProjectParticipantCount implements Serializable {

  // default constructor
  public BaseProjectParticipantCount() {
  }

  
  // constructor
  public BaseProjectParticipantCount(ResultSet rs)
    throws OrbException
  {
    try {
      this.projectId = (Integer)rs.getObject(1);
      // The count is cast to Long, so the feeding query must return a value the driver maps to
      // Long, such as a SQL count; the query's third column is not read here.
      this.numParticipants = (Long)rs.getObject(2);
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  //
  // properties
  //

  /**
  * projectId property
  *
  */
  public Integer getProjectId() { 
    return this.projectId;
  }

  protected void setProjectId(Integer val) { 
    this.projectId = val;
  }



  /**
  * numParticipants property
  *
  */
  public Long getNumParticipants() { 
    return this.numParticipants;
  }

  protected void setNumParticipants(Long val) { 
    this.numParticipants = val;
  }



  //
  // data members
  //
  private Integer projectId;
  private Long numParticipants;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{ProjectParticipantCount: ");

    sb.append("[ProjectId - ").append(getProjectId()).append("] ");
    sb.append("[NumParticipants - ").append(getNumParticipants()).append("] ");

    sb.append("}");
    return sb.toString();
  }

}
