/*
 * Registers the logged-in user for a project and redirects to the project view with a notice. The
 * notice is "submitted" on success and "already registered" when the registrar reports an existing
 * registration. A missing project ID raises a ServletException. An OrbException caused by a unique
 * constraint is turned into an "already pending" redirect by the handler.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrarAlreadyRegisteredException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProjectRegistrationAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, OrbException {
		UserSession session = AuthenticationFilter.retrieveUserSession(request);

		// Login is required before the form is read or any registration is attempted.
		session.requireLogin();

		RegisterProjectForm applyForm = (RegisterProjectForm) form;
		// Stops before the registrar is called when no project ID was submitted.
		if (applyForm.getProjectID() == null) {
			throw new ServletException("request parameter projectid equals null");
		}

		try {
			ProjectRegistrar.registerForProject(applyForm, session.getUser(), db);
			// The second argument true makes the forward a client redirect, so the browser ends up
			// on the project view URL.
			return new ActionForward("/ViewProject.do?notice=notice.projectApplication.submitted&projectID="
					+ applyForm.getProjectID(), true);
		} catch (ProjectRegistrarAlreadyRegisteredException e) {
			return new ActionForward("/ViewProject.do?notice=notice.projectApplication.alreadyRegistered&projectID="
					+ applyForm.getProjectID(), true);
		}
	}

	/**
	 * Maps database errors from this action to a response. A unique-constraint violation is
	 * treated as an application already pending for this project.
	 */
	protected ActionForward handleOrbException(OrbException exception, ActionForm form, ActionMapping mapping,
			HttpServletRequest request, HttpServletResponse response) {

		RegisterProjectForm applyForm = (RegisterProjectForm) form;
		if (exception instanceof OrbUniqueConstraintException) {

			return new ActionForward("/ViewProject.do?notice=notice.projectApplication.alreadyPending&projectID="
					+ applyForm.getProjectID(), true);
		}

		// Any other OrbException gets null here, leaving the outcome to the caller.
		return null;
	}
}
