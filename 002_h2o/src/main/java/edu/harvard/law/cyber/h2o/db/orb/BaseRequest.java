/*
 * Holds one row of the requests table as a serializable bean of twelve nullable fields with plain
 * getters and setters. The ResultSet constructor loads a row by column position, so any select
 * that feeds it must list the columns in that order. The no-argument constructor leaves every
 * field null, which is the state a request is in before it is first inserted. toString prints
 * every field for logging.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseRequest implements Serializable
{
    /**
     * Each constant is a distinct object made with new Integer, so compare these codes with
     * equals; == would not match an equal value that was read from a row or built elsewhere.
     */
    public static Integer POSITION_PARTICIPANT = new Integer(1); //participant
    public static Integer POSITION_LEADER = new Integer(2); //leader    
    public static Integer TYPE_INVITATION = new Integer(1); //invitation
    public static Integer TYPE_APPLICATION = new Integer(2); //application
    public static Integer STATUS_PENDING = new Integer(1); //pending
    public static Integer STATUS_ACCEPTED = new Integer(2); //accepted
    public static Integer STATUS_REJECTED = new Integer(3); //rejected
    
    //
    // Fields
    //

    private Integer id;
    private Integer issuerUserId;
    private Integer joinerUserId;
    private Integer joinerProjectId;
    private Integer activityProjectId;
    private Integer activityRotisserieId;
    private Integer activityBoardThreadId;
    private Integer position;
    private Integer type;
    private Integer status;
    /**
     * Kept as a Date here but stored as a count of epoch milliseconds: the ResultSet constructor
     * converts from a Long, and the query class writes getTime().
     */
    private Date lastUpdated;
    private String message;

    //
    // Constructor(s)
    //

    public BaseRequest (ResultSet rs) throws OrbException
    {
        try {

            // Columns 1 to 12 must arrive in the order requests_id, issuer_users_id,
            // joiner_users_id, joiner_projects_id, activity_projects_id, activity_rotisseries_id,
            // activity_board_thread_id, position, type, status, last_updated, message. Each cast
            // needs the driver to return an Integer, or a ClassCastException escapes, because only
            // SQLException is caught below.
            id = (Integer)rs.getObject (1);
            issuerUserId = (Integer)rs.getObject (2);
            joinerUserId = (Integer)rs.getObject (3);
            joinerProjectId = (Integer)rs.getObject (4);
            activityProjectId = (Integer)rs.getObject (5);
            activityRotisserieId = (Integer)rs.getObject (6);
            activityBoardThreadId = (Integer)rs.getObject (7);
            position = (Integer)rs.getObject (8);
            type = (Integer)rs.getObject (9);
            status = (Integer)rs.getObject (10);
            // The column must come back as a Long. A null column leaves the field null, while a
            // value of 86400000 becomes a Date one day after the epoch.
            Long d = (Long)rs.getObject (11);
            if (d == null) {
                lastUpdated = null;
            } else {
                lastUpdated = new Date (d.longValue());
            }
            message = rs.getString (12);


        }
        catch (SQLException e) {
            // JDBC failures reach the caller as the OrbException that DBBase.getOrbException
            // builds.
            throw DBBase.getOrbException (e);
        }
    }

    /*  
	 * Constructor, nulls out your variables
 	*/
    public BaseRequest ()
    {

    }
    


    //
    // Getters/Setters
    //

    public Integer getId() 
    {
        return id;
    }

    public void setId (Integer val) 
    {
        this.id = val;
    }

    public Integer getIssuerUserId() 
    {
        return issuerUserId;
    }

    public void setIssuerUserId (Integer val) 
    {
        this.issuerUserId = val;
    }

    public Integer getJoinerUserId() 
    {
        return joinerUserId;
    }

    public void setJoinerUserId (Integer val) 
    {
        this.joinerUserId = val;
    }

    public Integer getJoinerProjectId() 
    {
        return joinerProjectId;
    }

    public void setJoinerProjectId (Integer val) 
    {
        this.joinerProjectId = val;
    }

    public Integer getActivityProjectId() 
    {
        return activityProjectId;
    }

    public void setActivityProjectId (Integer val) 
    {
        this.activityProjectId = val;
    }

    public Integer getActivityRotisserieId() 
    {
        return activityRotisserieId;
    }

    public void setActivityRotisserieId (Integer val) 
    {
        this.activityRotisserieId = val;
    }

    public Integer getActivityBoardThreadId() 
    {
        return activityBoardThreadId;
    }

    public void setActivityBoardThreadId (Integer val) 
    {
        this.activityBoardThreadId = val;
    }

    public Integer getPosition() 
    {
        return position;
    }

    public void setPosition (Integer val) 
    {
        this.position = val;
    }

    public Integer getType() 
    {
        return type;
    }

    public void setType (Integer val) 
    {
        this.type = val;
    }

    public Integer getStatus() 
    {
        return status;
    }

    public void setStatus (Integer val) 
    {
        this.status = val;
    }

    public Date getLastUpdated() 
    {
        return lastUpdated;
    }

    public void setLastUpdated (Date val) 
    {
        this.lastUpdated = val;
    }

    public String getMessage() 
    {
        return message;
    }

    public void setMessage (String val) 
    {
        this.message = val;
    }

    //
    // Public methods
    //

    public String toString()
    {
        // Reads through the getters rather than the fields, so a subclass that overrides a getter
        // changes the output; a null field prints as null.
        return "{Request: " +
            "[Id - " + getId() + "] " +
            "[IssuerUserId - " + getIssuerUserId() + "] " +
            "[JoinerUserId - " + getJoinerUserId() + "] " +
            "[JoinerProjectId - " + getJoinerProjectId() + "] " +
            "[ActivityProjectId - " + getActivityProjectId() + "] " +
            "[ActivityRotisserieId - " + getActivityRotisserieId() + "] " +
            "[ActivityBoardThreadId - " + getActivityBoardThreadId() + "] " +
            "[Position - " + getPosition() + "] " +
            "[Type - " + getType() + "] " +
            "[Status - " + getStatus() + "] " +
            "[LastUpdated - " + getLastUpdated() + "] " +
            "[Message - " + getMessage() + "] " +
            "}";
    }
}
