/*
 * Prepares the compose page for a project announcement. It looks up the project whose id is in the
 * form's projectID, copies its name into the form and forwards to success.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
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

public class ComposeProjectAnnouncementAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, OrbException {
		MailProjectAnnouncementForm form = (MailProjectAnnouncementForm) actionForm;
		Integer projectId = form.getProjectID();
		// The project is loaded by the submitted id, and its name is converted with toString
		// before being stored back on the same form.
		Project project = ProjectQuery.get(projectId, db);
		form.setProjectName(project.getName().toString());
		return actionMapping.findForward("success");
	}
}
