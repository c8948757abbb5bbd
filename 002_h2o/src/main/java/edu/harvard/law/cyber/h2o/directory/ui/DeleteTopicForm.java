/*
 * Form bean for the delete-topic page, carrying the topic id, a confirm value and the label of the
 * pressed button. DeleteTopicAction reads only the topic id and the form action.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

public class DeleteTopicForm extends ActionForm
{
    /**
     * Boxed, so it stays null when the request carries no topicId.
     */
    private Integer topicId;
    private String confirm;
    private String formAction;

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
    }

    public String getConfirm()
    {
        return confirm;
    }

    public void setConfirm(String confirm)
    {
        this.confirm = confirm;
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
