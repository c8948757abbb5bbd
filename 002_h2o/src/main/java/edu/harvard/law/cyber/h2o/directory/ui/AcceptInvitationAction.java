/*
 * Accepts an invitation on a project's behalf. The form gives a request id; the request names the
 * joining project, and only a logged-in user who may update that project gets InvitationProcessor
 * to accept it. An invitation already responded to, or an unknown request id, sends the user to
 * the site root with a notice instead of an error page. A PermissionDeniedException is not caught
 * here, so it goes on to the caller.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.directory.app.InvitationAlreadyRespondedToException;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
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
 * Accepts an invitation on behalf of the project named as the joiner in the request; the signed-in
 * user must be allowed to update that project.
 */
public class AcceptInvitationAction extends DatabaseAction {
    @Override
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping actionMapping,
            ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
        try {
            final UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
            // A guest is stopped here with AuthenticationRequiredException, so the getUserId call
            // in the denial message below cannot throw.
            userSession.requireLogin();

            final ProcessInvitationForm form = (ProcessInvitationForm) actionForm;
            final Request request = RequestQuery.get(form.getRequestId(), db);
            // Permission is judged on the request's joiner project, which must be loaded before
            // the check.
            final Project project = ProjectQuery.get(request.getJoinerProjectId(), db);
            
            // The check comes before the accept call, so a denied user never changes the request.
            if (!userSession.canUpdateProject(project, db)) {
                throw new PermissionDeniedException(userSession.getUsername(),
                        "User " + userSession.getUserId() +
                        " does not have permission to edit the project with id: " + project.getId());
            }
            // Update request
            InvitationProcessor.accept(request, db, getServlet().getResources());
            // Only reached after accept returns without throwing.
            return actionMapping.findForward("success");
        } catch (InvitationAlreadyRespondedToException ex) {
            // This ActionForward is built with a path alone, so Struts forwards rather than
            // redirects, and the notice key travels as a query parameter.
            return new ActionForward("/?notice=notice.invitation.responded");
        } catch (RequestNotFoundException ex) {
            return new ActionForward("/?notice=notice.invitation.notFound");
        }
    }
}
