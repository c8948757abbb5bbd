/*
 * Holds one round's values, which the row constructor reads by column position from a ResultSet,
 * converting millisecond Long columns into Dates. Two lists of Integer ids, recipient users and
 * recipient projects, are kept beside the columns. The row constructor does not fill them, so one
 * of the setters must install a list before anything can be added. Each list has a changed flag
 * that its get, set, add and remove methods raise, and only the matching flag setter lowers it.
 * toString reads every property, including both lists, through the getters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.util.ArrayList;

/**
 * Abstract, so only subclasses are created; Serializable, so the recipient lists are serialized
 * with the object.
 */
public abstract class BaseRound implements java.io.Serializable {

    //Routing Methods
	public static Integer ROUTING_METHOD_RANDOM = new Integer(1);
    /**
     * Together with ROUTING_METHOD_RANDOM above, these give the routing codes 1 to 5, which have
     * the same Integer type as the routingMethod field.
     */
    public static Integer ROUTING_METHOD_BOUNCE_BACK = new Integer(2);
    public static Integer ROUTING_METHOD_POLL_DIFFERENT = new Integer(3);
    public static Integer ROUTING_METHOD_POLL_SAME = new Integer(4);
    public static Integer ROUTING_METHOD_DIFFERENT_PROJECT = new Integer(5);
    
    //Private Members
	private java.lang.Integer id;
    private java.lang.Integer rotisserieId;
    private java.lang.Integer roundOrder;
    /**
     * Date fields are kept as java.util.Date in memory, but the row constructor reads them as Long
     * millisecond values.
     */
    private java.util.Date routeDate;
    private java.util.Date sendDate;
    private java.util.Date dueDate;
    private java.util.Date collectDate;
    private java.lang.Boolean useGracePeriod;
    private java.lang.Integer routingMethod;
    private java.lang.Integer maximumPostLength;
    private java.lang.Integer minimumPostLength;
    private java.lang.String question;
    private java.util.Date lastAlertDate;
    private java.lang.Boolean sent;
    private java.lang.Boolean routed;
    /**
     * Starts false and turns true on any call to getRecipientUsers, setRecipientUsers,
     * addToRecipientUsers or removeFromRecipientUsers; only setRecipientUsersChanged lowers it.
     */
    private boolean RecipientUsersChanged = false;
    /**
     * List of Integer user ids; it stays null until setRecipientUsers is called, because the row
     * constructor never sets it.
     */
    private java.util.ArrayList RecipientUsers;
    private boolean RecipientProjectsChanged = false;
    private java.util.ArrayList RecipientProjects;

    //Constructors
    /**
     * This constructor constructs a BaseRound object that has values
     * in its members copied from the SQL ResultSet row passed in as the
     * parameter.
     *
     * @param pTempRow  the SQL ResultSet row to copy values from
     */
    public BaseRound(java.sql.ResultSet pTempRow) throws OrbException {
        // Columns are read by position 1 to 15 in field order, so the SELECT that produced the row
        // must list them in exactly this order; a column of another Java type fails the cast with
        // ClassCastException.
        try {
            id       = (java.lang.Integer)pTempRow.getObject(1);
            rotisserieId       = (java.lang.Integer)pTempRow.getObject(2);
            roundOrder       = (java.lang.Integer)pTempRow.getObject(3);
            // A date column arrives as a Long of epoch milliseconds; null stays null, and for
            // example 86400000 becomes the Date one day after the epoch.
            java.lang.Long d = (java.lang.Long)pTempRow.getObject(4);
            if(d == null) {
                routeDate = null;
            } else {
                routeDate = new java.util.Date(d.longValue());
            }

            d = (java.lang.Long)pTempRow.getObject(5);
            if(d == null) {
                sendDate = null;
            } else {
                sendDate = new java.util.Date(d.longValue());
            }

            d = (java.lang.Long)pTempRow.getObject(6);
            if(d == null) {
                dueDate = null;
            } else {
                dueDate = new java.util.Date(d.longValue());
            }

            d = (java.lang.Long)pTempRow.getObject(7);
            if(d == null) {
                collectDate = null;
            } else {
                collectDate = new java.util.Date(d.longValue());
            }

            useGracePeriod       = (java.lang.Boolean)pTempRow.getObject(8);
            routingMethod       = (java.lang.Integer)pTempRow.getObject(9);
            maximumPostLength       = (java.lang.Integer)pTempRow.getObject(10);
            minimumPostLength       = (java.lang.Integer)pTempRow.getObject(11);
            // question is read with getString rather than getObject with a cast.
            question       = pTempRow.getString(12);
            d = (java.lang.Long)pTempRow.getObject(13);
            if(d == null) {
                lastAlertDate = null;
            } else {
                lastAlertDate = new java.util.Date(d.longValue());
            }

            sent       = (java.lang.Boolean)pTempRow.getObject(14);
            routed       = (java.lang.Boolean)pTempRow.getObject(15);
        } catch (java.sql.SQLException ex) {
            // Any SQLException from reading the row is converted through DBBase into the
            // OrbException this constructor declares.
            throw DBBase.getOrbException(ex);
        }
    }

    /**
     * This constructor does nothing and is implicitly invoked by any
     * subclass that does not perform an explicit call.
     */
    public BaseRound() {
    }

    //Properties (Get/Set)
	public java.lang.Integer getId() {
        return id;
    }

    public void setId(java.lang.Integer val) {
        id = val;
    }
	
	public java.lang.Integer getRotisserieId() {
        return rotisserieId;
    }

    public void setRotisserieId(java.lang.Integer val) {
        rotisserieId = val;
    }
	
	public java.lang.Integer getRoundOrder() {
        return roundOrder;
    }

    public void setRoundOrder(java.lang.Integer val) {
        roundOrder = val;
    }
	
	public java.util.Date getRouteDate() {
        return routeDate;
    }

    /**
     * Route, send and collect dates have protected setters, so only subclasses and classes in this
     * package can change them.
     */
    protected void setRouteDate(java.util.Date val) {
        routeDate = val;
    }
	
	public java.util.Date getSendDate() {
        return sendDate;
    }

    protected void setSendDate(java.util.Date val) {
        sendDate = val;
    }
	
	public java.util.Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(java.util.Date val) {
        dueDate = val;
    }
	
	public java.util.Date getCollectDate() {
        return collectDate;
    }

    protected void setCollectDate(java.util.Date val) {
        collectDate = val;
    }
	
	public java.lang.Boolean getUseGracePeriod() {
        return useGracePeriod;
    }

    public void setUseGracePeriod(java.lang.Boolean val) {
        useGracePeriod = val;
    }
	
	public java.lang.Integer getRoutingMethod() {
        return routingMethod;
    }

    public void setRoutingMethod(java.lang.Integer val) {
        routingMethod = val;
    }
	
	public java.lang.Integer getMaximumPostLength() {
        return maximumPostLength;
    }

    public void setMaximumPostLength(java.lang.Integer val) {
        maximumPostLength = val;
    }
	
	public java.lang.Integer getMinimumPostLength() {
        return minimumPostLength;
    }

    public void setMinimumPostLength(java.lang.Integer val) {
        minimumPostLength = val;
    }
	
	public java.lang.String getQuestion() {
        return question;
    }

    public void setQuestion(java.lang.String val) {
        question = val;
    }
	
	public java.util.Date getLastAlertDate() {
        return lastAlertDate;
    }

    public void setLastAlertDate(java.util.Date val) {
        lastAlertDate = val;
    }
	
	public java.lang.Boolean getSent() {
        return sent;
    }

    public void setSent(java.lang.Boolean val) {
        sent = val;
    }
	
	public java.lang.Boolean getRouted() {
        return routed;
    }

    public void setRouted(java.lang.Boolean val) {
        routed = val;
    }
    
    public java.util.ArrayList getRecipientUsers() {
        // The flag is raised even when the list is only read, because the stored list itself is
        // returned and the caller may change it in place.
        RecipientUsersChanged = true;
        if (RecipientUsers == null) {
            return null;
        }
        return RecipientUsers;
    }

    public void setRecipientUsers(java.util.ArrayList ids) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up here.
        RecipientUsers = ids;
        RecipientUsersChanged = true;
    }

    public void addToRecipientUsers(java.util.ArrayList ids) {
        // Adding needs an existing list; with none, an OrbParameterError is thrown.
        if (RecipientUsers == null) {
            throw new edu.harvard.law.cyber.h2o.orb.OrbParameterError("RecipientUsers is null -- setAttachRecipientUsers or setRecipientUsers must be called first");
        }
        // Duplicates are not checked, so adding an id already present leaves it in the list twice.
        RecipientUsers.addAll(ids);
        RecipientUsersChanged = true;
    }

    public void addToRecipientUsers(java.lang.Integer id) {
        if (RecipientUsers == null) {
            throw new edu.harvard.law.cyber.h2o.orb.OrbParameterError("RecipientUsers is null -- setAttachRecipientUsers or setRecipientUsers must be called first");
        }
        RecipientUsers.add(id);
        RecipientUsersChanged = true;
    }

    public void removeFromRecipientUsers(java.util.ArrayList ids) {
        // With no list there is nothing to remove, and the changed flag is left as it was.
        if (RecipientUsers == null) {
            return;
        }
        // Builds a new list that keeps the original order and drops every entry equal to any id in
        // ids; [3, 5, 3, 7] minus [3] gives [5, 7]. A list returned earlier by getRecipientUsers
        // is not updated, because the field is replaced.
        ArrayList newList = new ArrayList(RecipientUsers.size());
        for (int i = 0; i < RecipientUsers.size(); i++) {
            boolean matched = false;
            Integer id = (Integer) RecipientUsers.get(i);
            // The inner loop stops at the first match; null entries in the stored list never equal
            // an Integer from ids, so they are kept.
            for (int j = 0; !matched && j < ids.size(); j++) {
                if (((Integer) ids.get(j)).equals(id)) {
                    matched = true;
                }
            }//end for
            if (!matched) {
                newList.add(RecipientUsers.get(i));
            }
        }//end for
        RecipientUsers = newList;
        RecipientUsersChanged = true;
    }
    
    public void removeFromRecipientUsers(java.lang.Integer id) {
        // Wraps the single id in a one-element list and reuses the list form, so every occurrence
        // of that id is removed.
        ArrayList ids = new ArrayList();
        ids.add(id);
        removeFromRecipientUsers(ids);
    }
    
    public boolean getRecipientUsersChanged() {
        return RecipientUsersChanged;
    }

    /**
     * This is the only way to lower the flag; every list operation above raises it again.
     */
    public void setRecipientUsersChanged(boolean val) {
        RecipientUsersChanged = val;
    }
    
    public java.util.ArrayList getRecipientProjects() {
        // As with users, reading the projects list raises its flag, because the caller gets the
        // stored list itself.
        RecipientProjectsChanged = true;
        if (RecipientProjects == null) {
            return null;
        }
        return RecipientProjects;
    }

    public void setRecipientProjects(java.util.ArrayList ids) {
        // Keeps the caller's list reference; nothing is copied.
        RecipientProjects = ids;
        RecipientProjectsChanged = true;
    }

    public void addToRecipientProjects(java.util.ArrayList ids) {
        // The projects list must be installed by setRecipientProjects before ids can be added.
        if (RecipientProjects == null) {
            throw new edu.harvard.law.cyber.h2o.orb.OrbParameterError("RecipientProjects is null -- setAttachRecipientProjects or setRecipientProjects must be called first");
        }
        RecipientProjects.addAll(ids);
        RecipientProjectsChanged = true;
    }

    public void addToRecipientProjects(java.lang.Integer id) {
        if (RecipientProjects == null) {
            throw new edu.harvard.law.cyber.h2o.orb.OrbParameterError("RecipientProjects is null -- setAttachRecipientProjects or setRecipientProjects must be called first");
        }
        RecipientProjects.add(id);
        RecipientProjectsChanged = true;
    }

    /**
     * Same filtering as removeFromRecipientUsers: order is kept, all matches are dropped, and a
     * missing list leaves the flag unchanged.
     */
    public void removeFromRecipientProjects(java.util.ArrayList ids) {
        if (RecipientProjects == null) {
            return;
        }
        ArrayList newList = new ArrayList(RecipientProjects.size());
        for (int i = 0; i < RecipientProjects.size(); i++) {
            boolean matched = false;
            Integer id = (Integer) RecipientProjects.get(i);
            for (int j = 0; !matched && j < ids.size(); j++) {
                if (((Integer) ids.get(j)).equals(id)) {
                    matched = true;
                }
            }//end for
            if (!matched) {
                newList.add(RecipientProjects.get(i));
            }
        }//end for
        RecipientProjects = newList;
        RecipientProjectsChanged = true;
    }
    
    /**
     * Single-id form of the removal above.
     */
    public void removeFromRecipientProjects(java.lang.Integer id) {
        ArrayList ids = new ArrayList();
        ids.add(id);
        removeFromRecipientProjects(ids);
    }
    
    public boolean getRecipientProjectsChanged() {
        return RecipientProjectsChanged;
    }

    /**
     * Lowers the projects changed flag; the get, set, add and remove methods for projects raise it
     * again.
     */
    public void setRecipientProjectsChanged(boolean val) {
        RecipientProjectsChanged = val;
    }

    /**
     * This method returns a String representation of this object's data
     * values.
     */
    public String toString() {
        // Because the recipient lists are read through their getters, printing a round raises both
        // RecipientUsersChanged and RecipientProjectsChanged.
        return (new StringBuffer())
       .append("{").append("Round").append(": ")
       .append("[").append("Id").append(" - ").append(getId()).append("] ")
       .append("[").append("RotisserieId").append(" - ").append(getRotisserieId()).append("] ")
       .append("[").append("RoundOrder").append(" - ").append(getRoundOrder()).append("] ")
       .append("[").append("RouteDate").append(" - ").append(getRouteDate()).append("] ")
       .append("[").append("SendDate").append(" - ").append(getSendDate()).append("] ")
       .append("[").append("DueDate").append(" - ").append(getDueDate()).append("] ")
       .append("[").append("CollectDate").append(" - ").append(getCollectDate()).append("] ")
       .append("[").append("UseGracePeriod").append(" - ").append(getUseGracePeriod()).append("] ")
       .append("[").append("RoutingMethod").append(" - ").append(getRoutingMethod()).append("] ")
       .append("[").append("MaximumPostLength").append(" - ").append(getMaximumPostLength()).append("] ")
       .append("[").append("MinimumPostLength").append(" - ").append(getMinimumPostLength()).append("] ")
       .append("[").append("Question").append(" - ").append(getQuestion()).append("] ")
       .append("[").append("LastAlertDate").append(" - ").append(getLastAlertDate()).append("] ")
       .append("[").append("Sent").append(" - ").append(getSent()).append("] ")
       .append("[").append("Routed").append(" - ").append(getRouted()).append("] ")
       .append("[").append("RecipientUsers").append(" - ").append(getRecipientUsers()).append("] ")
       .append("[").append("RecipientProjects").append(" - ").append(getRecipientProjects()).append("] ")
       .append("}")
       .toString();
    }
}
