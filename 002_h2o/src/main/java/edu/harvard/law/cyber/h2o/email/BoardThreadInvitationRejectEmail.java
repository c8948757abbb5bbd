/*
 * Board thread invitation email for the reject case; it only names its body and subject templates.
 */
package edu.harvard.law.cyber.h2o.email;

public class BoardThreadInvitationRejectEmail extends BoardThreadInvitationEmail {

    public String getTemplateBodyName() {
        return "BoardThreadInvitationRejectBody.vm";
    }

    public String getTemplateSubjectName() {
        return "BoardThreadInvitationRejectSubject.vm";
    }
}
