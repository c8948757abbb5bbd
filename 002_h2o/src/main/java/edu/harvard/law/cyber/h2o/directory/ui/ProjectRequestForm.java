package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form naming one pending project application (a Request).
 */
public class ProjectRequestForm extends ActionForm
{
    private Integer requestId;

    public Integer getRequestId()
    {
        return requestId;
    }

    public void setRequestId(Integer requestId)
    {
        this.requestId = requestId;
    }
}
