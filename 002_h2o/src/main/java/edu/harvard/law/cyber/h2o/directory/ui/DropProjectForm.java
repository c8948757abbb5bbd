/*
 * Plain bean that carries the project to leave and the submitted formAction between the page and
 * its action. It overrides no validate, so the default validate inherited from Struts' ActionForm
 * applies.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the page on which a participant leaves a project.
 */
public class DropProjectForm extends ActionForm
{
    private Integer projectId;
    private String formAction;

    public Integer getProjectId()
    {
        return projectId;
    }

    public void setProjectId(Integer projectId)
    {
        this.projectId = projectId;
    }

    public String getFormAction()
    {
        return formAction;
    }

    public void setFormAction(String formAction)
    {
        this.formAction = formAction;
    }
}
