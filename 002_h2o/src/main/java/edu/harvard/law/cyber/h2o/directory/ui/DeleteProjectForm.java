/*
 * Form bean for the remove-project page; it adds to the project view form only the label of the
 * button the user pressed.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

public class DeleteProjectForm extends ViewProjectForm
{
    private String formAction;

    public DeleteProjectForm()
    {
        super();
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
