/*
 * Decides whether editing a project needs a fresh license agreement. It reads the edit form from
 * the request attribute editProjectForm. When the old and new license types are equal it sets the
 * action to "Yes" and forwards to "noLicenseChange". Otherwise it stores the Creative Commons URL
 * for the new type on the form and shows the agreement.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.LicenseUtil;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Performs code for the Edit License Agreement page of editing projects.
 *
 */
public class EditProjectLicenseAgreementAction extends DatabaseAction
{
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        EditProjectForm epForm =
            (EditProjectForm) request.getAttribute("editProjectForm");

        //if the license has not changed, skip the license agreement
        if ((epForm.getOldLicenseType()).equals(epForm.getLicenseType())) {
            // "Yes" is neither empty nor "No", so when EditProjectAction sees it the save goes
            // ahead.
            epForm.setFormAction("Yes");
            return mapping.findForward("noLicenseChange");
        }

        String licenseType = epForm.getLicenseType();
        String CCUrl = LicenseUtil.deriveCCUrl(licenseType);
        epForm.setCCUrl(CCUrl);

        return mapping.findForward("success");
    }

}
