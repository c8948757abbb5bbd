/*
 * Board thread invitation email for the ask case; it only names its body and subject templates.
 */
package edu.harvard.law.cyber.h2o.email;

public class BoardThreadInvitationAskEmail extends BoardThreadInvitationEmail {

     public String getTemplateBodyName() {
        return "BoardThreadInvitationAskBody.vm";
    }

    public String getTemplateSubjectName() {
        return "BoardThreadInvitationAskSubject.vm";
    }
}
