/*
 * Prepares the page for inviting users to a board thread. Users who may update the project get the
 * invitation lists filled and go to success. Everyone else is sent back to the project's page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.BoardThreadInvitationsViewer;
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

public class PrepareBoardThreadInvitationsAction extends DatabaseAction
{

    public ActionForward performDatabaseAction( Connection db,
                                                ActionMapping mapping,
                                                ActionForm form,
                                                HttpServletRequest request,
                                                HttpServletResponse response )
        throws IOException, ServletException, OrbException
    {
        BoardThreadInvitationsForm boardForm = (BoardThreadInvitationsForm) form;
        
        UserSession userSession = AuthenticationFilter.retrieveUserSession( request );

        // The project is read using the form's project id. The same id is later passed to the
        // populating call and used in the redirect.
        Project project = ProjectQuery.get( boardForm.getProjectId(), db );
        
        // This check alone decides the path. A user without update rights gets no error, only a
        // redirect.
        if( userSession.canUpdateProject( project, db ) )
        {
	        BoardThreadInvitationsViewer.populateProjectList( 
	            boardForm, 
	            boardForm.getRootCommentId(),
	            boardForm.getProjectId(), 
	            userSession, 
	            db );
	        
            return mapping.findForward( "success" );
        }
        else
        {
            // The redirect path is built directly from the id; for a project id of 42 it is
            // /ViewProject.do?projectID=42.
            return new ActionForward( "/ViewProject.do?projectID=" + boardForm.getProjectId() );
        }
        
    }
}
