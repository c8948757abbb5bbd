package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Contains a summary description of a resource assignment.
 */
public abstract class BaseResourceAssignmentSummary implements Serializable { 
    // The ID of the resource. 
    private java.lang.Integer resourceId;
    
    // When the resource assignment is due.
    private Date dueDate;
    
    // The ID of the project for the associated resource.
    private java.lang.Integer projectId;
    
    // The ID of the topic for the associated resource.
    private java.lang.Integer topicId;
    
    // The name of the project for the associated resource.
    private String projectName;
    
    // The name of the topic for the associated resource.
    private String topicName;
    


    /**
     * Fully-parametrized constructor used by loading from the database.
     */
    public BaseResourceAssignmentSummary(ResultSet rs) throws OrbException { 
	try { 
	    // Columns are read by position. They must arrive in the select order of
	    // BaseResourceAssignmentSummaryQuery: resource id, due date, project id, topic id, project
	    // name, topic name.
	    this.resourceId = (java.lang.Integer)rs.getObject(1);
	    // due_date is held as a Long of epoch milliseconds. If the driver returns any other type,
	    // this cast throws ClassCastException.
	    Long d = (Long)rs.getObject(2);
	    // A null column gives a null due date rather than a Date at epoch zero.
	    if (d == null) { 
		this.dueDate = null;
	    } else { 
		this.dueDate = new Date(d.longValue());		
	    }
	    // These casts assume the driver returns Integer for the id columns. A null column leaves
	    // the field null.
	    this.projectId = (java.lang.Integer)rs.getObject(3);
	    this.topicId = (java.lang.Integer)rs.getObject(4);
	    this.projectName = rs.getString(5);
	    this.topicName = rs.getString(6);
	        } catch (SQLException e) { 
	    // SQL failures reach callers only as OrbException.
	    throw DBBase.getOrbException(e);
	}
    }


    /**
     * Default constructor.
     */
    public BaseResourceAssignmentSummary() {
	// Intentionally empty.
    }

    /**
     * Returns the resourceId. 
     *
     * @return The ID of the resource.
     */
    public java.lang.Integer getResourceId() {
	return resourceId;
    }


    /**
     * Sets the resource ID. 
     *
     * @param val The ID of the resource.
     */
    protected void setResourceId(java.lang.Integer val) {
	// The setters are protected, so outside code can read a loaded summary but not change it.
	this.resourceId = val;
    }

    /**
     * Returns the dueDate. 
     *
     * @return When the resource assignment is due.
     */
    public Date getDueDate() {
	// Returns the stored Date object itself, so a caller that changes it also changes this
	// summary.
	return dueDate;
    }


    /**
     * Sets the due date. 
     *
     * @param val When the resource assignment is due.
     */
    protected void setDueDate(Date val) {
	// Stores the caller's Date object without making a copy.
	this.dueDate = val;
    }

    /**
     * Returns the projectId. 
     *
     * @return The ID of the project for the associated resource.
     */
    public java.lang.Integer getProjectId() {
	return projectId;
    }


    /**
     * Sets the project ID. 
     *
     * @param val The ID of the project for the associated resource.
     */
    protected void setProjectId(java.lang.Integer val) {
	this.projectId = val;
    }

    /**
     * Returns the topicId. 
     *
     * @return The ID of the topic for the associated resource.
     */
    public java.lang.Integer getTopicId() {
	return topicId;
    }


    /**
     * Sets the topic ID. 
     *
     * @param val The ID of the topic for the associated resource.
     */
    protected void setTopicId(java.lang.Integer val) {
	this.topicId = val;
    }

    /**
     * Returns the projectName. 
     *
     * @return The name of the project for the associated resource.
     */
    public String getProjectName() {
	return projectName;
    }


    /**
     * Sets the project name. 
     *
     * @param val The name of the project for the associated resource.
     */
    protected void setProjectName(String val) {
	this.projectName = val;
    }

    /**
     * Returns the topicName. 
     *
     * @return The name of the topic for the associated resource.
     */
    public String getTopicName() {
	return topicName;
    }


    /**
     * Sets the topic name. 
     *
     * @param val The name of the topic for the associated resource.
     */
    protected void setTopicName(String val) {
	this.topicName = val;
    }


    
    /**
     * Returns a printable version of ResourceAssignmentSummary as a String.
     */
    public String toString() { 
	// Null fields print as "null", for example "[DueDate - null]".
	return new StringBuffer()
	    .append("{ResourceAssignmentSummary: ")
	    .append("[ResourceId - ").append(getResourceId()).append("] ")
	    .append("[DueDate - ").append(getDueDate()).append("] ")
	    .append("[ProjectId - ").append(getProjectId()).append("] ")
	    .append("[TopicId - ").append(getTopicId()).append("] ")
	    .append("[ProjectName - ").append(getProjectName()).append("] ")
	    .append("[TopicName - ").append(getTopicName()).append("] ")
	    .append("}").toString();
    }

}
