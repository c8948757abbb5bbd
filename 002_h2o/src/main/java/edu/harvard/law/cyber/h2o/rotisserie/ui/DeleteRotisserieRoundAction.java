package edu.harvard.law.cyber.h2o.rotisserie.ui;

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
 * This class deletes the selected round from the rounds info of the
 * rotisserie form stored in the session.
 * It then forwards the user on, or asks for confirmation first.
 *
 */
public class DeleteRotisserieRoundAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException, OrbException {
    UserSession userSession = AuthenticationFilter.retrieveUserSession(req);
    userSession.requireLogin();
		
		String sessionType = req.getParameter("sessionType");
		RotisserieForm rotisserieForm  =  null;
		
		// Only "create" selects the create form; any other or missing sessionType uses the edit
		// form. The create lookup throws HttpSessionError when no form is in the session.
		if ("create".equals(sessionType)) {
			rotisserieForm = CreateRotisserieForm.getHttpSessionInstance(req);
		}
		else {
			rotisserieForm = EditRotisserieForm.getHttpSessionInstance(req);
		}
    
    // determine if we are deleting or not
    if (req.getParameter("formAction") != null) {
      if (req.getParameter("formAction").equals("Delete Round") ) {
				// delete the round from the session version of the rotisserieForm
        rotisserieForm.getRoundsInfo()
					.removeRound(req.getParameter("roundId"));
        // Forward names come from the form, so the create and edit flows each return to their own
        // pages.
        return mapping.findForward(rotisserieForm.getSuccessActionName());
      }
      else {
        return mapping.findForward(rotisserieForm.getCancelActionName());
      }
    }
    else {
      // otherwise make sure user really wants to delete round info
      return mapping.findForward("confirm");
    }
  }
}
