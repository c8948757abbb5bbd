/*
 * Emails a subject and body from the current user to the participants of one project, then returns
 * to the project view. The project is loaded with its participant IDs attached, and those IDs
 * restrict a single user query. The resulting users go to UserMailer along with the sender's
 * session.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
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

public class MailProjectAnnouncementAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {
		UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
		MailProjectAnnouncementForm form = (MailProjectAnnouncementForm) actionForm;
		ProjectQueryBuilder qb = new ProjectQueryBuilder();
		qb.restrictId(form.getProjectID());
		// Asks the project query to include the participant IDs read just below.
		qb.setAttachProjectParticipants(true);
		Project project = ProjectQuery.get(qb,db);
		ArrayList participantIds = project.getProjectParticipants();
		UserQueryBuilder uqb = new UserQueryBuilder();
		// One query for all listed IDs rather than a lookup per participant.
		uqb.restrictId(participantIds);
		ArrayList participants = UserQuery.getList(uqb,db);
		UserMailer.sendUserMail(userSession,participants,form.getSubject(),form.getBody());
		// @todo forward to confirmation page rather than back to viewing the project
		return new ActionForward("/ViewProject.do?projectID=" + form.getProjectID());
		
	}

}
