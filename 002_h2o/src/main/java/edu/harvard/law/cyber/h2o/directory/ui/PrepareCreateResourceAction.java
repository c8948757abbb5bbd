package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentCreator;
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
 * This Action populates a new empty form for the user to enter information about
 * a single Resource, as well as a form to create an optional ResourceAssignment.
 *
 * <p>
 * If the form has a topicID, then the user will be able to assign the new
 * resource to this topic.
 * </p>
 *
 * <p>
 * A login is required to perform this action.
 * </p>
 * <p>
 * A user may select a topic to assign the resource to; the topic must be
 * a topic that the user may update.
 * </p>
 * @see ResourceViewAction
 * @see PrepareViewResourcesAction
 */
public class PrepareCreateResourceAction extends DatabaseAction
{

	/* (non-Javadoc)
	 * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection,
	 *      org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward performDatabaseAction(
		Connection db,
		ActionMapping actionMapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, OrbException, ServletException
	{
		UserSession userSession = AuthenticationFilter.retrieveUserSession(request);

		// The user must be logged in
		userSession.requireLogin();
		
		ResourceAssignmentForm assignmentForm = (ResourceAssignmentForm) form;
		ResourceForm resourceForm = assignmentForm.getResource();

		// Populate the assignment form with a list of projects and topics
        // The list of topics will be accurate if there is a selected projectId
        ResourceAssignmentCreator.load(assignmentForm, userSession, db);

        // If there is a topic specified, then check access
		if( !isEmpty( assignmentForm.getTopicId() ))
		{
	        // Make sure the user may update the topic's project
	        Topic topic = TopicQuery.get(assignmentForm.getTopicId(), db);
	        Project project = ProjectQuery.get( topic.getProjectId(), db );

	        // Only a named topic is checked; a topic id of null or 0 skips this. The user must be
	        // able to update the topic's project.
	        if( !userSession.canUpdateProject(
	            project,
		        db) )
	        {
		        throw new PermissionDeniedException(
		            userSession.getUsername(),
		            "User may not add resource for this project");
	        }
		}

        // The assignment part is always editable here. The resource part becomes editable only if
        // the check below succeeds.
        assignmentForm.setCanEditResourceAssignment( true );

		if( !isEmpty( assignmentForm.getResourceId() ))
		{
			// When both ids are set, only the resource id is copied, so the resource id takes
			// precedence over the project id.
			resourceForm.setResourceID( assignmentForm.getResourceId());
		}
		else if( !isEmpty( assignmentForm.getProjectId() ))
		{
			resourceForm.setProjectID( assignmentForm.getProjectId());
		}

		// Retrieve the resource
		// The resource populate method checks for populated values in the form
		// and will populate the project or resource
		Project resourceProject = ResourceViewer.populate( resourceForm, db );

		// The current user must have edit privileges
		if( resourceProject != null && userSession.canUpdateProject( resourceProject, db ))
		{
	        // Edit rights need both a project from populate and update permission on it. A null
	        // project leaves canEditResource unset.
	        resourceForm.setCanEditResource( true );

	        // Resets the form's project to the resource's own project, overriding any project id
	        // copied above.
	        resourceForm.setProjectID( resourceProject.getId() );

	        //  Set the license type to the default project license
	        if ("".equals(resourceForm.getLicenseType()))
	        {
	            // An empty license type is filled from the project's default. With no default, the
	            // license is marked uninitialised instead. A null license type is left alone,
	            // since only "" matches.
	            if (resourceProject.getDefaultFileLicense() == null)
	                resourceForm.setLicenseInitialized(false);
	            else
	                resourceForm.setLicenseType(resourceProject.getDefaultFileLicense());
	        }
		}

		if (isEmpty(resourceForm.getPath()))
		{
            // Without a path, the form falls back to this action's mapping path.
            resourceForm.setPath(actionMapping.getPath());
		}

		assignmentForm.setup(userSession);

		return actionMapping.findForward("success");
	}

	/**
	 * @param id
	 * @return true when the id is not specified, false if it's specified
	 */
	private boolean isEmpty( String id )
	{
		// Both null and "" count as no id.
		if( "".equals( id ) || id == null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isEmpty( Integer id )
	{
		// Both null and 0 count as no id, so an id of 0 is treated as unspecified.
		if( id == null || id.intValue() == 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
