/*
 * Base class for invitation notifications. It holds the joiner and requester project names and the
 * request ID for the templates, and places every invitation email under the recipient's
 * invitation-action alert preference, leaving template names to subclasses.
 */
package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

/**
 * Represents an invitation notification.
 * <p/>
 */
public abstract class InvitationEmail extends H2OEmail {

    private String joinerProjectName;

    private String requesterProjectName;

    /**
     * Null until setRequestId is called.
     */
    private Integer requestId;

    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_INVITATION_ACTION;
    }


    public String getJoinerProjectName() {
        return joinerProjectName;
    }

    public void setJoinerProjectName(String joinerProjectName) {
        this.joinerProjectName = joinerProjectName;
    }

    public String getRequesterProjectName() {
        return requesterProjectName;
    }

    public void setRequesterProjectName(String requesterProjectName) {
        this.requesterProjectName = requesterProjectName;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }
}
