/*
 * Models the alert email a user gets when someone responds to a post. It names its Velocity body
 * and subject templates and ties itself to the post-response alert preference. It also carries the
 * original post's title and id as plain properties.
 */
package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

public class PostResponseAlertEmail extends H2OEmail {
    
    private String originalPostTitle;
    private Integer originalPostId;

    public PostResponseAlertEmail(User user) {
        super(user);
    }
    
	public String getTemplateBodyName() {
        return "PostResponseAlertBody.vm";
    }
    
    public String getTemplateSubjectName() {
        return "PostResponseAlertSubject.vm";
    }

    /**
     * The result is a fixed constant from User rather than state of this object, so every instance
     * maps to the same alert setting.
     */
    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_POST_RESPONSE;
    }
    
    public String getOriginalPostTitle() {
        return originalPostTitle;
    }
    
    public void setOriginalPostTitle(String originalPostTitle) {
        this.originalPostTitle = originalPostTitle;
    }

    public Integer getOriginalPostId() {
        return originalPostId;
    }
    
    public void setOriginalPostId(Integer originalPostId) {
        this.originalPostId = originalPostId;
    }
}
