/*
 * Holds one rotisserie summary row: the rotisserie's name, id and start date, plus its topic,
 * project and owning user. The ResultSet constructor fills every field by column position and
 * converts the three date columns from millisecond Long values into Date objects. The no-argument
 * constructor leaves all fields null, for subclasses to fill through the protected setters.
 * Getters expose the values, and toString prints all of them.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Represents a record in the DB.
 */
public abstract class BaseRotisserieSummary implements Serializable {

  private CaseInsensitiveString name;
  private Integer rotisserieId;
  private java.util.Date startDate;
  private Integer topicId;
  private CaseInsensitiveString topicName;
  private java.util.Date topicStartDate;
  private Integer projectId;
  private CaseInsensitiveString projectName;
  private java.util.Date projectStartDate;
  private Integer ownerUserId;
  private CaseInsensitiveString ownerName;

  /**
   * Columns 1 to 11 are read by position, so their order must match the select list that produced
   * rs: name, rotisserie id and start date, then the same triple for topic and for project, then
   * owner id and name. The casts require the driver to return Integer and Long objects; any other
   * type raises ClassCastException.
   */
  public BaseRotisserieSummary(ResultSet rs) throws OrbException {
    try {
      name = new CaseInsensitiveString(rs.getString(1));
      rotisserieId = (Integer)rs.getObject(2);
      // Dates arrive as millisecond Longs, e.g. 86400000 becomes a Date one day after the epoch. A
      // SQL null stays a null Date rather than becoming the epoch.
      Long longVal = (Long)rs.getObject(3);
      if (longVal == null) {
        startDate = null;
      }
      else {
        startDate = new Date(longVal.longValue());
      }
      topicId = (Integer)rs.getObject(4);
      topicName = new CaseInsensitiveString(rs.getString(5));
      // longVal is reused for each date column, and each read overwrites it before the null check.
      longVal = (Long)rs.getObject(6);
      if (longVal == null) {
        topicStartDate = null;
      }
      else {
        topicStartDate = new Date(longVal.longValue());
      }
      projectId = (Integer)rs.getObject(7);
      projectName = new CaseInsensitiveString(rs.getString(8));
      longVal = (Long)rs.getObject(9);
      if (longVal == null) {
        projectStartDate = null;
      }
      else {
        projectStartDate = new Date(longVal.longValue());
      }
      ownerUserId = (Integer)rs.getObject(10);
      ownerName = new CaseInsensitiveString(rs.getString(11));
    } catch (SQLException sqlExc) {
      // An SQLException from any column read is rethrown as an OrbException, so callers handle a
      // single exception type.
      throw DBBase.getOrbException(sqlExc);
    }

  }

  /**
   * Every field stays null here; values come only from the protected setters.
   */
  public BaseRotisserieSummary() {
  }

  public CaseInsensitiveString getName() {
    return name;
  }
  protected void setName(CaseInsensitiveString val) {
    name = val;
  }

  public Integer getRotisserieId() {
    return rotisserieId;
  }
  protected void setRotisserieId(Integer val) {
    rotisserieId = val;
  }

  public java.util.Date getStartDate() {
    return startDate;
  }
  protected void setStartDate(java.util.Date val) {
    startDate = val;
  }

  public Integer getTopicId() {
    return topicId;
  }
  protected void setTopicId(Integer val) {
    topicId = val;
  }

  public CaseInsensitiveString getTopicName() {
    return topicName;
  }
  protected void setTopicName(CaseInsensitiveString val) {
    topicName = val;
  }

   public java.util.Date getTopicStartDate() {
    return topicStartDate;
  }
  protected void setTopicStartDate(java.util.Date val) {
    topicStartDate = val;
  }

  public Integer getProjectId() {
    return projectId;
  }
  protected void setProjectId(Integer val) {
    projectId = val;
  }

  public CaseInsensitiveString getProjectName() {
    return projectName;
  }
  protected void setProjectName(CaseInsensitiveString val) {
    projectName = val;
  }

   public java.util.Date getProjectStartDate() {
    return projectStartDate;
  }
  protected void setProjectStartDate(java.util.Date val) {
    projectStartDate = val;
  }

  public Integer getOwnerUserId() {
    return ownerUserId;
  }
  protected void setOwnerUserId(Integer val) {
    ownerUserId = val;
  }

  public CaseInsensitiveString getOwnerName() {
    return ownerName;
  }
  protected void setOwnerName(CaseInsensitiveString val) {
    ownerName = val;
  }

  /**
   * The getters are called instead of the fields, so a subclass that overrides a getter changes
   * what is printed. Null fields print as null.
   */
  public String toString() {
    return "{RotisserieSummary: "
        + "[Name - "+getName()+"] "
        + "[RotisserieId - "+getRotisserieId()+"] "
        + "[StartDate - "+getStartDate()+"] "
        + "[TopicId - "+getTopicId()+"] "
        + "[TopicName - "+getTopicName()+"] "
        + "[TopicStartDate - "+getTopicStartDate ()+"] "
        + "[ProjectId - "+getProjectId()+"] "
        + "[ProjectName - "+getProjectName()+"] "
        + "[ProjectStartDate - "+getProjectStartDate()+"] "
        + "[OwnerUserId - "+getOwnerUserId()+"] "
        + "[OwnerName - "+getOwnerName()+"] "
        +"}";
  }

}
