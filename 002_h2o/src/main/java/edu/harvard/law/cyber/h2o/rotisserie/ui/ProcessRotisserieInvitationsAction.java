/*
 * Handles the submit of the invitations page in the rotisserie create or edit flow. The request
 * parameter sessionType chooses the creation or edit form held in the HTTP session. "Add/Update
 * Invitations" stores the submitted invitations form on that form, "Back To Project Page"
 * redirects through the cancel action to the project view, and any other action uses the cancel
 * forward.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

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

public class ProcessRotisserieInvitationsAction extends DatabaseAction
{
  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res)
    throws IOException, ServletException, OrbException
  {
    InvitationsForm invitationsForm = (InvitationsForm) form;
    RotisserieForm rotisserieForm = null;

    AuthenticationFilter.retrieveUserSession(req);

    // Read from the raw request parameter rather than the form, and it must be present because
    // equals is called on it.
    String sessionType = req.getParameter("sessionType");

    if (sessionType.equals("create"))
    {
      rotisserieForm = CreateRotisserieForm.getHttpSessionInstance(req);
    }
    else
    {
      rotisserieForm = EditRotisserieForm.getHttpSessionInstance(req);
    }

    if ("Add/Update Invitations".equals(invitationsForm.getFormAction()))
    {
      //	 Save this form.
      rotisserieForm.setInvitationsForm(invitationsForm);

      return mapping.findForward(rotisserieForm.getSuccessActionName());
    }
    else if ("Back To Project Page".equals(invitationsForm.getFormAction()))
    {
	  String encodedUrl =	
	        "/ViewProject.do?projectID="
	        + rotisserieForm.getProjectId();
	  // Encoded so the whole target travels as one forward parameter value:
	  // "/ViewProject.do?projectID=42" becomes "%2FViewProject.do%3FprojectID%3D42", which keeps
	  // its ? and = from being read as part of the outer query.
	  encodedUrl = URLEncoder.encode(encodedUrl);

      // The true flag makes this a redirect rather than a server-side forward.
      return new ActionForward("/cancelEditRotisserie.do?forward="
                               + encodedUrl, true);
    }
    else return mapping.findForward(rotisserieForm.getCancelActionName());
  }
}
