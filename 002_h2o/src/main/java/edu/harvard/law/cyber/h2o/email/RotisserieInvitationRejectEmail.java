/*
 * A rotisserie invitation email that adds nothing but the reject body and subject template names.
 */
package edu.harvard.law.cyber.h2o.email;

public class RotisserieInvitationRejectEmail extends RotisserieInvitationEmail {
    
    public String getTemplateBodyName() {
        return "RotisserieInvitationRejectBody.vm";
    }

    public String getTemplateSubjectName() {
        return "RotisserieInvitationRejectSubject.vm";
    }
}
