package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

/**
 * Represents the answer to an application to join a project.
 * <p/>
 */
public abstract class ProjectApplicationEmail extends H2OEmail {

    /**
     * These fields are not in the context map. Templates reach them through the "ctx" getters.
     */
    private String joinerUsername;

    private String projectName;

    private Integer projectId;

    /**
     * Like the invitation emails, the answers to an application fall under the invitation-action
     * alert preference. Subclasses supply only the template names.
     */
    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_INVITATION_ACTION;
    }

    public String getJoinerUsername() {
        return joinerUsername;
    }

    public void setJoinerUsername(String joinerUsername) {
        this.joinerUsername = joinerUsername;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }
}
