/*
 * Holds one resources_assignment row (id, topic, resource, note, due date and optional flag) as a
 * serializable object. It is filled either from the current row of a JDBC ResultSet or through its
 * setters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseResourceAssignment implements Serializable {

	private Integer id;
	private Integer topicId;
	private Integer resourceId;
	private String note;
	private Date dueDate;
	private Boolean optional;

	/**
	 * Reads columns by position 1 to 6, so the select must list them in field order. Any
	 * SQLException is rethrown as DBBase.getOrbException's OrbException.
	 */
	public BaseResourceAssignment(ResultSet rs) throws OrbException {
		try {
			id = (Integer) rs.getObject(1);
			topicId = (Integer) rs.getObject(2);
			resourceId = (Integer) rs.getObject(3);
			note = rs.getString(4);
			// due_date arrives as a Long of epoch milliseconds; a SQL null stays a null Date.
			Long d = (Long) rs.getObject(5);
			if (d == null) {
				dueDate = null;
			} else {
				dueDate = new Date(d.longValue());
			}
			// Cast directly, so column 6 must come back as a Boolean or null.
			optional = (Boolean) rs.getObject(6);
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	public BaseResourceAssignment() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer val) {
		id = val;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer val) {
		topicId = val;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer val) {
		resourceId = val;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String val) {
		note = val;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date val) {
		dueDate = val;
	}

	public Boolean getOptional() {
		return optional;
	}

	public void setOptional(Boolean val) {
		optional = val;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ResourceAssignment: ");
		sb.append("[Id - ").append(getId()).append("] ");
		sb.append("[TopicId - ").append(getTopicId()).append("] ");
		sb.append("[ResourceId - ").append(getResourceId()).append("] ");
		sb.append("[Note - ").append(getNote()).append("] ");
		sb.append("[DueDate - ").append(getDueDate()).append("] ");
		sb.append("[Optional - ").append(getOptional()).append("] ");
		sb.append("}");
		return sb.toString();
	}
}
