/*
 * A project-application email that only names the accept body and subject templates and adds no
 * fields.
 */
package edu.harvard.law.cyber.h2o.email;

public class ProjectApplicationAcceptEmail extends ProjectApplicationEmail {
    
    public String getTemplateBodyName() {
        return "ProjectApplicationAcceptBody.vm";
    }

    public String getTemplateSubjectName() {
        return "ProjectApplicationAcceptSubject.vm";
    }
}
