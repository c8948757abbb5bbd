/*
 * Builds the invitation picker for a rotisserie being created or edited. The session-held
 * rotisserie form is chosen by the "sessionType" request parameter. Candidate projects for that
 * form's project become the potential recipients on the submitted invitations form. Recipients
 * already chosen in the session are copied over, and the form is reordered once both lists are
 * set.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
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

public class ShowRotisserieInvitationsAction extends DatabaseAction {

  public ShowRotisserieInvitationsAction() {}

  @Override
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);

    // Pick the session-held form matching the session type
    String sessionType = httpServletRequest.getParameter("sessionType");
    RotisserieForm sessionForm = null;
    // Any session type other than "create" selects the edit form.
    if (sessionType.equals("create")) {
      sessionForm = CreateRotisserieForm.getHttpSessionInstance(httpServletRequest);
    } else {
      sessionForm = EditRotisserieForm.getHttpSessionInstance(httpServletRequest);
    }

    ArrayList candidateProjectSummaries = InvitationProcessor.getRotisserieInvitationCandidateProjectSummaries(sessionForm.getProjectId(), null, userSession, db);

    InvitationsForm invitationsForm = (InvitationsForm) actionForm;
    invitationsForm.setPotentialRecipientProjects(candidateProjectSummaries);

    InvitationsForm sessionInvitationsForm = sessionForm.getInvitationsForm();
    // Recipients are copied only when the session holds a list, so a null session list leaves the
    // submitted form's recipients as they were.
    if (sessionInvitationsForm.getRecipientProjects() != null) {
      invitationsForm.setRecipientProjects(sessionInvitationsForm.getRecipientProjects());
    }

    // Reordering runs last, after both the potential-recipient and recipient lists have been set
    // on the form.
    invitationsForm.reorder(sessionForm.getProjectId(), userSession, db);

    return actionMapping.findForward("success");
  }

}
