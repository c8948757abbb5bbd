/*
 * Runs a post search and picks its scope from the form's concrete class: a project form searches
 * one project, a rotisserie form searches one rotisserie, and any other SearchForm searches all
 * posts by its query text. PostSearchIndexReader returns the hits, and they are stored on the
 * form. A null hit list sends the request to the "searchIndexMissing" forward. Otherwise the
 * paging start is adjusted, and the form is placed in the request as "searchForm" for the
 * "success" view.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexReader;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.search.SearchForm;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchPostsAction extends DatabaseAction {
  
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException, OrbException {
    
    UserSession us = AuthenticationFilter.retrieveUserSession(req);
    
    SearchForm searchForm = (SearchForm) form;
    
    // Read the index for this search.
    
    // FIXME: Instead comparing the class to the SearchProjectPostsForm class,
    // you should declare the method and have derived classes override it.
    
    ArrayList hits = null;
    
    if (searchForm instanceof SearchProjectPostsForm){
      SearchProjectPostsForm spf = (SearchProjectPostsForm) searchForm;
      hits = PostSearchIndexReader.searchProjectPosts(us, db, spf);
    }
    else if (searchForm instanceof SearchRotisseriePostsForm){
      SearchRotisseriePostsForm rpf = (SearchRotisseriePostsForm)searchForm;
      hits = PostSearchIndexReader.searchRotisseriePosts(us, db, rpf);
    }
    else{
      hits = PostSearchIndexReader.searchAllPosts(us, db, searchForm.getQuery());
    }
    
    // Hits are stored before the null check, so the form holds null when the index is missing.
    searchForm.setHits(hits);
    
    int start = 0;
    
    if (hits == null){
      return mapping.findForward("searchIndexMissing");
    }
    
    if (searchForm.getHits().size() > 0 && searchForm.getStart() > -1) {
      // The start is moved forward 15 but clamped to the last hit. With 40 hits, a start of 0
      // becomes 15 and a start of 30 becomes min(39, 45) = 39. No hits or a negative start leaves
      // 0.
      start = Math.min(searchForm.getHits().size() - 1, searchForm.getStart() + 15);
    }

    searchForm.setStart(start);

    req.setAttribute("searchForm", searchForm);

    return mapping.findForward("success");
  }
}
