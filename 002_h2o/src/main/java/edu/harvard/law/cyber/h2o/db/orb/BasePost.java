/*
 * Holds one post row in nullable wrapper fields with getters and setters, and can be built
 * directly from a JDBC result set. The ResultSet constructor reads columns 1 to 13 by position.
 * The select that produces the row must therefore follow this order: id, user, parent post, round,
 * title, body, submitted date, rating, self rating, root post, thread rating total, thread count,
 * comment flag. The root post id, thread rating total and thread count have protected setters, so
 * only subclasses or code in this package can change them.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BasePost implements Serializable {

  /**
   * Each column object is cast straight to its field's wrapper type, so SQL NULL stays null, but a
   * driver returning a different class throws ClassCastException rather than OrbException. Only
   * SQLException is converted through DBBase.getOrbException.
   */
  public BasePost(ResultSet rs) throws OrbException {

    try {
      this.id = (Integer)rs.getObject(1);
      this.userId = (Integer)rs.getObject(2);
      this.parentPostId = (Integer)rs.getObject(3);
      this.roundId = (Integer)rs.getObject(4);
      this.title = rs.getString(5);
      this.body = rs.getString(6);
      // The date column is read as a Long count of milliseconds; for example 0 becomes the epoch,
      // and null stays null.
      Long d = (Long)rs.getObject(7);
      if(d == null) {
        this.submittedDate = null;
      } else {
        this.submittedDate = new Date(d.longValue());
      }
      this.rating = (Integer)rs.getObject(8);
      this.selfRating = (Integer)rs.getObject(9);
      this.rootPostId = (Integer)rs.getObject(10);
      this.threadRatingTotal = (Integer)rs.getObject(11);
      this.threadCount = (Integer)rs.getObject(12);
      this.comment = (Boolean)rs.getObject(13);
    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Leaves every field null, for objects built in code before they are stored.
   */
  public BasePost() {
  }

  private Integer id;

  public Integer getId() {
    return this.id;
  }

  public void setId(Integer val) {
    this.id = val;
  }

  private Integer userId;

  public Integer getUserId() {
    return this.userId;
  }

  public void setUserId(Integer val) {
    this.userId = val;
  }

  private Integer parentPostId;

  public Integer getParentPostId() {
    return this.parentPostId;
  }

  public void setParentPostId(Integer val) {
    this.parentPostId = val;
  }

  private Integer roundId;

  public Integer getRoundId() {
    return this.roundId;
  }

  public void setRoundId(Integer val) {
    this.roundId = val;
  }

  private String title;

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String val) {
    this.title = val;
  }

  private String body;

  public String getBody() {
    return this.body;
  }

  public void setBody(String val) {
    this.body = val;
  }

  private Date submittedDate;

  public Date getSubmittedDate() {
    return this.submittedDate;
  }

  public void setSubmittedDate(Date val) {
    this.submittedDate = val;
  }

  private Integer rating;

  public Integer getRating() {
    return this.rating;
  }

  public void setRating(Integer val) {
    this.rating = val;
  }

  private Integer selfRating;

  public Integer getSelfRating() {
    return this.selfRating;
  }

  public void setSelfRating(Integer val) {
    this.selfRating = val;
  }

  private Integer rootPostId;

  public Integer getRootPostId() {
    return this.rootPostId;
  }

  protected void setRootPostId(Integer val) {
    this.rootPostId = val;
  }

  private Integer threadRatingTotal;

  public Integer getThreadRatingTotal() {
    return this.threadRatingTotal;
  }

  protected void setThreadRatingTotal(Integer val) {
    this.threadRatingTotal = val;
  }

  private Integer threadCount;

  public Integer getThreadCount() {
    return this.threadCount;
  }

  protected void setThreadCount(Integer val) {
    this.threadCount = val;
  }

  private Boolean comment;

  public Boolean getComment() {
    return this.comment;
  }

  public void setComment(Boolean val) {
    this.comment = val;
  }

  /**
   * Lists every field in declaration order, including the full body text.
   */
  public String toString() {
    return "{Post: " +
      "[Id - " + getId() + "] " +
      "[UserId - " + getUserId() + "] " +
      "[ParentPostId - " + getParentPostId() + "] " +
      "[RoundId - " + getRoundId() + "] " +
      "[Title - " + getTitle() + "] " +
      "[Body - " + getBody() + "] " +
      "[SubmittedDate - " + getSubmittedDate() + "] " +
      "[Rating - " + getRating() + "] " +
      "[SelfRating - " + getSelfRating() + "] " +
      "[RootPostId - " + getRootPostId() + "] " +
      "[ThreadRatingTotal - " + getThreadRatingTotal() + "] " +
      "[ThreadCount - " + getThreadCount() + "] " +
      "[Comment - " + getComment() + "] " +
      "}";
  }
} // end class BasePost
