/*
 * Password reset email built for a given user. It names its templates, reports the always-send
 * alert preference, and carries a confirmation key for its link.
 */
package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

/**
 * Represents a password reset notification.
 * <p/>
 */
public class PasswordResetEmail extends H2OEmail {

    public PasswordResetEmail(User user) {
        super(user);
    }

    public String getTemplateBodyName() {
        return "PasswordResetBody.vm";
    }

    public String getTemplateSubjectName() {
        return "PasswordResetSubject.vm";
    }

    private String confirmationKey;

    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_ALWAYS_SEND;
    }

    public String getConfirmationKey() {
        return confirmationKey;
    }

    public void setConfirmationKey(String confirmationKey) {
        this.confirmationKey = confirmationKey;
    }

    /**
     * Generates confirmation link
     */

    public String getUrl() {
        // Points at /confirm.do like the registration email, but ends with the key, with no "&x"
        // or project parameter; the recipient must be set for encode.
        String url = ("http://" + webServerName
                + "/confirm.do"
                + "?username=" + encode(getUsername())
                + "&confirmationKey=" + confirmationKey);

        return url;
    }
}
