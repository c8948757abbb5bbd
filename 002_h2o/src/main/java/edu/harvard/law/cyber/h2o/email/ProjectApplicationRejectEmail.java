/*
 * A project-application email that names the reject body and subject templates and carries an
 * optional rejection reason.
 */
package edu.harvard.law.cyber.h2o.email;

public class ProjectApplicationRejectEmail extends ProjectApplicationEmail {
    
    /**
     * This may stay null; the test merges this email both with and without a reason set.
     */
    private String rejectionReason;

    public String getTemplateBodyName() {
        return "ProjectApplicationRejectBody.vm";
    }

    public String getTemplateSubjectName() {
        return "ProjectApplicationRejectSubject.vm";
    }

    public String getRejectionReason() {
        return rejectionReason;
    }
    
    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }
}
