/*
 * Handles the create resource form, which can create or reuse a resource and then assign it to a
 * topic. It uploads any file, rolling back and redirecting with a notice on failure. For a new
 * resource it asks for confirmation when the title search finds matches, and it shows a license
 * interstitial on a first upload to a project without a default license. It then saves the
 * resource if the user can update the resource's project, and creates the assignment if the user
 * can update the topic's project. The result is a redirect to search results or the new
 * assignment, or a PermissionDeniedException.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.DuplicateFilenameException;
import edu.harvard.law.cyber.h2o.directory.app.FileUploadException;
import edu.harvard.law.cyber.h2o.directory.app.OverQuotaException;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentCreator;
import edu.harvard.law.cyber.h2o.directory.app.ResourceEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.app.search.ResourceSearchIndexReader;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the create resource page
 * 
 */
public class ProcessCreateResourceAction extends DatabaseAction
{
    public ActionForward performDatabaseAction( 
        final Connection             db,
        final ActionMapping          mapping,
        final ActionForm             form,
        final HttpServletRequest     request,
        final HttpServletResponse    response 
        
    ) throws IOException, OrbException, ServletException
    {    
        // The forms
        final ResourceAssignmentForm f = (ResourceAssignmentForm) form;
        final ResourceForm resourceForm = f.getResource();

		UserSession us = AuthenticationFilter.retrieveUserSession( request ); 
		Topic topic = TopicQuery.get(f.getTopicId(), db);
		// The topic's project governs whether the assignment may be created.
		Project project = ProjectQuery.get( topic.getProjectId(), db );

		// Starts as the topic's project, which is the owner for a new resource; an existing
		// resource replaces it with its own project.
		Project project2 = project;
		if (!this.isEmpty(f.getResourceId())) {
			resourceForm.setResourceID(f.getResourceId());
			Integer projectId = ResourceViewer.getProjectID(f.getResourceId(), db);
			// An existing resource with no known project leaves project2 null, which skips both
			// the license interstitial and the resource save.
			if(projectId != null) {
				project2 = ProjectQuery.get( projectId, db);
			} else {
				project2 = null;
			}
		}
		if (project2 != null) {
			resourceForm.setProjectID( project2.getId() );
		}
		
		// Cancel is checked after the project id is copied into the resource form, but before any
		// upload or save.
		if("Cancel".equals(f.getFormAction())) {
            ActionForward result = mapping.findForward("cancel"); 
            return result;
		}

        try
        {
            // Each upload failure below undoes partial work with rollback and redirects to the
            // create page with a notice key naming the cause.
            ResourceEditor.uploadFile( resourceForm, request, db );
        }
        catch( OverQuotaException e1 )
        {
        	ResourceEditor.rollback(resourceForm, request);
            // The quota is divided by 1,000,000 for the notice argument, for example 50,000,000
            // gives 50.
            return new ActionForward("/createResource.do?projectId=" + resourceForm.getProjectID() + 
                "&notice=notice.overQuota&_0=" + (ResourceEditor.getQuota()/(1000000))
            );
        }
        catch( DuplicateFilenameException e1 )
        {
        	ResourceEditor.rollback(resourceForm, request);
            return new ActionForward("/createResource.do?projectId=" + resourceForm.getProjectID() + 
                "&notice=notice.duplicateFilename"
            );
        }
        catch( FileUploadException e1 )
        {
        	ResourceEditor.rollback(resourceForm, request);
            return new ActionForward("/createResource.do?projectId=" + resourceForm.getProjectID() + 
                "&notice=notice.fileUploadError"
            );
        }
        
        // create resource
        if( this.isEmpty(f.getResourceId()) )
        {
			// if title is a duplicate, prompt user to either navigate to existing resource or confirm submit
			resourceForm.setResourceID( new Integer(0) );//dummy value for search
			// Runs with the placeholder id 0 set just above, checking for existing resources like
			// the one being created.
			ArrayList hits = ResourceSearchIndexReader.searchAllResources(resourceForm);
			// The first submit with matches sets confirm and shows the matches; a resubmission
			// with confirm already true passes this check.
			if (hits.size() > 0 && !resourceForm.getConfirm()){
				resourceForm.setConfirm(true);
				resourceForm.setHits(hits);
				ActionForward result = mapping.findForward("confirm");
				return result;
			}
        }

        // Interstitial page for allowing definition of a default license file
        if(this.isFirstFileUpload( project2, resourceForm ) )
        {
            // Returned before anything is saved, so the resource is created only on a later
            // submission.
            ActionForward result = new ActionForward("/about/file_license.jsp");
            return result;
        }
        
        // create or update resource
        if( (project2 != null)
                    && us.canUpdateProject( project2, db ) )
        {
            // Files uploaded by non-authors get restricted access
            if( "false".equals(resourceForm.getIsAuthor()) && resourceForm.isUpload())
            {
                resourceForm.setLicenseType( ResourceForm.RESTRICTED_ACCESS );
            }
            // The new or updated id is copied back to the assignment form so the assignment
            // created below points at this resource.
            Resource res = ResourceEditor.save( resourceForm, request, db );
            f.setResourceId( res.getId() );
            resourceForm.setCanEditResource( true );
        }

        //create resource assignment
        if( us.canUpdateProject( project, db ) )
        {
	        DateField df = f.getDueDate();
	        if( df != null )
	        {
	            // Parse errors go into a throwaway ActionErrors, so a bad due date does not stop
	            // the assignment being created.
	            df.parse(new ActionErrors() );
	        }
	        ResourceAssignment ass = ResourceAssignmentCreator.create( f, db );
            
	       	// A non-empty search query means the user came from search results, so the browser is
	       	// redirected back there with a success notice.
	       	if(!isEmpty(f.getQuery())){
	      	   String url = getSearchResultsPath(f); 
	      	   String notice = "&notice=notice.resourceAdded&_0=" + URLEncoder.encode( resourceForm.getTitle() ) + "&_1=" + URLEncoder.encode( f.getProjectName() );
	      	   // The second argument makes this a client redirect instead of a server forward.
	      	   return new ActionForward(url + notice, true);
	    	}
      	
            return new ActionForward("/viewResource.do?resourceAssignmentId=" + ass.getId() );
        }
        else
        {
            // Reached only when the user cannot update the topic's project, even if the resource
            // itself was already saved above.
            throw new PermissionDeniedException( us.getUsername() ,
                 "User may not add resource assignment for this project"
            );
        }
    }
    
    /**
     * True only for an author upload the user can edit, in a known project that has no default
     * file license, when the license choice has not yet been confirmed.
     */
    private boolean isFirstFileUpload (
        final Project           project, 
        final ResourceForm      resourceForm
    )
    {
        return(
            ! "false".equals( resourceForm.getIsAuthor() )
                    && resourceForm.getCanEditResource()
                    && (project != null)
                    && ! resourceForm.getLicenseConfirm()
                    && resourceForm.isUpload()
                    && project.getDefaultFileLicense() == null
        );
    }

    /**
     * Zero counts as empty, matching the placeholder id 0 used for new resources.
     */
    private boolean isEmpty(final Integer aOptional){
	    return ((aOptional == null) || aOptional.intValue() == 0);
    }

    private boolean isEmpty(final String aOptional){
	    return ((aOptional == null) || ("").equals(aOptional));
    }    
    
   /*
    * Search results
    */
    private String getSearchResultsPath( ResourceAssignmentForm f){
 	   // Builds the search page query string from the form; each free-text value is URL-encoded.
 	   String url = "/searchResources.do?";
 	   url += "&query=" + URLEncoder.encode( f.getQuery() );
 	   url += "&projectId=" + f.getProjectId(); 
 	   // String.valueOf turns a null name into the text "null", so encode never receives null.
 	   url += "&projectName=" + URLEncoder.encode( String.valueOf( f.getProjectName() ) ); 
 	   url += "&topicId=" + f.getTopicId(); 
 	   url += "&topicName=" + URLEncoder.encode( String.valueOf( f.getTopicName() ) );
 	   return url;
     }
    
}
