package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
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
 * This Action prepares the form used to create a topic in a project. It
 * sets the user session and retrieves the respective projectName.
 *
 * <p>
 * A login is required to perform this action.
 * </p>
 */
public class PrepareCreateTopicAction extends DatabaseAction
{

	/* (non-Javadoc)
	 * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection,
	 *      org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward performDatabaseAction(
		Connection db,
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws IOException, ServletException, OrbException
	{
		// Prepares the page for creating a topic in a project, filling in the session and the
		// project's name.
		CreateTopicForm createTopicForm = (CreateTopicForm) actionForm;

		UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);

		// The user must be logged in
		userSession.requireLogin();

		// The session is stored on the form so the create page can use it.
		createTopicForm.setUserSession( userSession );

		Project project = ProjectQuery.get(createTopicForm.getProjectId(), db);
		// Only the name is copied; the project id is already on the form and is used for the
		// lookup above.
		createTopicForm.setProjectName( project.getName().toString() );

		return actionMapping.findForward("success");
	}

}
