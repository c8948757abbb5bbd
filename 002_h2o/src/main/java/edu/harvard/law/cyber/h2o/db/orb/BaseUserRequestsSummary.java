/*
 * Holds one row of a user-request summary as seven nullable fields. The fields are filled either
 * from a ResultSet in a fixed column order or, after the no-argument constructor, through
 * protected setters available to subclasses; getters and toString expose them.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseUserRequestsSummary implements Serializable
{
private Integer joinerUserId;
private String joinerUserName;
private Integer requestId;
private Date requestDate;
private Integer activityProjectId;
private Integer type;
private Integer status;

public BaseUserRequestsSummary(ResultSet rs) throws OrbException
{
try
{
// Columns are read by position, so the query must select the joiner user id, joiner name, request
// id, request date, activity project id, type and status in that order. A getObject value of
// another Java type fails its cast.
joinerUserId = (Integer)rs.getObject(1);
joinerUserName = rs.getString(2);
requestId = (Integer)rs.getObject(3);
{
// The request date arrives as a Long millisecond count, and a SQL NULL stays null instead of
// becoming a Date.
Long d = (Long)rs.getObject(4);
if (d == null)
{
requestDate = null;
}
else
{
requestDate = new Date(d.longValue());
}
}
activityProjectId = (Integer)rs.getObject(5);
type = (Integer)rs.getObject(6);
status = (Integer)rs.getObject(7);
}
catch (SQLException e)
{
// SQLException is converted by DBBase.getOrbException, so the constructor declares OrbException
// instead.
throw DBBase.getOrbException(e);
}
}

public BaseUserRequestsSummary()
{
}

public Integer getJoinerUserId()
{
return joinerUserId;
}

protected void setJoinerUserId(Integer val)
{
joinerUserId = val;
}

public String getJoinerUserName()
{
return joinerUserName;
}

protected void setJoinerUserName(String val)
{
joinerUserName = val;
}

public Integer getRequestId()
{
return requestId;
}

protected void setRequestId(Integer val)
{
requestId = val;
}

public Date getRequestDate()
{
return requestDate;
}

protected void setRequestDate(Date val)
{
requestDate = val;
}

public Integer getActivityProjectId()
{
return activityProjectId;
}

protected void setActivityProjectId(Integer val)
{
activityProjectId = val;
}

public Integer getType()
{
return type;
}

protected void setType(Integer val)
{
type = val;
}

public Integer getStatus()
{
return status;
}

protected void setStatus(Integer val)
{
status = val;
}

/**
* Generate a String representation of the object's values.
**/
public String toString() {
return "{UserRequestsSummary: " +
("[JoinerUserId - " + getJoinerUserId() + "] ") +
("[JoinerUserName - " + getJoinerUserName() + "] ") +
("[RequestId - " + getRequestId() + "] ") +
("[RequestDate - " + getRequestDate() + "] ") +
("[ActivityProjectId - " + getActivityProjectId() + "] ") +
("[Type - " + getType() + "] ") +
("[Status - " + getStatus() + "] ") +
"}";
}
}
