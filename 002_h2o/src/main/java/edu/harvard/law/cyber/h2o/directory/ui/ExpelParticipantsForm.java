/*
 * Struts form bean that carries a project id, an action string and the ids of the participants
 * selected for expulsion.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

public class ExpelParticipantsForm extends H2OActionForm {
    private Integer projectId;
    /**
     * formAction starts as an empty string and selectedParticipants as an empty array, so both
     * stay non-null until a setter passes null.
     */
    private String formAction = "";
    private String[] selectedParticipants = new String[0];

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String[] getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(String[] selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }
}
