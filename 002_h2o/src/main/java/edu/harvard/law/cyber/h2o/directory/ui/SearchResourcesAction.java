package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.app.search.ResourceSearchIndexReader;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that runs a resource search against the search index and fills the form and
 * request for the results page.
 */
public class SearchResourcesAction extends DatabaseAction
{
   public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, 
      ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws IOException, OrbException, ServletException 
   {
      SearchResourcesForm searchForm = (SearchResourcesForm) form;
      ArrayList hits = null;
      
      // when a resource is given, build a query for resources similar to it
      if ( notEmpty(searchForm.getResourceId()) )
      {
         // Runs before the search so the similar-resource query it builds is the one searched.
         ResourceViewer.setViewSimilarQuery(searchForm, db);
      }
      
      // do the search using the search index
      // The outline's links carry only projectId/topicId: no query, nothing to search yet
      hits = searchForm.getQuery() == null ? new ArrayList()
         : ResourceSearchIndexReader.searchAllResources(searchForm.getQuery());
      // A null result means the index could not be read and goes to "searchIndexMissing"; an empty
      // list still goes on to "success".
      if ( hits == null )
      {
         return mapping.findForward("searchIndexMissing");
      }
      searchForm.setHits(hits);
      
      // set next start to view, within limit of MAX_HITS, 10 normally
      int start = 0;
      if ( searchForm.getHits().size() > 0 && searchForm.getStart() > -1 )
      {
         // Start moves forward by one page and is clamped to the last hit index. With 25 hits,
         // start 10 gives min(24, 20) = 20, and start 20 gives min(24, 30) = 24.
         start = Math.min((searchForm.getHits().size() - 1), (searchForm.getStart() + SearchResourcesForm.MAX_HITS) );
      }
      searchForm.setStart( start );
      
      // populate user projects outline in sidebar
      UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
      UserProjectsOutline outline = new UserProjectsOutline(userSession, db, searchForm.getProjectId(), searchForm.getTopicId(), "/searchResources.do", false);
      request.setAttribute("edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline", outline);

      // populate the assignment summaries
      ResourceViewer.setAssignmentSummaries(searchForm, db);

      // populate similar topics and projects
      ResourceViewer.setSimilarTopicsAndProjects(searchForm, db);
      
      return mapping.findForward("success");
   }
   
   /**
    * Null, zero and negative ids all count as no resource.
    */
   private boolean notEmpty(Integer i)
   {
      if ( i != null && i.intValue() > 0 )
      {
         return true;
      }
      return false;
   }
}
