/*
 * Prepares the license agreement page for project creation. It takes the create-project form from
 * the request attributes rather than from the form parameter, derives the Creative Commons URL for
 * the chosen license type, stores it on that form and forwards to "success".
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

public class DisplayProjectLicenseAgreementAction extends DatabaseAction
{
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException
    {
        // Precondition: a CreateProjectForm must already be stored under the request attribute
        // createProjectForm.
        CreateProjectForm cpForm =
            (CreateProjectForm) request.getAttribute("createProjectForm");
        String licenseType = cpForm.getLicenseType();
        String CCUrl = LicenseUtil.deriveCCUrl(licenseType);
        cpForm.setCCUrl(CCUrl);

        return mapping.findForward("success");
    }
}
