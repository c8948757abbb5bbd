/*
 * Holds one posts row joined with its rounds row, as selected by BasePostSummaryQuery.getResults.
 * The ResultSet constructor reads the fourteen columns by position into the fields. The
 * no-argument constructor and the protected setters let subclasses fill the same fields
 * themselves. Public getters expose each value, and toString renders all of them for log output.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class is intended to represent a single post row
 * joined with its round from the rounds table.
 * To modify how PostSummary
 * behaves, don't change this class.
 * Instead, change the
 * edu.harvard.law.cyber.h2o.db.orb.PostSummary
 * class.
 */
public abstract class BasePostSummary implements Serializable {
  //// ********* Accessor Methods ********* ////


  private Integer postId;
  private Integer userId;
  private Integer parentPostId;
  private Integer roundId;
  private String title;
  private String body;
  /**
   * Kept as a Date, but the row carries it as a Long count of milliseconds, which the constructor
   * converts.
   */
  private Date submittedDate;
  private Integer postRating;
  private Integer postSelfRating;
  /**
   * This field and rotisserieId come from the joined rounds row (alias r); every other field comes
   * from the posts row (alias p).
   */
  private Integer roundOrder;
  private Integer rootPostId;
  private Integer rotisserieId;
  private Integer threadRatingTotal;
  private Integer threadCount;

  /**
   * Reads one row by column position, so the caller must already have moved rs onto a row, as
   * getList does with rs.next(). The select list in BasePostSummaryQuery.getResults must keep
   * exactly this column order. The trailing literal 1 in column 15 is never read.
   */
  public BasePostSummary(ResultSet rs) throws OrbException {
    try {
      // Each cast needs the driver to return an Integer or SQL NULL for that column; a NULL leaves
      // the field null rather than 0.
      this.postId = (Integer)rs.getObject(1);
      this.userId = (Integer)rs.getObject(2);
      this.parentPostId = (Integer)rs.getObject(3);
      this.roundId = (Integer)rs.getObject(4);
      this.title = rs.getString(5);
      this.body = rs.getString(6);
      // submitted_date holds milliseconds since the epoch, the same unit the query builder writes
      // through Date.getTime(); for example, 86400000 becomes a Date one day after the epoch.
      Long d = (Long)rs.getObject(7);
      // Without this check a NULL column would throw on longValue(); instead the date stays null.
      if(d == null) {
        this.submittedDate = null;
      }
      else {
        this.submittedDate = new Date(d.longValue());
      }
      this.postRating = (Integer)rs.getObject(8);
      this.postSelfRating = (Integer)rs.getObject(9);
      this.roundOrder = (Integer)rs.getObject(10);
      this.rootPostId = (Integer)rs.getObject(11);
      this.rotisserieId = (Integer)rs.getObject(12);
      this.threadRatingTotal = (Integer)rs.getObject(13);
      this.threadCount = (Integer)rs.getObject(14);
    }
    catch (SQLException e) {
      // A SQLException from any read is rethrown as the OrbException built by
      // DBBase.getOrbException, so a half-read row never yields an object.
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Leaves every field null until a subclass fills it through the protected setters.
   */
  public BasePostSummary() {
    //Nothing to do here...
  }

  public Integer getPostId() {
    return this.postId;
  }
  /**
   * The setters are protected, so code outside the subclasses and this package can only read a
   * summary once it is built.
   */
  protected void setPostId(Integer val) {
    this.postId = val;
  }
  public Integer getUserId() {
    return this.userId;
  }
  protected void setUserId(Integer val) {
    this.userId = val;
  }
  public Integer getParentPostId() {
    return this.parentPostId;
  }
  protected void setParentPostId(Integer val) {
    this.parentPostId = val;
  }
  public Integer getRoundId() {
    return this.roundId;
  }
  protected void setRoundId(Integer val) {
    this.roundId = val;
  }
  public String getTitle() {
    return this.title;
  }
  protected void setTitle(String val) {
    this.title = val;
  }
  public String getBody() {
    return this.body;
  }
  protected void setBody(String val) {
    this.body = val;
  }
  public Date getSubmittedDate() {
    return this.submittedDate;
  }
  protected void setSubmittedDate(Date val) {
    this.submittedDate = val;
  }
  public Integer getPostRating() {
    return this.postRating;
  }
  protected void setPostRating(Integer val) {
    this.postRating = val;
  }
  public Integer getPostSelfRating() {
    return this.postSelfRating;
  }
  protected void setPostSelfRating(Integer val) {
    this.postSelfRating = val;
  }
  public Integer getRoundOrder() {
    return this.roundOrder;
  }
  protected void setRoundOrder(Integer val) {
    this.roundOrder = val;
  }
  public Integer getRootPostId() {
    return this.rootPostId;
  }
  protected void setRootPostId(Integer val) {
    this.rootPostId = val;
  }
  public Integer getRotisserieId() {
    return this.rotisserieId;
  }
  protected void setRotisserieId(Integer val) {
    this.rotisserieId = val;
  }
  public Integer getThreadRatingTotal() {
    return this.threadRatingTotal;
  }
  protected void setThreadRatingTotal(Integer val) {
    this.threadRatingTotal = val;
  }
  public Integer getThreadCount() {
    return this.threadCount;
  }
  protected void setThreadCount(Integer val) {
    this.threadCount = val;
  }


  //// ********* Conversion Methods ********* ////


  /**
   * Return a text description of the data contained in this object.
   * This is
   * generally intended for text/log type output.
   * @return A text description of this object.
   */
  public String toString() {
    // Builds the text through the getters, so a subclass that overrides one also changes this
    // output. A null field prints as null, and the date prints through Date.toString().
    return new StringBuffer()
               .append("{PostSummary: ")
               .append("[PostId - ")
               .append(getPostId())
               .append("] ")
               .append("[UserId - ")
               .append(getUserId())
               .append("] ")
               .append("[ParentPostId - ")
               .append(getParentPostId())
               .append("] ")
               .append("[RoundId - ")
               .append(getRoundId())
               .append("] ")
               .append("[Title - ")
               .append(getTitle())
               .append("] ")
               .append("[Body - ")
               .append(getBody())
               .append("] ")
               .append("[SubmittedDate - ")
               .append(getSubmittedDate())
               .append("] ")
               .append("[PostRating - ")
               .append(getPostRating())
               .append("] ")
               .append("[PostSelfRating - ")
               .append(getPostSelfRating())
               .append("] ")
               .append("[RoundOrder - ")
               .append(getRoundOrder())
               .append("] ")
               .append("[RootPostId - ")
               .append(getRootPostId())
               .append("] ")
               .append("[RotisserieId - ")
               .append(getRotisserieId())
               .append("] ")
               .append("[ThreadRatingTotal - ")
               .append(getThreadRatingTotal())
               .append("] ")
               .append("[ThreadCount - ")
               .append(getThreadCount())
               .append("] ")
               .append("}")
               .toString();
  }
}
