/*
 * Prepares the search resources page by handing control straight to the mapping's "success"
 * forward, without reading the connection, form or request, so the page shown is set entirely by
 * the action mapping configuration.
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
 * Action for the search resources page
 * 
 */
public class PrepareSearchResourcesAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        Connection                         db,
        ActionMapping                   mapping,
        ActionForm                         form,
        HttpServletRequest              request,
        HttpServletResponse             response 
    ) throws IOException, ServletException, OrbException
    {    
        // Looked up by name in the mapping; Struts returns null when no forward named "success" is
        // configured for this action.
        return mapping.findForward("success");
    }
}
