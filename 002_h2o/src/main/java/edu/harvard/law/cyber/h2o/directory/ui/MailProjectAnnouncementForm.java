/*
 * Holds the project, its displayed name and the announcement's subject and body between the page
 * and its action, with no validation of its own.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the page on which a project's leaders mail an announcement to its participants.
 */
public class MailProjectAnnouncementForm extends ActionForm
{
    /**
     * Struts fills this through setProjectID, so the request parameter must be spelled projectID,
     * not projectId as in some other forms.
     */
    private Integer projectID;
    private String projectName;
    private String subject;
    private String body;

    public Integer getProjectID()
    {
        return projectID;
    }

    public void setProjectID(Integer projectID)
    {
        this.projectID = projectID;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }
}
