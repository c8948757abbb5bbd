/*
 * Holds one row of comment data joined with details about its author, copied column by column from
 * a ResultSet. The ResultSet constructor reads twelve columns in a fixed order, wraps the three
 * name columns in CaseInsensitiveString and turns the submitted time from epoch milliseconds into
 * a Date. Getters are public and setters are protected, so only subclasses can change a snapshot
 * after it has been built. The class is Serializable, and the no-argument constructor leaves every
 * field null.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseCommentsViewSummary implements Serializable {

    private Integer authorUserId;
    private CaseInsensitiveString authorName;
    private CaseInsensitiveString authorFirstName;
    private CaseInsensitiveString authorLastName;
    private Integer authorNameVisibility;
    private Integer topicId;
    private Integer rootCommentId;
    private Integer parentCommentId;
    private Integer commentId;
    private String title;
    private String body;
    private Date submittedDate;

    /**
     * Columns are read by position, so the select feeding this constructor must list them in
     * exactly this order: author user id, name, first name, last name, name visibility, topic,
     * root comment, parent comment, comment id, title, body and submitted time.
     */
    public BaseCommentsViewSummary(ResultSet rs) throws OrbException {
        try {
            // The id columns are cast to Integer, so the driver must return them as Integer or the
            // cast throws ClassCastException; SQL NULL stays null.
            authorUserId = (Integer) rs.getObject(1);
            authorName = new CaseInsensitiveString(rs.getString(2));
            authorFirstName = new CaseInsensitiveString(rs.getString(3));
            authorLastName = new CaseInsensitiveString(rs.getString(4));
            authorNameVisibility = (Integer) rs.getObject(5);
            topicId = (Integer) rs.getObject(6);
            rootCommentId = (Integer) rs.getObject(7);
            parentCommentId = (Integer) rs.getObject(8);
            commentId = (Integer) rs.getObject(9);
            title = rs.getString(10);
            body = rs.getString(11);
            // The time column must come back as a Long; for example 1000 gives a Date one second
            // after the epoch, and NULL gives a null date.
            Long submittedMillis = (Long) rs.getObject(12);
            if (submittedMillis == null)
                submittedDate = null;
            else
                submittedDate = new Date(submittedMillis.longValue());
        }
        catch (SQLException e) {
            // A SQLException from any column is converted to an OrbException, and the partly
            // filled object is discarded.
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Leaves all fields null so that subclasses can fill them in through the protected setters.
     */
    public BaseCommentsViewSummary() {
    }

    public Integer getAuthorUserId() {
        return authorUserId;
    }

    protected void setAuthorUserId(Integer val) {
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

    public Integer getAuthorNameVisibility() {
        return authorNameVisibility;
    }

    protected void setAuthorNameVisibility(Integer val) {
        authorNameVisibility = val;
    }

    public Integer getTopicId() {
        return topicId;
    }

    protected void setTopicId(Integer val) {
        topicId = val;
    }

    public Integer getRootCommentId() {
        return rootCommentId;
    }

    protected void setRootCommentId(Integer val) {
        rootCommentId = val;
    }

    public Integer getParentCommentId() {
        return parentCommentId;
    }

    protected void setParentCommentId(Integer val) {
        parentCommentId = val;
    }

    public Integer getCommentId() {
        return commentId;
    }

    protected void setCommentId(Integer val) {
        commentId = val;
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String val) {
        title = val;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String val) {
        body = val;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    protected void setSubmittedDate(Date val) {
        submittedDate = val;
    }

    /**
     * Prints every field, including the full body text, as labelled [Name - value] pairs.
     */
    public String toString() {
        return "{CommentsViewSummary: " +
        "[AuthorUserId - " + getAuthorUserId() + "] " +
        "[AuthorName - " + getAuthorName() + "] " +
        "[AuthorFirstName - " + getAuthorFirstName() + "] " +
        "[AuthorLastName - " + getAuthorLastName() + "] " +
        "[AuthorNameVisibility - " + getAuthorNameVisibility() + "] " +
        "[TopicId - " + getTopicId() + "] " +
        "[RootCommentId - " + getRootCommentId() + "] " +
        "[ParentCommentId - " + getParentCommentId() + "] " +
        "[CommentId - " + getCommentId() + "] " +
        "[Title - " + getTitle() + "] " +
        "[Body - " + getBody() + "] " +
        "[SubmittedDate - " + getSubmittedDate() + "] " +
        "}";
    }

}
