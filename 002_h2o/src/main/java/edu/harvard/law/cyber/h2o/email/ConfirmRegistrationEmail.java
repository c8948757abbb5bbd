/*
 * Registration confirmation email built for a given user. It names its templates, reports the
 * always-send alert preference, and links to confirm.do with the username and confirmation key.
 */
package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

/**
 * Represents a registration confirmation notification.
 * <p/>
 */
public class ConfirmRegistrationEmail extends H2OEmail {

    /**
     * Passes the user to H2OEmail, whose constructor first loads the configured server name and
     * addresses and then sets the recipient.
     */
    public ConfirmRegistrationEmail(User user) {
        super(user);
    }

    public String getTemplateBodyName() {
        return "ConfirmRegistrationBody.vm";
    }

    public String getTemplateSubjectName() {
        return "ConfirmRegistrationSubject.vm";
    }

    private String confirmationKey;

    private Integer projectId;

    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_ALWAYS_SEND;
    }

    public String getConfirmationKey() {
        return confirmationKey;
    }

    public void setConfirmationKey(String confirmationKey) {
        this.confirmationKey = confirmationKey;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    /**
     * Optionally includes project in URL if project ID is set.
     */
    public String getUrl() {
        String url = ("http://" + webServerName
                + "/confirm.do"
                + "?username=" + encode(getUsername())
                + "&confirmationKey=" + confirmationKey
                + "&x");

        // The project parameter is added after "&x" only when a project ID was set, e.g.
        // "...&x&projectID=7".
        if (projectId != null) {
            url += "&projectID=" + projectId;
        }
        return url;
    }
}
