/*
 * A rotisserie invitation email that adds nothing but the accept body and subject template names.
 */
package edu.harvard.law.cyber.h2o.email;

public class RotisserieInvitationAcceptEmail extends RotisserieInvitationEmail {
    
    public String getTemplateBodyName() {
        return "RotisserieInvitationAcceptBody.vm";
    }

    public String getTemplateSubjectName() {
        return "RotisserieInvitationAcceptSubject.vm";
    }
}
