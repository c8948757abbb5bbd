/*
 * Saves participant preferences only when the submitted action equals the exact button label
 * "Update Participant Preferences". In every case it then forwards to the project view for the
 * form's project ID.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ParticipantPreferencesEditor;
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

public class ProcessParticipantPreferencesAction extends DatabaseAction {
	public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, OrbException {
		ParticipantPreferencesForm pForm = (ParticipantPreferencesForm) form;

		// Any other action value, including null, skips the save but still returns to the project
		// page.
		if ("Update Participant Preferences".equals(pForm.getFormAction())) {
			ParticipantPreferencesEditor.save(pForm, db);
		}
		return new ActionForward("/ViewProject.do?projectID=" + pForm.getProjectID());
	}
}
