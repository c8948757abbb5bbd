/*
 * Board thread invitation email for the accept case; it only names its body and subject templates.
 */
package edu.harvard.law.cyber.h2o.email;

public class BoardThreadInvitationAcceptEmail extends BoardThreadInvitationEmail {

    public String getTemplateBodyName() {
        return "BoardThreadInvitationAcceptBody.vm";
    }

    public String getTemplateSubjectName() {
        return "BoardThreadInvitationAcceptSubject.vm";
    }
}
