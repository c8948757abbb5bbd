/*
 * Form bean for editing a project. It extends the project form with the license type held before
 * the edit and adds projectID to the fields required during validation.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean for the edit project page.
 */
public class EditProjectForm extends ProjectForm
{
    /**
     * EditProjectLicenseAgreementAction compares this with the current license type to decide
     * whether the agreement must be shown again.
     */
    private String oldLicenseType;
    
    public void setOldLicenseType(String olt)
    {
        oldLicenseType = olt;
    }

    public String getOldLicenseType()
    {
        return oldLicenseType;
    }
    
    @Override
    public String toQueryString()
    {
        // Adds nothing to the parent's query string.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toQueryString());
        return sb.toString();
    }

    @Override
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        ActionErrors errors = super.validate(actionMapping, httpServletRequest);
        // The parent may return null, so a new collection is created before projectID is required.
        if (errors == null)
        {
            errors = new ActionErrors();
        }
        requireValue(errors, "projectID");
        return errors;
    }
}
