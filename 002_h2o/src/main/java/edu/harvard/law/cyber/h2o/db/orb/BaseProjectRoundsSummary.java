/*
 * Holds one summary row for a rotisserie and its project: the two ids, the round count, the
 * current round, completion, and three display settings. Values arrive either from a JDBC result
 * row or through protected setters used by subclasses. The ResultSet constructor reads columns by
 * position, so the select list that produces the row must keep this order.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseProjectRoundsSummary implements Serializable {

  // Object properties
  private Integer projectId;
  private Integer rotisserieId;
  private Long numRounds;
  private Integer currentRound;
  private Boolean isCompleted;
  private Integer messageBoardVisibility;
  private Integer rotisserieVisibility;
  private Boolean systemShow;

  /**
   * Reads columns 1 to 8 by position and casts each object. SQL NULL comes back as null and casts
   * without error, but a value whose driver type differs from the cast, such as a count that is
   * not a Long, throws ClassCastException. Any ninth column is ignored.
   */
  public BaseProjectRoundsSummary(ResultSet rs) throws OrbException {
    try {

      projectId = (Integer)rs.getObject(1);

      rotisserieId = (Integer)rs.getObject(2);

      numRounds = (Long)rs.getObject(3);

      currentRound = (Integer)rs.getObject(4);

      isCompleted = (Boolean)rs.getObject(5);

      messageBoardVisibility = (Integer)rs.getObject(6);

      rotisserieVisibility = (Integer)rs.getObject(7);

      systemShow = (Boolean)rs.getObject(8);

    } catch (SQLException e) {
      // The JDBC failure is turned into the ORM's OrbException through DBBase, so callers deal
      // with a single exception type.
      throw DBBase.getOrbException(e);
    }
  }

  // Public Methods

  public BaseProjectRoundsSummary() {
  }

  public Integer getProjectId() {

    return projectId;
  }

  protected void setProjectId(Integer val) {

    projectId = val;

  }

  public Integer getRotisserieId() {

    return rotisserieId;
  }

  protected void setRotisserieId(Integer val) {

    rotisserieId = val;

  }

  public Long getNumRounds() {
    return numRounds;
  }

  protected void setNumRounds(Long val) {
    numRounds = val;
  }

  public Integer getCurrentRound() {
    return currentRound;
  }

  protected void setCurrentRound(Integer val) {
    currentRound = val;
  }

  public Boolean getIsCompleted() {

    return isCompleted;
  }

  protected void setIsCompleted(Boolean val) {

    isCompleted = val;

  }

  public Integer getMessageBoardVisibility() {

    return messageBoardVisibility;
  }

  protected void setMessageBoardVisibility(Integer val) {

    messageBoardVisibility = val;

  }

  public Integer getRotisserieVisibility() {

    return rotisserieVisibility;
  }

  protected void setRotisserieVisibility(Integer val) {

    rotisserieVisibility = val;

  }

  public Boolean getSystemShow() {

    return systemShow;
  }

  protected void setSystemShow(Boolean val) {

    systemShow = val;

  }

  public String toString() {

    // Builds the text through the public getters rather than the fields, so any subclass override
    // of a getter shows up here.
    return new StringBuffer().append("{ProjectRoundsSummary: ").append("[ProjectId - ").append(getProjectId()).append("] ").append("[RotisserieId - ").append(getRotisserieId()).append("] ").append("[NumRounds - ").append(getNumRounds()).append("] ").append("[CurrentRound - ").append(getCurrentRound()).append("] ").append("[IsCompleted - ").append(getIsCompleted()).append("] ").append("[MessageBoardVisibility - ").append(getMessageBoardVisibility()).append("] ").append("[RotisserieVisibility - ").append(getRotisserieVisibility()).append("] ").append("[SystemShow - ").append(getSystemShow()).append("] ").append("}").toString();

  }
}
