/*
 * Handles the board thread invitations form by branching on the text of the submitted button.
 * "Cancel" returns to the project view. "Add/Update Invitations" creates invitations through
 * InvitationProcessor, but only when the session user can update the project, and otherwise just
 * returns to the project view. Any other action value falls through to the "/error" forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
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
 * Process the board thread invitations request.  Calls the InvitationProcessor in order to create
 * the invitations.
 */
public class ProcessBoardThreadInvitationsAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        Connection db,
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response 
    ) throws IOException, ServletException, OrbException
    {    
        BoardThreadInvitationsForm f = (BoardThreadInvitationsForm) form;
        UserSession us = AuthenticationFilter.retrieveUserSession( request );
        
        // Default for any formAction other than the two handled values, including null.
        ActionForward result = new ActionForward( "/error" );        
        // For example projectId 7 gives "/ViewProject.do?projectID=7".
        String destination = "/ViewProject.do?projectID=" + f.getProjectId();
        if( "Cancel".equals( f.getFormAction() ) )
        {
            result = new ActionForward( destination );
        }
        
        if( "Add/Update Invitations".equals( f.getFormAction()) )
        {
        	Project project = ProjectQuery.get(f.getProjectId(), db);
        	// Users without update rights get the same destination with no invitations created and
        	// no message.
        	if(us.canUpdateProject( project, db )){
	            // The issuer is set on the form before the processor runs, so the invitations it
	            // creates carry the current user.
	            f.setIssuerUserId( us.getUserId() );
	            InvitationProcessor.createBoardThreadInvitations( f, db );            
	            result = new ActionForward(destination);
        	} else {
        		result = new ActionForward( destination );
        	}
        }
        return result;
    }    
}
