/*
 * Prepares the select file license page by casting the submitted form to a ResourceAssignmentForm
 * and forwarding to a fixed JSP path instead of a named mapping forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the select file license page
 * 
 */
public class PrepareSelectFileLicenseAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        Connection                         db,
        ActionMapping                      mapping,
        ActionForm                         form,
        HttpServletRequest                 request,
        HttpServletResponse                response 
    ) throws IOException, ServletException, OrbException
    {    
        // The cast throws ClassCastException if the mapping binds any other form type, so this
        // action requires a ResourceAssignmentForm.
        ResourceAssignmentForm f = (ResourceAssignmentForm) form;
        // Built from a literal path rather than mapping.findForward, so moving the JSP means
        // editing this line and not the configuration.
        ActionForward result = new ActionForward("/resource/SelectLicense.jsp");
        return(result);
    }
}
