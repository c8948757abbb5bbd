/*
 * Holds one row of the post summary join. The row constructor copies thirty columns by position
 * from a ResultSet into fields, public getters expose them, and protected setters let subclasses
 * or this package change them. The column order it reads must match the select list built in
 * BasePostsViewSummaryQuery.getResults, which creates a PostsViewSummary from each row. Adding,
 * removing or reordering a column in one place without the other shifts every later field. Three
 * columns arrive as millisecond Long values and become Date objects.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implements Serializable, but an instance can only be written out if every field's runtime type
 * is serializable too.
 */
abstract public class BasePostsViewSummary implements Serializable {
	
	/**
	 * Rotisserie fields come from the rotisseries row joined through the post's round:
	 * rotisserieCurrentRound holds rotisseries.current_rounds_id and rotisserieInFinalRatings
	 * holds rotisseries.final_rating_routed.
	 */
	private java.lang.Integer rotisserieId;
	private CaseInsensitiveString rotisserieName;
	private java.lang.Boolean rotisserieCompleted;
	private java.lang.Boolean rotisserieUseComments;
	private java.lang.Integer rotisserieCurrentRound;
	private java.lang.Boolean rotisserieInFinalRatings;
	/**
	 * Author fields come from the users row matched by posts.users_id: authorName is users.name
	 * and authorNameVisibility is users.real_name_visibility.
	 */
	private java.lang.Integer authorUserId;
	private CaseInsensitiveString authorName;
	private CaseInsensitiveString authorFirstName;
	private CaseInsensitiveString authorLastName;
	private java.lang.Integer authorNameVisibility;
	/**
	 * Round fields come from the post's rounds row; the constructor builds the two dates from
	 * millisecond values.
	 */
	private java.lang.Integer roundId;
	private java.lang.Integer roundOrder;
	private java.util.Date roundCollectDate;
	private java.util.Date roundSendDate;
	/**
	 * rootPostId and parentPostId come straight from posts.root_posts_id and
	 * posts.parent_posts_id, so they are null when those columns are NULL.
	 */
	private java.lang.Integer rootPostId;
	private java.lang.Integer parentPostId;
	private java.lang.Integer postId;
	private java.lang.String title;
	private java.lang.String body;
	private java.util.Date submitDate;
	private java.lang.Integer rating;
	private java.lang.Integer selfRating;
	private java.lang.Integer threadRatingTotal;
	private java.lang.Integer threadCount;
	/**
	 * Holds posts.ad_hoc, not comment text.
	 */
	private java.lang.Boolean comment;
	/**
	 * Topic and project are reached through rotisseries.topics_id and then topics.projects_id.
	 */
	private java.lang.Integer topicId;
	private CaseInsensitiveString topicName;
	private Integer projectId;
	private CaseInsensitiveString projectName;
	
	/**
	 * Reads the current row of rs without advancing it, so the caller must already have positioned
	 * the cursor, as getList does with rs.next(). An SQLException becomes an OrbException. A
	 * column whose driver type does not match a cast raises ClassCastException, which is not
	 * caught here.
	 */
	public BasePostsViewSummary(ResultSet rs) throws OrbException {
		// Index of the next column, 1-based as JDBC requires. Each read post-increments it, so the
		// statement order below is the column order.
		int i=1;
		try {
			rotisserieId = (java.lang.Integer)rs.getObject(i++);
			// The wrapper is created even when getString returns null for a SQL NULL, so the name
			// fields are never null after this constructor; how a wrapped null behaves depends on
			// CaseInsensitiveString.
			rotisserieName = new CaseInsensitiveString(rs.getString(i++));
			rotisserieCompleted = (java.lang.Boolean)rs.getObject(i++);
			rotisserieUseComments = (java.lang.Boolean)rs.getObject(i++);
			rotisserieCurrentRound = (java.lang.Integer)rs.getObject(i++);
			rotisserieInFinalRatings = (java.lang.Boolean)rs.getObject(i++);
			authorUserId = (java.lang.Integer)rs.getObject(i++);
			authorName = new CaseInsensitiveString(rs.getString(i++));
			authorFirstName = new CaseInsensitiveString(rs.getString(i++));
			authorLastName = new CaseInsensitiveString(rs.getString(i++));
			authorNameVisibility = (java.lang.Integer)rs.getObject(i++);
			roundId = (java.lang.Integer)rs.getObject(i++);
			roundOrder = (java.lang.Integer)rs.getObject(i++);
			// The column must come back as a Long of milliseconds since the epoch. A SQL NULL
			// stays null; for example, 60000 gives a Date one minute after the epoch.
			Long d=(Long)rs.getObject(i++);  	// timestamp in milliseconds
			if (d==null) {
				roundCollectDate = null;
			} else {
				roundCollectDate = new java.util.Date(d.longValue());
			}
			// d is reused for the send date, with the same null handling.
			d=(Long)rs.getObject(i++);  	// timestamp in milliseconds
			if (d==null) {
				roundSendDate = null;
			} else {
				roundSendDate = new java.util.Date(d.longValue());
			}
			rootPostId = (java.lang.Integer)rs.getObject(i++);
			parentPostId = (java.lang.Integer)rs.getObject(i++);
			postId = (java.lang.Integer)rs.getObject(i++);
			// Title and body stay plain Strings, so unlike the name fields they are null when the
			// column is NULL.
			title = rs.getString(i++);
			body = rs.getString(i++);
			d=(Long)rs.getObject(i++);  	// timestamp in milliseconds
			if (d==null) {
				submitDate = null;
			} else {
				submitDate = new java.util.Date(d.longValue());
			}
			rating = (java.lang.Integer)rs.getObject(i++);
			selfRating = (java.lang.Integer)rs.getObject(i++);
			threadRatingTotal = (java.lang.Integer)rs.getObject(i++);
			threadCount = (java.lang.Integer)rs.getObject(i++);
			comment = (java.lang.Boolean)rs.getObject(i++);
			topicId = (java.lang.Integer)rs.getObject(i++);
			topicName = new CaseInsensitiveString(rs.getString(i++));
			projectId = (java.lang.Integer)rs.getObject(i++);
			// This is the thirtieth column read. The query also selects a constant 1 as a
			// thirty-first column, which this constructor never reads.
			projectName = new CaseInsensitiveString(rs.getString(i++));

		} catch (SQLException e) {
			// Converts the JDBC exception through DBBase so callers only see OrbException; the
			// partly filled object is discarded with the throw.
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Leaves every field null; values can then only be filled in through the protected setters.
	 */
	public BasePostsViewSummary() {}

	
	/**
	 * Getters return the stored reference itself, and Date is mutable, so a caller changing a
	 * returned Date changes this object.
	 */
	public java.lang.Integer getRotisserieId() {
		return rotisserieId;
	}
	/**
	 * Setters are protected, so only subclasses and classes in this package can change a summary
	 * after it is built.
	 */
	protected void setRotisserieId(java.lang.Integer val) {
		rotisserieId = val;
	}

	public CaseInsensitiveString getRotisserieName() {
		return rotisserieName;
	}
	protected void setRotisserieName(CaseInsensitiveString val) {
		rotisserieName = val;
	}

	public java.lang.Boolean getRotisserieCompleted() {
		return rotisserieCompleted;
	}
	protected void setRotisserieCompleted(java.lang.Boolean val) {
		rotisserieCompleted = val;
	}

	public java.lang.Boolean getRotisserieUseComments() {
		return rotisserieUseComments;
	}
	protected void setRotisserieUseComments(java.lang.Boolean val) {
		rotisserieUseComments = val;
	}

	public java.lang.Integer getRotisserieCurrentRound() {
		return rotisserieCurrentRound;
	}
	protected void setRotisserieCurrentRound(java.lang.Integer val) {
		rotisserieCurrentRound = val;
	}

	public java.lang.Boolean getRotisserieInFinalRatings() {
		return rotisserieInFinalRatings;
	}
	protected void setRotisserieInFinalRatings(java.lang.Boolean val) {
		rotisserieInFinalRatings = val;
	}

	public java.lang.Integer getAuthorUserId() {
		return authorUserId;
	}
	protected void setAuthorUserId(java.lang.Integer val) {
		authorUserId = val;
	}

	public CaseInsensitiveString getAuthorName() {
		return authorName;
	}
	protected void setAuthorName(CaseInsensitiveString val) {
		authorName = val;
	}

	public CaseInsensitiveString getAuthorFirstName() {
		return authorFirstName;
	}
	protected void setAuthorFirstName(CaseInsensitiveString val) {
		authorFirstName = val;
	}

	public CaseInsensitiveString getAuthorLastName() {
		return authorLastName;
	}
	protected void setAuthorLastName(CaseInsensitiveString val) {
		authorLastName = val;
	}

	public java.lang.Integer getAuthorNameVisibility() {
		return authorNameVisibility;
	}
	protected void setAuthorNameVisibility(java.lang.Integer val) {
		authorNameVisibility = val;
	}

	public java.lang.Integer getRoundId() {
		return roundId;
	}
	protected void setRoundId(java.lang.Integer val) {
		roundId = val;
	}

	public java.lang.Integer getRoundOrder() {
		return roundOrder;
	}
	protected void setRoundOrder(java.lang.Integer val) {
		roundOrder = val;
	}

	public java.util.Date getRoundCollectDate() {
		return roundCollectDate;
	}
	protected void setRoundCollectDate(java.util.Date val) {
		roundCollectDate = val;
	}

	public java.util.Date getRoundSendDate() {
		return roundSendDate;
	}
	protected void setRoundSendDate(java.util.Date val) {
		roundSendDate = val;
	}

	public java.lang.Integer getRootPostId() {
		return rootPostId;
	}
	protected void setRootPostId(java.lang.Integer val) {
		rootPostId = val;
	}

	public java.lang.Integer getParentPostId() {
		return parentPostId;
	}
	protected void setParentPostId(java.lang.Integer val) {
		parentPostId = val;
	}

	public java.lang.Integer getPostId() {
		return postId;
	}
	protected void setPostId(java.lang.Integer val) {
		postId = val;
	}

	public java.lang.String getTitle() {
		return title;
	}
	protected void setTitle(java.lang.String val) {
		title = val;
	}

	public java.lang.String getBody() {
		return body;
	}
	protected void setBody(java.lang.String val) {
		body = val;
	}

	public java.util.Date getSubmitDate() {
		return submitDate;
	}
	protected void setSubmitDate(java.util.Date val) {
		submitDate = val;
	}

	public java.lang.Integer getRating() {
		return rating;
	}
	protected void setRating(java.lang.Integer val) {
		rating = val;
	}

	public java.lang.Integer getSelfRating() {
		return selfRating;
	}
	protected void setSelfRating(java.lang.Integer val) {
		selfRating = val;
	}

	public java.lang.Integer getThreadRatingTotal() {
		return threadRatingTotal;
	}
	protected void setThreadRatingTotal(java.lang.Integer val) {
		threadRatingTotal = val;
	}

	public java.lang.Integer getThreadCount() {
		return threadCount;
	}
	protected void setThreadCount(java.lang.Integer val) {
		threadCount = val;
	}

	public java.lang.Boolean getComment() {
		return comment;
	}
	protected void setComment(java.lang.Boolean val) {
		comment = val;
	}

	public java.lang.Integer getTopicId() {
		return topicId;
	}
	protected void setTopicId(java.lang.Integer val) {
		topicId = val;
	}

	public CaseInsensitiveString getTopicName() {
		return topicName;
	}
	protected void setTopicName(CaseInsensitiveString val) {
		topicName = val;
	}
	
	public Integer getProjectId() {
		return projectId;
	}
	protected void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public CaseInsensitiveString getProjectName() {
		return projectName;
	}
	protected void setProjectName(CaseInsensitiveString projectName) {
		this.projectName = projectName;
	}
	
	/**
	 * Builds the text through the getters, so a subclass overriding a getter changes this output.
	 * Null fields print as "null", and the full post body is included.
	 */
	public String toString() {
		return new StringBuffer().append("{PostsViewSummary: ")
			.append("[RotisserieId - ").append(getRotisserieId()).append("] ")
			.append("[RotisserieName - ").append(getRotisserieName()).append("] ")
			.append("[RotisserieCompleted - ").append(getRotisserieCompleted()).append("] ")
			.append("[RotisserieUseComments - ").append(getRotisserieUseComments()).append("] ")
			.append("[RotisserieCurrentRound - ").append(getRotisserieCurrentRound()).append("] ")
			.append("[RotisserieInFinalRatings - ").append(getRotisserieInFinalRatings()).append("] ")
			.append("[AuthorUserId - ").append(getAuthorUserId()).append("] ")
			.append("[AuthorName - ").append(getAuthorName()).append("] ")
			.append("[AuthorFirstName - ").append(getAuthorFirstName()).append("] ")
			.append("[AuthorLastName - ").append(getAuthorLastName()).append("] ")
			.append("[AuthorNameVisibility - ").append(getAuthorNameVisibility()).append("] ")
			.append("[RoundId - ").append(getRoundId()).append("] ")
			.append("[RoundOrder - ").append(getRoundOrder()).append("] ")
			.append("[RoundCollectDate - ").append(getRoundCollectDate()).append("] ")
			.append("[RoundSendDate - ").append(getRoundSendDate()).append("] ")
			.append("[RootPostId - ").append(getRootPostId()).append("] ")
			.append("[ParentPostId - ").append(getParentPostId()).append("] ")
			.append("[PostId - ").append(getPostId()).append("] ")
			.append("[Title - ").append(getTitle()).append("] ")
			.append("[Body - ").append(getBody()).append("] ")
			.append("[SubmitDate - ").append(getSubmitDate()).append("] ")
			.append("[Rating - ").append(getRating()).append("] ")
			.append("[SelfRating - ").append(getSelfRating()).append("] ")
			.append("[ThreadRatingTotal - ").append(getThreadRatingTotal()).append("] ")
			.append("[ThreadCount - ").append(getThreadCount()).append("] ")
			.append("[Comment - ").append(getComment()).append("] ")
			.append("[TopicId - ").append(getTopicId()).append("] ")
			.append("[TopicName - ").append(getTopicName()).append("] ")
			.append("[ProjectId - ").append(getProjectId()).append("] ")
			.append("[ProjectName - ").append(getProjectName()).append("] ")
			.append("}").toString();
	}
}
