/*
 * Runs a project search with the submitted form and shows the results. The hits come from
 * ProjectSearchIndexReader and are stored on the form, with the start position reset to 0. A null
 * result is taken as a missing search index and sent to its own forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.search.ProjectSearchIndexReader;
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
 * Struts action for searching for projects.
 */
public class SearchProjectsAction extends DatabaseAction {

	@Override
	public ActionForward performDatabaseAction(
			Connection db,
			ActionMapping actionMapping,
                        ActionForm actionForm,
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
					throws IOException, ServletException, OrbException {

                // The returned session is not kept, and no login is required for searching.
                AuthenticationFilter.retrieveUserSession(httpServletRequest);

        	SearchProjectsForm form = (SearchProjectsForm) actionForm;
            ArrayList hits = null;
            hits = ProjectSearchIndexReader.searchAllProjects(form);
            form.setHits( hits );
			// Resetting start makes a new search show results from its first hit.
			form.setStart(0);

            // Render the page
			if (hits == null) {
				return actionMapping.findForward("searchIndexMissing");
			}
			else {
				// The form is also placed in the request under searchProjectsForm for the page to
				// read.
				httpServletRequest.setAttribute("searchProjectsForm", form);

				return actionMapping.findForward("success");
			}
	}


}
