package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class returns information about rotisserie from the database.
 */
public abstract class BaseViewRotisserieSummary implements Serializable {
  /**
   * Rotisserie name
   */
  private CaseInsensitiveString rotisserieName;
  /**
   * rotisseries_id
   */
  private Integer rotisserieId;
  /**
   * rotisserie start date
   */
  private java.util.Date startDate;
  /**
   * use ratings for each comment
   */
  private Boolean useRatings;
  /**
   * use comments for each rating
   */
  private Boolean useComments;
  /**
   * final rating has been routed to project owner
   */
  private Boolean finalRatingRouted;
  /**
   * final rating routed date
   */
  private java.util.Date finalRatingDate;
  /**
   * whether or not rotisserie is completed
   */
  private Boolean completed;
  /**
   * topic id
   */
  private Integer topicId;
  /**
   * topic name
   */
  private CaseInsensitiveString topicName;
  /**
   * topic start date
   */
  private java.util.Date topicStartDate;
  /**
   * project id
   */
  private Integer projectId;
  /**
   * project name
   */
  private CaseInsensitiveString projectName;
  /**
   * project start date
   */
  private java.util.Date projectStartDate;
  /**
   * project owner id
   */
  private Integer ownerUserId;
  /**
   * project owner name
   */
  private CaseInsensitiveString ownerName;
  /**
   * current round id
   */
  private Integer currentRoundId;
  /**
   * initial question at the start of the rotisserie
   */
  private String initialQuestion;
  /**
   * the round due date for the current round
   */
  private java.util.Date roundDueDate;
  /**
   * the round collect date for the current round
   */
  private java.util.Date roundCollectDate;
  /**
   * the round order for the current round
   */
  private Integer roundOrder;

  /**
   * Constructor that creates an instance using the data from the
   * current result set row.
   * @param rs the result set
   */
  public BaseViewRotisserieSummary(ResultSet rs) throws OrbException {
    try {
      // Columns are read by position, starting at 1 as JDBC requires. The order must match the
      // select list in BaseViewRotisserieSummaryQuery exactly. Twenty-one columns are read, and
      // the trailing constant 1 in column 22 is never read.
      int colNum = 1;
      // The field always holds a new CaseInsensitiveString, even when the column is null.
      rotisserieName = new CaseInsensitiveString(rs.getString(colNum++));
      // Each cast assumes the driver returns exactly this wrapper type for the column. Any other
      // type throws ClassCastException, which the SQLException handler does not catch.
      rotisserieId = (Integer) rs.getObject(colNum++);
      // Dates are stored as millisecond counts and read as Long. For example, 86400000 becomes one
      // day after the epoch. A null column leaves the Date null.
      Long d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        startDate = null;
      } else {
        startDate = new Date(d.longValue());
      }
      // The Boolean fields stay null when their columns are null, so callers must not unbox them
      // blindly.
      useRatings = (Boolean) rs.getObject(colNum++);
      useComments = (Boolean) rs.getObject(colNum++);
      finalRatingRouted = (Boolean) rs.getObject(colNum++);
      // d is reused for every date column, so each one is tested for null on its own.
      d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        finalRatingDate = null;
      } else {
        finalRatingDate = new Date(d.longValue());
      }
      completed = (Boolean) rs.getObject(colNum++);
      topicId = (Integer) rs.getObject(colNum++);
      topicName = new CaseInsensitiveString(rs.getString(colNum++));
      d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        topicStartDate = null;
      } else {
        topicStartDate = new Date(d.longValue());
      }
      projectId = (Integer) rs.getObject(colNum++);
      projectName = new CaseInsensitiveString(rs.getString(colNum++));
      d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        projectStartDate = null;
      } else {
        projectStartDate = new Date(d.longValue());
      }
      // This is usr.users_id, the project owner reached through proj.owner_users_id, not the user
      // viewing the data.
      ownerUserId = (Integer) rs.getObject(colNum++);
      ownerName = new CaseInsensitiveString(rs.getString(colNum++));
      currentRoundId = (Integer) rs.getObject(colNum++);
      // The question comes from the first round, the one with round_order 0, not from the current
      // round.
      initialQuestion = rs.getString(colNum++);
      // The last three columns come from the left-outer-joined current round. They are null when
      // the rotisserie has no matching current round.
      d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        roundDueDate = null;
      } else {
        roundDueDate = new Date(d.longValue());
      }
      d = ((Long)rs.getObject(colNum++));
      if (d == null) {
        roundCollectDate = null;
      } else {
        roundCollectDate = new Date(d.longValue());
      }
      roundOrder = (Integer) rs.getObject(colNum++);
    } catch (SQLException e) {
      // SQL errors are rethrown as OrbException through DBBase.getOrbException.
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Constructor that creates an empty object
   */
  public BaseViewRotisserieSummary() {
  }

//******** Public getters *********

  /**
   * returns Rotisserie name
   */
  public CaseInsensitiveString getRotisserieName(){
    return rotisserieName;
  }
  /**
   * sets Rotisserie name
   */
  protected void setRotisserieName(CaseInsensitiveString val) {
    // The setters are protected, so outside this package hierarchy only subclasses can change a
    // summary after it is built.
    rotisserieName = val;
  }

  /**
   * returns rotisseries_id
   */
  public Integer getRotisserieId(){
    return rotisserieId;
  }
  /**
   * sets rotisseries_id
   */
  protected void setRotisserieId(Integer val) {
    rotisserieId = val;
  }

  /**
   * returns rotisserie start date
   */
  public java.util.Date getStartDate(){
    return startDate;
  }
  /**
   * sets rotisserie start date
   */
  protected void setStartDate(java.util.Date val) {
    startDate = val;
  }

  /**
   * returns use ratings for each comment
   */
  public Boolean getUseRatings(){
    return useRatings;
  }
  /**
   * sets use ratings for each comment
   */
  protected void setUseRatings(Boolean val) {
    useRatings = val;
  }

  /**
   * returns use comments for each rating
   */
  public Boolean getUseComments(){
    return useComments;
  }
  /**
   * sets use comments for each rating
   */
  protected void setUseComments(Boolean val) {
    useComments = val;
  }

  /**
   * returns final rating has been routed to project owner
   */
  public Boolean getFinalRatingRouted(){
    return finalRatingRouted;
  }
  /**
   * sets final rating has been routed to project owner
   */
  protected void setFinalRatingRouted(Boolean val) {
    finalRatingRouted = val;
  }

  /**
   * returns final rating routed date
   */
  public java.util.Date getFinalRatingDate(){
    return finalRatingDate;
  }
  /**
   * sets final rating routed date
   */
  protected void setFinalRatingDate(java.util.Date val) {
    finalRatingDate = val;
  }

  /**
   * returns whether or not rotisserie is completed
   */
  public Boolean getCompleted(){
    return completed;
  }
  /**
   * sets whether or not rotisserie is completed
   */
  protected void setCompleted(Boolean val) {
    completed = val;
  }

  /**
   * returns topic id
   */
  public Integer getTopicId(){
    return topicId;
  }
  /**
   * sets topic id
   */
  protected void setTopicId(Integer val) {
    topicId = val;
  }

  /**
   * returns topic name
   */
  public CaseInsensitiveString getTopicName(){
    return topicName;
  }
  /**
   * sets topic name
   */
  protected void setTopicName(CaseInsensitiveString val) {
    topicName = val;
  }

  /**
   * returns topic start date
   */
  public java.util.Date getTopicStartDate(){
    return topicStartDate;
  }
  /**
   * sets topic start date
   */
  protected void setTopicStartDate(java.util.Date val) {
    topicStartDate = val;
  }

  /**
   * returns project id
   */
  public Integer getProjectId(){
    return projectId;
  }
  /**
   * sets project id
   */
  protected void setProjectId(Integer val) {
    projectId = val;
  }

  /**
   * returns project name
   */
  public CaseInsensitiveString getProjectName(){
    return projectName;
  }
  /**
   * sets project name
   */
  protected void setProjectName(CaseInsensitiveString val) {
    projectName = val;
  }

  /**
   * returns project start date
   */
  public java.util.Date getProjectStartDate(){
    return projectStartDate;
  }
  /**
   * sets project start date
   */
  protected void setProjectStartDate(java.util.Date val) {
    projectStartDate = val;
  }

  /**
   * returns project owner id
   */
  public Integer getOwnerUserId(){
    return ownerUserId;
  }
  /**
   * sets project owner id
   */
  protected void setOwnerUserId(Integer val) {
    ownerUserId = val;
  }

  /**
   * returns project owner name
   */
  public CaseInsensitiveString getOwnerName(){
    return ownerName;
  }
  /**
   * sets project owner name
   */
  protected void setOwnerName(CaseInsensitiveString val) {
    ownerName = val;
  }

  /**
   * returns current round id
   */
  public Integer getCurrentRoundId(){
    return currentRoundId;
  }
  /**
   * sets current round id
   */
  protected void setCurrentRoundId(Integer val) {
    currentRoundId = val;
  }

  /**
   * returns initial question at the start of the rotisserie
   */
  public String getInitialQuestion(){
    return initialQuestion;
  }
  /**
   * sets initial question at the start of the rotisserie
   */
  protected void setInitialQuestion(String val) {
    initialQuestion = val;
  }

  /**
   * returns the round due date for the current round
   */
  public java.util.Date getRoundDueDate(){
    return roundDueDate;
  }
  /**
   * sets the round due date for the current round
   */
  protected void setRoundDueDate(java.util.Date val) {
    roundDueDate = val;
  }

  /**
   * returns the round collect date for the current round
   */
  public java.util.Date getRoundCollectDate(){
    return roundCollectDate;
  }
  /**
   * sets the round collect date for the current round
   */
  protected void setRoundCollectDate(java.util.Date val) {
    roundCollectDate = val;
  }

  /**
   * returns the round order for the current round
   */
  public Integer getRoundOrder(){
    return roundOrder;
  }
  /**
   * sets the round order for the current round
   */
  protected void setRoundOrder(Integer val) {
    roundOrder = val;
  }

  /**
   * returns a String representation of an object.
   */
  public String toString(){
    // This goes through the getters, so subclass overrides show up here. Null fields print as
    // "null", and dates print through Date.toString.
    return "{ViewRotisserieSummary: "
           + "[RotisserieName - " + getRotisserieName() + "] "
           + "[RotisserieId - " + getRotisserieId() + "] "
           + "[StartDate - " + getStartDate() + "] "
           + "[UseRatings - " + getUseRatings() + "] "
           + "[UseComments - " + getUseComments() + "] "
           + "[FinalRatingRouted - " + getFinalRatingRouted() + "] "
           + "[FinalRatingDate - " + getFinalRatingDate() + "] "
           + "[Completed - " + getCompleted() + "] "
           + "[TopicId - " + getTopicId() + "] "
           + "[TopicName - " + getTopicName() + "] "
           + "[TopicStartDate - " + getTopicStartDate() + "] "
           + "[ProjectId - " + getProjectId() + "] "
           + "[ProjectName - " + getProjectName() + "] "
           + "[ProjectStartDate - " + getProjectStartDate() + "] "
           + "[OwnerUserId - " + getOwnerUserId() + "] "
           + "[OwnerName - " + getOwnerName() + "] "
           + "[CurrentRoundId - " + getCurrentRoundId() + "] "
           + "[InitialQuestion - " + getInitialQuestion() + "] "
           + "[RoundDueDate - " + getRoundDueDate() + "] "
           + "[RoundCollectDate - " + getRoundCollectDate() + "] "
           + "[RoundOrder - " + getRoundOrder() + "] "
           + "}";
  }
}
