/*
 * A rotisserie invitation email that adds nothing but the ask body and subject template names.
 */
package edu.harvard.law.cyber.h2o.email;

public class RotisserieInvitationAskEmail extends RotisserieInvitationEmail {

    public String getTemplateBodyName() {
        return "RotisserieInvitationAskBody.vm";
    }

    public String getTemplateSubjectName() {
        return "RotisserieInvitationAskSubject.vm";
    }
}
