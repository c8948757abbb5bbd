/*
 * Fills a ResourceAssignmentForm and its nested ResourceForm for the view resource page. An
 * assignment id above zero loads the assignment and enables its editing when the user can update
 * the topic's project. The resource is then populated, and editing is enabled when the user can
 * update the resource's own project. Finally a default path and the session setup are applied
 * before forwarding to "success".
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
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
 * Action for the view resource page
 * 
 */
public class PrepareViewResourceAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        final Connection              db,
        final ActionMapping           mapping,
        final ActionForm              form,
        final HttpServletRequest      request,
        final HttpServletResponse     response 
        
    ) throws IOException, OrbException, ServletException
    {    
        final UserSession us = AuthenticationFilter.retrieveUserSession( request );
        final ResourceAssignmentForm f = (ResourceAssignmentForm) form;
        final ResourceForm resourceForm = f.getResource();

        // any user can view resource assignment but only users who can update the project can edit
        if( ( f.getResourceAssignmentId() != null ) && ( f.getResourceAssignmentId().intValue() > 0 ) )
        {
            // The topic id read on the next line is taken from the form after this load has run.
            ResourceAssignmentEditor.load( f, us, db );
            Topic topic = TopicQuery.get( f.getTopicId(), db );
            // Assignment editing depends on the project owning the assignment's topic, which can
            // differ from the resource's project.
            Project project = ProjectQuery.get( topic.getProjectId(), db );
            if( us.canUpdateProject( project, db ) )
            {
                f.setCanEditResourceAssignment( true );
            }
        }

        // any user can view resource but only users who can update its project can edit
        resourceForm.setResourceID( f.getResourceId() );
        // Returns the resource's project; a null result leaves the edit flag off rather than
        // failing.
        Project p2 = ResourceViewer.populate( resourceForm, db );
        if( (p2 != null) && us.canUpdateProject( p2, db ) )
        {
            resourceForm.setCanEditResource( true );
        }
        // An empty path falls back to this action's own mapping path, for example "/viewResource".
        if( this.isEmpty( resourceForm.getPath() ) ) {
            resourceForm.setPath( mapping.getPath() );
        }
        // Called last so setup sees the edit flags already set above.
        f.setup(us);
        return mapping.findForward("success");
    }

    /**
     * True only for null or ""; a string of spaces counts as not empty.
     */
    private boolean isEmpty(final String aString)
    {
        return ((aString == null) || "".equals( aString));
    }
}
