/*
 * Decides whether a resource's file may be downloaded. It populates the ResourceForm and loads the
 * resource's project with participants and leaders attached. It returns either a forward to the
 * download servlet or a forward back to the resource page with a hidden notice. A hidden resource
 * is served only to members of its project, while any resource whose project cannot be found is
 * served unless it is hidden.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessDownloadAction extends DatabaseAction
{
	
    public ActionForward performDatabaseAction( 
        final Connection              db,
        final ActionMapping           mapping,
        final ActionForm              form,
        final HttpServletRequest      request,
        final HttpServletResponse     response 
        
    ) throws IOException, OrbException, ServletException
    {   
        final ResourceForm f = (ResourceForm) form;
        // Fills the project id, resource id, file name and visibility that every step below reads.
        ResourceViewer.populate( f, db );
        UserSession us = AuthenticationFilter.retrieveUserSession( request );
        
            //
			// throws ProjectNotFound if the project for this resource doesn't exist
            //
            ProjectQueryBuilder qb = new ProjectQueryBuilder();
            qb.restrictId( f.getProjectID() );
			// Participants and leaders are attached so that isProjectMember can check them on the
			// loaded project.
			qb.setAttachProjectParticipants(true);
			qb.setAttachProjectLeaders(true);

        	ActionForward hideResource = new ActionForward(
            	"/viewResource.do?resourceId=" + f.getResourceID() + "&notice=notice.resourceHidden"
           	);

        	// The file name is UTF-8 URL-encoded, for example "my file.pdf" becomes "my+file.pdf".
        	ActionForward displayResource = new ActionForward(
            	"/downloadServlet?fileName=" + URLEncoder.encode(f.getFileName(), "utf-8")
           	);
            
            int visibility = f.getVisibility();        	
        	Project project = null;
            try
            {
            	project = ProjectQuery.get( qb , db);
            }
            catch( ProjectNotFoundException e )
            {
            	//
                // project no longer visible, check state of resource
            	//
            	if (visibility != Resource.HIDDEN.intValue()) {
                	return displayResource;
                } else {
                    return hideResource;
                }
            }
            // Overwrites the form's project id with the id of the project actually loaded.
            f.setProjectID( project.getId() );    
        
            //
            // if HIDDEN, visible only to project members
            //
            if(
            		visibility == Resource.HIDDEN.intValue()
            	&&
            		! this.isProjectMember(us,project)
            ){
            	// A hidden resource requested by a non-member goes back to the view page with the
            	// notice instead of the file.
            	return hideResource;				
            }
        
        return displayResource;
    }
    
	/**
	 * Participants, leaders and owners all count as members; any one role is enough.
	 */
	private boolean isProjectMember(UserSession us, Project project){
		return(

			us.isProjectParticipant(project)
		||
			us.isProjectLeader(project)
		||
			us.isProjectOwner(project)
		);
	}    
}
