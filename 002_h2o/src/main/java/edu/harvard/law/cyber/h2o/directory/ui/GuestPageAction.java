/*
 * Loads the data for the page shown to visitors who are not logged in and forwards to the
 * "success" view. That data is announcements that have not yet expired, the filtered list of
 * available projects, and site statistics, each stored as a request attribute. No session or login
 * is consulted.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQuery;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.StatisticsDataQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GuestPageAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {
		
		Date now = new Date();
		AnnouncementQueryBuilder qb = new AnnouncementQueryBuilder();
		// Keeps only announcements whose expiration date lies after this request's current time,
		// so one that expired a second ago is left out.
		qb.restrictExpirationDate(">",now);
		ArrayList announcements = AnnouncementQuery.getList(qb, db);
		// These attribute keys are the same strings as HomepageAction's constants, so one view can
		// read them after either action.
		request.setAttribute("edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements", announcements);

		request.setAttribute("edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects", ProjectSummaryQuery.getFilteredAvailableProjectSummaries(db));
		request.setAttribute("stats", StatisticsDataQuery.get(db));
		
		return actionMapping.findForward("success");
	}
	
}
