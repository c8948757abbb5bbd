package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the page on which a user applies to join a project. ProjectRegistrar loads name and stores message with the application.
 */
public class RegisterProjectForm extends ActionForm
{
    private Integer projectID;
    private String name;
    private String message;

    public Integer getProjectID()
    {
        return projectID;
    }

    public void setProjectID(Integer projectID)
    {
        this.projectID = projectID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
