/*
 * Holds a feedback message's subject and body as posted. With no validate override, this form does
 * not reject blank fields.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the feedback page, mailed to the feedback address.
 */
public class FeedbackForm extends ActionForm
{
    private String subject;
    private String body;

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
