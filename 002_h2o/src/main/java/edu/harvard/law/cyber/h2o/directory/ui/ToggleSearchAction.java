/*
 * Switches a search to another search type by redirecting. The form's type is used as the name of
 * a Struts forward. The current query and some type-specific request parameters are appended to
 * that forward's path. The client is then redirected there, so the target search runs as a fresh
 * request that sees only these parameters.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.search.SearchForm;

import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ToggleSearchAction extends DatabaseAction
{
   public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, 
      ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ServletException 
   {
      SearchForm searchForm = (SearchForm) form;
      
      String destinationForward = searchForm.getType();
      // The type must match a forward name configured on this mapping, because the path is read
      // from the result with no null check.
      ActionForward actionFwd = mapping.findForward(destinationForward);
      String actionPath = actionFwd.getPath(); 

      // carry the query and the type-specific request parameters over to the target search
      actionPath = actionPath + "?query=" + URLEncoder.encode(String.valueOf(searchForm.getQuery()));
      // For Resources, projectId and topicId are copied unencoded and always added, so a missing
      // one arrives as the text null. The names are URL-encoded and added only when present.
      if ( "Resources".equals(searchForm.getType()) )
      {
         actionPath = actionPath + "&projectId=" + request.getParameter("projectId");
         if ( request.getParameter("projectName") != null )
         {
            actionPath = actionPath + "&projectName=" + URLEncoder.encode(request.getParameter("projectName"));
         }
         actionPath = actionPath + "&topicId=" + request.getParameter("topicId");
         if ( request.getParameter("topicName") != null )
         {
            actionPath = actionPath + "&topicName=" + URLEncoder.encode(request.getParameter("topicName"));
         }
      }
      else if ( "ProjectPosts".equals(searchForm.getType()) )
      {
         // ProjectPosts carries only the capitalised projectID parameter, copied unencoded.
         actionPath = actionPath + "&projectID=" + request.getParameter("projectID");
      }
      
      // The true flag makes this a redirect, so the browser requests the built URL itself.
      ActionForward forward = new ActionForward(actionPath, true);
      return forward;
   }
}
