/*
 * Holds one topic row as a serializable object that subclasses extend. The ResultSet constructor
 * fills all six fields from the current row, turning stored millisecond counts into Dates and any
 * SQLException into an OrbException. The no-argument constructor plus setters build a topic by
 * hand, and toString prints every field.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseTopic implements Serializable  {
  private Integer id;
  private CaseInsensitiveString name;
  private Date startDate;
  private Integer projectId;
  private Date endDate;
  private String description;

  /**
   * Columns are read by position, so the query must select id, name, start date, project id, end
   * date and description in that order; a column of another Java type makes a cast throw
   * ClassCastException, which this catch does not handle.
   */
  public BaseTopic(ResultSet rs) throws OrbException {
    try {
      id = (Integer)rs.getObject(1);
      name = new CaseInsensitiveString(rs.getString(2));
      // Dates are stored as Long milliseconds since the epoch, so 0 becomes 1970-01-01 UTC, while
      // an SQL null leaves the field null.
      Long time = (Long)rs.getObject(3);
      if( time == null ) {
        startDate = null;
      }else {
        startDate =new Date(time.longValue());
      }
      projectId = (Integer)rs.getObject(4);
      time = (Long)rs.getObject(5);
      if( time == null ) {
        endDate = null;
      }else {
        endDate =new Date(time.longValue());
      }
      description = rs.getString(6);
    }catch(SQLException e){
      throw DBBase.getOrbException(e);
    }

  }

  public BaseTopic() {
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer val) {
    this.id = val;
  }

  public CaseInsensitiveString getName() {
    return name;
  }

  public void setName(CaseInsensitiveString val) {
    this.name = val;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date val) {
    this.startDate = val;
  }

  public Integer getProjectId() {
    return projectId;
  }

  public void setProjectId(Integer val) {
    this.projectId = val;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date val) {
    this.endDate = val;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String val) {
    this.description = val;
  }



  public String toString() {
      return "{Topic: [Id - " + getId() + "] "
        + "[Name - " + getName() + "] "
        + "[StartDate - " + getStartDate() + "] "
        + "[ProjectId - " + getProjectId() + "] "
        + "[EndDate - " + getEndDate() + "] "
        + "[Description - " + getDescription() + "] "
        + "}";
  }
}
