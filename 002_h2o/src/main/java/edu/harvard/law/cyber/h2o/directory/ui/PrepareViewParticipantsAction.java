/*
 * Prepares the participants page for one project. It rejects a request without a project id, loads
 * the project with its leaders and participants attached, and fills the form through
 * ProjectRegistrar. A user who is neither participant, owner nor leader of that project is sent
 * back to the project's view page instead of the participants JSP.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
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
 * Action for viewing the participants page
 * 
 */
public class PrepareViewParticipantsAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        Connection db,
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response 
    ) throws IOException, ServletException, OrbException
    {    
        UserSession us = AuthenticationFilter.retrieveUserSession( request );
        ProjectParticipantsForm f = (ProjectParticipantsForm) form;
        // Checked before any query runs, so a missing projectid fails with a ServletException
        // rather than a database lookup on a null id.
        if( f.getProjectID()==null )
        {
            throw new ServletException(
                "PrepareViewParticipantsAction: request parameter projectid equals null" 
            );
        }  
        ProjectQueryBuilder qb = new ProjectQueryBuilder();
        // Leaders and participants are attached so that the membership checks on the loaded
        // project can consult them.
        qb.setAttachProjectLeaders(true);
        qb.setAttachProjectParticipants(true);
        qb.restrictId( f.getProjectID() );
        Project p = ProjectQuery.get( qb, db );
        // The participant list is loaded into the form before the membership check, so it is
        // filled even when the user is then redirected.
        ProjectRegistrar.loadProjectParticipants(f, AuthenticationFilter.retrieveUserSession( request ), db); 
        // All three tests must fail for the redirect; for example projectID 42 and a non-member
        // gives "/ViewProject.do?projectID=42".
        if ((!us.isProjectParticipant(p))&&(!us.isProjectOwner(p))&&(!us.isProjectLeader(p))){
			ActionForward result = new ActionForward( "/ViewProject.do?projectID=" + f.getProjectID().intValue());
			return result;
        }
        ActionForward result = new ActionForward( "/project/ViewParticipants.jsp" );
        return result;
    }
}
