/*
 * Holds one row of the pending-invitation join built by the query class, as thirteen nullable
 * fields read from a JDBC result row or set by subclasses. The ResultSet constructor maps columns
 * by position, so it depends on the column order of the select in
 * BaseRotisserieProjectInvitationSummaryQuery. Getters are public and setters are protected, so
 * outside code can read a summary but only subclasses can change it. toString lists every field
 * for logging.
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
 * Abstract, so instances come only from subclasses such as RotisserieProjectInvitationSummary,
 * which the query class builds once per row.
 */
public abstract class BaseRotisserieProjectInvitationSummary implements Serializable {

    private Integer requestId;
    private Integer issuerUserId;
    private CaseInsensitiveString issuerUserName;
    private Integer joinerProjectId;
    private CaseInsensitiveString joinerProjectName;
    private Integer activityRotisserieId;
    private CaseInsensitiveString activityRotisserieName;
    /**
     * Kept here as a Date, while the database column holds a number of milliseconds that the
     * constructor converts.
     */
    private Date activityRotisserieStartDate;
    private Integer activityRotisserieProjectId;
    private CaseInsensitiveString activityRotisserieProjectName;
    private Integer activityRotisserieOwnerUserId;
    private CaseInsensitiveString activityRotisserieOwnerUserName;
    private Date lastUpdated;

    /** 
     * Creates an object from a result set row.
     */
    public BaseRotisserieProjectInvitationSummary(ResultSet rs) throws OrbException {
        // Columns are read by index 1 to 13 in the same order as the select list, and the select's
        // fourteenth column, the constant 1, is never read. Adding or reordering a selected column
        // means changing these indices too.
        try {
            // getObject plus a cast keeps SQL NULL as a null Integer, where getInt would give 0.
            // The cast assumes the driver returns Integer for these id columns.
            requestId = (Integer) rs.getObject(1);
            issuerUserId = (Integer) rs.getObject(2);
            // A new wrapper is built even when the column is NULL, so what a null name looks like
            // is decided by CaseInsensitiveString.
            issuerUserName = new CaseInsensitiveString(rs.getString(3));
            joinerProjectId = (Integer) rs.getObject(4);
            joinerProjectName = new CaseInsensitiveString(rs.getString(5));
            activityRotisserieId = (Integer) rs.getObject(6);
            activityRotisserieName = new CaseInsensitiveString(rs.getString(7));
            // The start date is read as a Long of milliseconds. A NULL column stays null instead
            // of becoming the epoch, and a value such as 86400000 becomes a Date one day after
            // 1970-01-01 UTC.
            Long d = (Long) rs.getObject(8);
            if (d == null) {
                activityRotisserieStartDate = null;
            } else {
                activityRotisserieStartDate = new Date(d.longValue());
            }
            activityRotisserieProjectId = (Integer) rs.getObject(9);
            activityRotisserieProjectName = new CaseInsensitiveString(rs.getString(10));
            activityRotisserieOwnerUserId = (Integer) rs.getObject(11);
            activityRotisserieOwnerUserName = new CaseInsensitiveString(rs.getString(12));
            // The same local is reused for the last-updated column, with the same null rule.
            d = (Long) rs.getObject(13);
            if (d == null) {
                lastUpdated = null;
            } else {
                lastUpdated = new Date(d.longValue());
            }
        } catch (SQLException e) {
            // SQLException is converted through DBBase.getOrbException, so callers only handle
            // OrbException.
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Leaves every field null, for subclasses to fill through the protected setters.
     */
    public BaseRotisserieProjectInvitationSummary() {
    }

    public Integer getRequestId() {
        return requestId;
    }

    protected void setRequestId(Integer val) {
        requestId = val;
    }

    public Integer getIssuerUserId() {
        return issuerUserId;
    }

    protected void setIssuerUserId(Integer val) {
        issuerUserId = val;
    }

    public CaseInsensitiveString getIssuerUserName() {
        return issuerUserName;
    }

    protected void setIssuerUserName(CaseInsensitiveString val) {
        issuerUserName = val;
    }

    public Integer getJoinerProjectId() {
        return joinerProjectId;
    }

    protected void setJoinerProjectId(Integer val) {
        joinerProjectId = val;
    }

    public CaseInsensitiveString getJoinerProjectName() {
        return joinerProjectName;
    }

    protected void setJoinerProjectName(CaseInsensitiveString val) {
        joinerProjectName = val;
    }

    public Integer getActivityRotisserieId() {
        return activityRotisserieId;
    }

    protected void setActivityRotisserieId(Integer val) {
        activityRotisserieId = val;
    }

    public CaseInsensitiveString getActivityRotisserieName() {
        return activityRotisserieName;
    }

    protected void setActivityRotisserieName(CaseInsensitiveString val) {
        activityRotisserieName = val;
    }

    public Date getActivityRotisserieStartDate() {
        return activityRotisserieStartDate;
    }

    protected void setActivityRotisserieStartDate(Date val) {
        activityRotisserieStartDate = val;
    }

    public Integer getActivityRotisserieProjectId() {
        return activityRotisserieProjectId;
    }

    protected void setActivityRotisserieProjectId(Integer val) {
        activityRotisserieProjectId = val;
    }

    public CaseInsensitiveString getActivityRotisserieProjectName() {
        return activityRotisserieProjectName;
    }

    protected void setActivityRotisserieProjectName(CaseInsensitiveString val) {
        activityRotisserieProjectName = val;
    }

    public Integer getActivityRotisserieOwnerUserId() {
        return activityRotisserieOwnerUserId;
    }

    protected void setActivityRotisserieOwnerUserId(Integer val) {
        activityRotisserieOwnerUserId = val;
    }

    public CaseInsensitiveString getActivityRotisserieOwnerUserName() {
        return activityRotisserieOwnerUserName;
    }

    protected void setActivityRotisserieOwnerUserName(CaseInsensitiveString val) {
        activityRotisserieOwnerUserName = val;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    protected void setLastUpdated(Date val) {
        lastUpdated = val;
    }

    public String toString() {
        // Reads each field through its getter, so a subclass that overrides a getter changes this
        // output. Null fields print as the text null.
        return new StringBuffer().append("{RotisserieProjectInvitationSummary: [RequestId - ").append(getRequestId()).append("] ").append("[IssuerUserId - ").append(getIssuerUserId()).append("] ").append("[IssuerUserName - ").append(getIssuerUserName()).append("] ").append("[JoinerProjectId - ").append(getJoinerProjectId()).append("] ").append("[JoinerProjectName - ").append(getJoinerProjectName()).append("] ").append("[ActivityRotisserieId - ").append(getActivityRotisserieId()).append("] ").append("[ActivityRotisserieName - ").append(getActivityRotisserieName()).append("] ").append("[ActivityRotisserieStartDate - ").append(getActivityRotisserieStartDate()).append("] ").append("[ActivityRotisserieProjectId - ").append(getActivityRotisserieProjectId()).append("] ").append("[ActivityRotisserieProjectName - ").append(getActivityRotisserieProjectName()).append("] ").append("[ActivityRotisserieOwnerUserId - ").append(getActivityRotisserieOwnerUserId()).append("] ").append("[ActivityRotisserieOwnerUserName - ").append(getActivityRotisserieOwnerUserName()).append("] ").append("[LastUpdated - ").append(getLastUpdated()).append("] ").append("}").toString();
    }
}
