/*
 * Handles a request to join a project, choosing the outcome by session type and the project's
 * registration mode. Guests are redirected to registration, and open projects are joined at once.
 * Application projects redirect to an application form, and any other mode just shows the project.
 * A unique-constraint failure while joining gives the same result as a successful join.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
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

public class JoinProjectAction extends DatabaseAction {


	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws IOException,
			ServletException, OrbException {
		ViewProjectForm form = (ViewProjectForm) actionForm;

		UserSession userSession = AuthenticationFilter
				.retrieveUserSession(httpServletRequest);
		// The project is loaded before the guest check, so this lookup runs for guests too.
		Project project =  ProjectQuery.get(form.getProjectID(),db);
		
		final String webServerName = "http://" + H2O.getProperties().getProperty("h2o.webserver.name");
		
		if (userSession instanceof GuestUserSession) {
			// allow the guest to register, then redirect to the project
			return new ActionForward("/register.do?projectID=" + form.getProjectID() +"&notice=notice.guest.loginToJoin&_0="+webServerName+"&_1="+form.getProjectID(),true);
		}
		else if (Project.PROJECT_REGISTRATION_OPEN.equals(project.getProjectRegistration())) {
			ProjectRegistrar.joinProject(form, userSession.getUser(), db);
			
			return new ActionForward("/ViewProject.do?notice=notice.project.joined&projectID=" + form.getProjectID());

		}
		else if (Project.PROJECT_REGISTRATION_APPLICATION.equals(project.getProjectRegistration())) {
			return new ActionForward("/JoinProjectApplication.do?projectID=" + form.getProjectID(),true);
		}
		else {
			return new ActionForward("/ViewProject.do?projectID=" + form.getProjectID());
		}

	}

	/**
	 * A unique-constraint failure, such as joining a project the user already belongs to, shows
	 * the same "joined" notice as a success; any other OrbException yields null.
	 */
	protected ActionForward handleOrbException(OrbException e, ActionForm actionForm, ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		if (e instanceof OrbUniqueConstraintException) {
			ViewProjectForm form = (ViewProjectForm) actionForm;
			return new ActionForward("/ViewProject.do?notice=notice.project.joined&projectID=" + form.getProjectID());
		}
		 
		return null;
	}

}
