/*
 * Holds one row of the assignment summary query as a serializable value object. The ResultSet
 * constructor copies 31 positional columns of the current row into fields. Public getters expose
 * those fields, and protected setters let subclasses or package code change them. The query class
 * in this package builds a select whose column order matches the indexes read here. It creates one
 * AssignmentSummary per row as it advances the ResultSet, then closes the statement, so this
 * constructor reads only the current row. Dates arrive as epoch-millisecond longs, and most name
 * columns are wrapped in CaseInsensitiveString.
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
 * This base object represents a single assignment summary.
 */

public abstract class BaseAssignmentSummary implements Serializable {

    // class instance variables
    private Integer assigneeUserId;
    /**
     * Filled from column 2 by the ResultSet constructor, which always creates a new wrapper, so
     * this is a non-null object even when the name column is SQL NULL; only the no-arg constructor
     * or a setter can leave it null.
     */
    private CaseInsensitiveString assigneeName;
    private Integer postId;
    private Integer postAuthorId;
    /**
     * Kept as a plain String, unlike authorName, although the query fills both from the same
     * author.name column (columns 5 and 30).
     */
    private String postAuthorName;
    private String postTitle;
    /**
     * Null when the assignment has no post, since posts is left outer joined in the query;
     * otherwise built from the column's epoch milliseconds.
     */
    private Date postSubmittedDate;
    /**
     * Also null when no post row matched, so callers must not unbox it without checking.
     */
    private Integer postRating;
    private String postBody;
    private Integer postRoundId;
    /**
     * Comes from the round joined on the assignment's own rounds_id, which is a left outer join,
     * so an assignment with no round gives null here.
     */
    private Date dueDate;
    /**
     * Question of the assignment's round, null when that round is missing; rotisserieQuestion
     * below comes instead from the rotisserie's round with round_order 0.
     */
    private String roundQuestion;
    private String rotisserieQuestion;
    private Integer rotisserieId;
    private CaseInsensitiveString rotisserieName;
    private Date rotisserieFinalRatingDate;
    private Integer projectOwnerUserId;
    private CaseInsensitiveString projectOwnerName;
    private Integer projectId;
    private CaseInsensitiveString projectName;
    private Date projectStartDate;
    private Integer topicId;
    private CaseInsensitiveString topicName;
    private Date topicStartDate;
    private Integer assignmentId;
    private Integer assignmentType;
    private Date assignmentSubmittedDate;
    private Integer roundId;
    /**
     * Read from the post's users_id, while postAuthorId is the joined user's id; the two are equal
     * whenever the author row exists.
     */
    private Integer authorId;
    private CaseInsensitiveString authorName;
    /**
     * The query turns a missing rating point pool into 0, so this is null only after the no-arg
     * constructor or an explicit null set.
     */
    private Integer availablePoints;

   /**
    * Constructs the object from the current row of an assignment summary query.
    */
   public BaseAssignmentSummary (ResultSet rs) throws OrbException {

      // Every read is positional, so adding, removing or reordering a column in the query's select
      // list means shifting these indexes; the trailing constant column 32 is never read. The
      // Integer and Long casts assume the driver returns exactly those wrapper types; any other
      // type raises ClassCastException, which is not caught below.
      try {
         // set the object's internal state
         assigneeUserId = (Integer) rs.getObject(1);
         assigneeName = new CaseInsensitiveString(rs.getString(2));
         postId = (Integer) rs.getObject(3);
         postAuthorId = (Integer) rs.getObject(4);
         postAuthorName = rs.getString(5);
         postTitle = rs.getString(6);
         // Date columns are read as Long milliseconds since the epoch. The null test keeps SQL
         // NULL as a null Date instead of failing in longValue(); for example, 86400000 becomes
         // one day after 1970-01-01 UTC.
         Long d = (Long) rs.getObject(7);
         if (d == null)
            postSubmittedDate = null;
         else
            postSubmittedDate = new Date(d.longValue());
         postRating = (Integer) rs.getObject(8);
         postBody = rs.getString(9);
         postRoundId = (Integer) rs.getObject(10);
         // The same local d is reused for each later date column; each branch assigns its own
         // field, so no earlier value carries over.
         d = (Long) rs.getObject(11);
         if (d == null)
            dueDate = null;
         else
            dueDate = new Date(d.longValue());
         roundQuestion = rs.getString(12);
         rotisserieQuestion = rs.getString(13);
         rotisserieId = (Integer) rs.getObject(14);
         // Wrapped even when the rotisserie name is SQL NULL, matching the other
         // CaseInsensitiveString fields.
         rotisserieName = new CaseInsensitiveString(rs.getString(15));
         d = (Long) rs.getObject(16);
         if (d == null)
            rotisserieFinalRatingDate = null;
         else
            rotisserieFinalRatingDate = new Date(d.longValue());
         projectOwnerUserId = (Integer) rs.getObject(17);
         projectOwnerName = new CaseInsensitiveString(rs.getString(18));
         projectId = (Integer) rs.getObject(19);
         projectName = new CaseInsensitiveString(rs.getString(20));
         d = (Long) rs.getObject(21);
         if (d == null)
            projectStartDate = null;
         else
            projectStartDate = new Date(d.longValue());
         topicId = (Integer) rs.getObject(22);
         topicName = new CaseInsensitiveString(rs.getString(23));
         d = (Long) rs.getObject(24);
         if (d == null)
            topicStartDate = null;
         else
            topicStartDate = new Date(d.longValue());
         // Columns 25 to 28 come straight from the assignments table, so they are present whenever
         // the row exists, unlike the post columns.
         assignmentId = (Integer) rs.getObject(25);
         assignmentType = (Integer) rs.getObject(26);
         d = (Long) rs.getObject(27);
         if (d == null)
            assignmentSubmittedDate = null;
         else
            assignmentSubmittedDate = new Date(d.longValue());
         roundId = (Integer) rs.getObject(28);
         authorId = (Integer) rs.getObject(29);
         // Same source column as postAuthorName, but wrapped, so a row with no post gives a
         // wrapper around a null string rather than a null field.
         authorName = new CaseInsensitiveString(rs.getString(30));
         // Column 31 is the query's case expression, so a missing pool arrives as 0, not null.
         availablePoints = (Integer) rs.getObject(31);
      }
      catch (SQLException e) {
          // Only SQLException is translated, through DBBase.getOrbException. The partly filled
          // object is lost because the exception leaves the constructor.
          throw DBBase.getOrbException(e);
      }
   }

   /**
    * Constructs object without initializing class instance variables.
    */
   public BaseAssignmentSummary () {}

   /**
    * Gets the assigneeUserId.
    */
   public Integer getAssigneeUserId () {
       // Null when the object was made with the no-arg constructor and never set; every getter
       // here returns the field as stored, with no defaults.
       return assigneeUserId;
   }

   /**
    * Modifies the assigneeUserId.
    */
   protected void setAssigneeUserId (Integer val) {
       // Protected, so only subclasses and classes in this package can change fields; no check is
       // made, and null is accepted.
       assigneeUserId = val;
   }

   /**
    * Gets the assigneeName.
    */
   public CaseInsensitiveString getAssigneeName () {
       return assigneeName;
   }

   /**
    * Modifies the assigneeName.
    */
   protected void setAssigneeName (CaseInsensitiveString val) {
       assigneeName = val;
   }

   /**
    * Gets the postId.
    */
   public Integer getPostId () {
       return postId;
   }

   /**
    * Modifies the postId.
    */
   protected void setPostId (Integer val) {
       postId = val;
   }

   /**
    * Gets the postAuthorId.
    */
   public Integer getPostAuthorId () {
       return postAuthorId;
   }

   /**
    * Modifies the postAuthorId.
    */
   protected void setPostAuthorId (Integer val) {
       postAuthorId = val;
   }

   /**
    * Gets the postAuthorName.
    */
   public String getPostAuthorName () {
       return postAuthorName;
   }

   /**
    * Modifies the postAuthorName.
    */
   protected void setPostAuthorName (String val) {
       postAuthorName = val;
   }

   /**
    * Gets the postTitle.
    */
   public String getPostTitle () {
       return postTitle;
   }

   /**
    * Modifies the postTitle.
    */
   protected void setPostTitle (String val) {
       postTitle = val;
   }

   /**
    * Gets the postSubmittedDate.
    */
   public Date getPostSubmittedDate () {
       // Returns the stored Date instance itself, so a caller that changes it also changes this
       // object's value.
       return postSubmittedDate;
   }

   /**
    * Modifies the postSubmittedDate.
    */
   protected void setPostSubmittedDate (Date val) {
       // Stores the given Date reference, so later changes by the caller to that Date are seen
       // here.
       postSubmittedDate = val;
   }

   /**
    * Gets the postRating.
    */
   public Integer getPostRating () {
       return postRating;
   }

   /**
    * Modifies the postRating.
    */
   protected void setPostRating (Integer val) {
       postRating = val;
   }

   /**
    * Gets the postBody.
    */
   public String getPostBody () {
       return postBody;
   }

   /**
    * Modifies the postBody.
    */
   protected void setPostBody (String val) {
       postBody = val;
   }

   /**
    * Gets the postRoundId.
    */
   public Integer getPostRoundId () {
       return postRoundId;
   }

   /**
    * Modifies the postRoundId.
    */
   protected void setPostRoundId (Integer val) {
       postRoundId = val;
   }

   /**
    * Gets the dueDate.
    */
   public Date getDueDate () {
       // Null when the assignment has no round; see the field comment.
       return dueDate;
   }

   /**
    * Modifies the dueDate.
    */
   protected void setDueDate (Date val) {
       dueDate = val;
   }

   /**
    * Gets the roundQuestion.
    */
   public String getRoundQuestion () {
       return roundQuestion;
   }

   /**
    * Modifies the roundQuestion.
    */
   protected void setRoundQuestion (String val) {
       roundQuestion = val;
   }

   /**
    * Gets the rotisserieQuestion.
    */
   public String getRotisserieQuestion () {
       return rotisserieQuestion;
   }

   /**
    * Modifies the rotisserieQuestion.
    */
   protected void setRotisserieQuestion (String val) {
       rotisserieQuestion = val;
   }

   /**
    * Gets the rotisserieId.
    */
   public Integer getRotisserieId () {
       return rotisserieId;
   }

   /**
    * Modifies the rotisserieId.
    */
   protected void setRotisserieId (Integer val) {
       rotisserieId = val;
   }

   /**
    * Gets the rotisserieName.
    */
   public CaseInsensitiveString getRotisserieName () {
       // A non-null wrapper after row construction, even for a SQL NULL name.
       return rotisserieName;
   }

   /**
    * Modifies the rotisserieName.
    */
   protected void setRotisserieName (CaseInsensitiveString val) {
       rotisserieName = val;
   }

   /**
    * Gets the rotisserieFinalRatingDate.
    */
   public Date getRotisserieFinalRatingDate () {
       // Null when the rotisserie has no final rating date column value.
       return rotisserieFinalRatingDate;
   }

   /**
    * Modifies the rotisserieFinalRatingDate.
    */
   protected void setRotisserieFinalRatingDate (Date val) {
       rotisserieFinalRatingDate = val;
   }

   /**
    * Gets the projectOwnerUserId.
    */
   public Integer getProjectOwnerUserId () {
       return projectOwnerUserId;
   }

   /**
    * Modifies the projectOwnerUserId.
    */
   protected void setProjectOwnerUserId (Integer val) {
       projectOwnerUserId = val;
   }

   /**
    * Gets the projectOwnerName.
    */
   public CaseInsensitiveString getProjectOwnerName () {
       return projectOwnerName;
   }

   /**
    * Modifies the projectOwnerName.
    */
   protected void setProjectOwnerName (CaseInsensitiveString val) {
       projectOwnerName = val;
   }

   /**
    * Gets the projectId.
    */
   public Integer getProjectId () {
       return projectId;
   }

   /**
    * Modifies the projectId.
    */
   protected void setProjectId (Integer val) {
       projectId = val;
   }

   /**
    * Gets the projectName.
    */
   public CaseInsensitiveString getProjectName () {
       // A non-null wrapper after row construction, even for a SQL NULL name.
       return projectName;
   }

   /**
    * Modifies the projectName.
    */
   protected void setProjectName (CaseInsensitiveString val) {
       projectName = val;
   }

   /**
    * Gets the projectStartDate.
    */
   public Date getProjectStartDate () {
       return projectStartDate;
   }

   /**
    * Modifies the projectStartDate.
    */
   protected void setProjectStartDate (Date val) {
       projectStartDate = val;
   }

   /**
    * Gets the topicId.
    */
   public Integer getTopicId () {
       return topicId;
   }

   /**
    * Modifies the topicId.
    */
   protected void setTopicId (Integer val) {
       topicId = val;
   }

   /**
    * Gets the topicName.
    */
   public CaseInsensitiveString getTopicName () {
       return topicName;
   }

   /**
    * Modifies the topicName.
    */
   protected void setTopicName (CaseInsensitiveString val) {
       topicName = val;
   }

   /**
    * Gets the topicStartDate.
    */
   public Date getTopicStartDate () {
       return topicStartDate;
   }

   /**
    * Modifies the topicStartDate.
    */
   protected void setTopicStartDate (Date val) {
       topicStartDate = val;
   }

   /**
    * Gets the assignmentId.
    */
   public Integer getAssignmentId () {
       return assignmentId;
   }

   /**
    * Modifies the assignmentId.
    */
   protected void setAssignmentId (Integer val) {
       assignmentId = val;
   }

   /**
    * Gets the assignmentType.
    */
   public Integer getAssignmentType () {
       // Returns the raw stored integer; no mapping to named types is done here.
       return assignmentType;
   }

   /**
    * Modifies the assignmentType.
    */
   protected void setAssignmentType (Integer val) {
       assignmentType = val;
   }

   /**
    * Gets the assignmentSubmittedDate.
    */
   public Date getAssignmentSubmittedDate () {
       // Null until the assignment's submitted_date column holds a value.
       return assignmentSubmittedDate;
   }

   /**
    * Modifies the assignmentSubmittedDate.
    */
   protected void setAssignmentSubmittedDate (Date val) {
       assignmentSubmittedDate = val;
   }

   /**
    * Gets the roundId.
    */
   public Integer getRoundId () {
       return roundId;
   }

   /**
    * Modifies the roundId.
    */
   protected void setRoundId (Integer val) {
       roundId = val;
   }

   /**
    * Gets the authorId.
    */
   public Integer getAuthorId () {
       // Compare with getPostAuthorId: this value comes from the post row, that one from the
       // joined user row.
       return authorId;
   }

   /**
    * Modifies the authorId.
    */
   protected void setAuthorId (Integer val) {
       authorId = val;
   }

   /**
    * Gets the authorName.
    */
   public CaseInsensitiveString getAuthorName () {
       return authorName;
   }

   /**
    * Modifies the authorName.
    */
   protected void setAuthorName (CaseInsensitiveString val) {
       authorName = val;
   }

   /**
    * Gets the availablePoints.
    */
   public Integer getAvailablePoints () {
       // 0 rather than null when no rating point pool matched the post's round and assignee.
       return availablePoints;
   }

   /**
    * Modifies the availablePoints.
    */
   protected void setAvailablePoints (Integer val) {
       // Bypasses the query's null-to-0 rule, so a null set here is returned unchanged.
       availablePoints = val;
   }

   /**
    * Converts the object to a string (useful for debugging).
    */
   public String toString () {
       // Lists every field in declaration order through its getter, each as [Name - value].
       // StringBuffer.append writes null fields as the text null. The full post body is included,
       // so the result can be long.
       return

         new StringBuffer()
         .append("{AssignmentSummary: ")
         .append("[AssigneeUserId - ")
         .append(getAssigneeUserId())
         .append("] ")
         .append("[AssigneeName - ")
         .append(getAssigneeName())
         .append("] ")
         .append("[PostId - ")
         .append(getPostId())
         .append("] ")
         .append("[PostAuthorId - ")
         .append(getPostAuthorId())
         .append("] ")
         .append("[PostAuthorName - ")
         .append(getPostAuthorName())
         .append("] ")
         .append("[PostTitle - ")
         .append(getPostTitle())
         .append("] ")
         .append("[PostSubmittedDate - ")
         .append(getPostSubmittedDate())
         .append("] ")
         .append("[PostRating - ")
         .append(getPostRating())
         .append("] ")
         .append("[PostBody - ")
         .append(getPostBody())
         .append("] ")
         .append("[PostRoundId - ")
         .append(getPostRoundId())
         .append("] ")
         .append("[DueDate - ")
         .append(getDueDate())
         .append("] ")
         .append("[RoundQuestion - ")
         .append(getRoundQuestion())
         .append("] ")
         .append("[RotisserieQuestion - ")
         .append(getRotisserieQuestion())
         .append("] ")
         .append("[RotisserieId - ")
         .append(getRotisserieId())
         .append("] ")
         .append("[RotisserieName - ")
         .append(getRotisserieName())
         .append("] ")
         .append("[RotisserieFinalRatingDate - ")
         .append(getRotisserieFinalRatingDate())
         .append("] ")
         .append("[ProjectOwnerUserId - ")
         .append(getProjectOwnerUserId())
         .append("] ")
         .append("[ProjectOwnerName - ")
         .append(getProjectOwnerName())
         .append("] ")
         .append("[ProjectId - ")
         .append(getProjectId())
         .append("] ")
         .append("[ProjectName - ")
         .append(getProjectName())
         .append("] ")
         .append("[ProjectStartDate - ")
         .append(getProjectStartDate())
         .append("] ")
         .append("[TopicId - ")
         .append(getTopicId())
         .append("] ")
         .append("[TopicName - ")
         .append(getTopicName())
         .append("] ")
         .append("[TopicStartDate - ")
         .append(getTopicStartDate())
         .append("] ")
         .append("[AssignmentId - ")
         .append(getAssignmentId())
         .append("] ")
         .append("[AssignmentType - ")
         .append(getAssignmentType())
         .append("] ")
         .append("[AssignmentSubmittedDate - ")
         .append(getAssignmentSubmittedDate())
         .append("] ")
         .append("[RoundId - ")
         .append(getRoundId())
         .append("] ")
         .append("[AuthorId - ")
         .append(getAuthorId())
         .append("] ")
         .append("[AuthorName - ")
         .append(getAuthorName())
         .append("] ")
         .append("[AvailablePoints - ")
         .append(getAvailablePoints())
         .append("] ")
         .append("}").toString();
   }
}
