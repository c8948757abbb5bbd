package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form naming one participant (userID) of one project (projectID), for example to expel them.
 */
public class ProjectRegistrarForm extends ActionForm
{
    private Integer projectID;
    private Integer userID;

    public Integer getProjectID()
    {
        return projectID;
    }

    public void setProjectID(Integer projectID)
    {
        this.projectID = projectID;
    }

    public Integer getUserID()
    {
        return userID;
    }

    public void setUserID(Integer userID)
    {
        this.userID = userID;
    }
}
