/*
 * Builds everything the logged-in homepage renders, then forwards to "success". It first requires
 * a login. It then reads the session user's associated and available projects and pending
 * rotisserie and board-thread invitations, builds an outline driven by optional projectId and
 * topicId parameters, and gets active resources for a freshly queried user with attached
 * participant projects. It also loads unexpired announcements, active board threads, incomplete
 * response assignments and site statistics. Every result goes into a request attribute, mostly
 * under the keys declared as constants here.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQuery;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.BoardThreadInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.StatisticsDataQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.BoardViewer;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.IncompleteUserAssignmentCollector;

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

/**
 * Gathers and displays all the data necessary for the homepage to render.
 * 
 */
public class HomepageAction extends DatabaseAction {

	/**
	 * Request attribute keys read by the view; each is this class's fully qualified name, a hyphen
	 * and a suffix. GuestPageAction writes the available-projects and announcements keys as
	 * literal strings, so changing a value here means changing it there as well.
	 */
	public static final String ASSOCIATED_PROJECT_SUMMARY = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-associated_projects";
	public static final String AVAILABLE_PROJECT_SUMMARY =  "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects";
	public static final String ROTISSERIE_PROJECT_INVITATION_SUMMARY = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-rotisserie_project_invitations";
	public static final String BOARD_THREAD_INVITATION_SUMMARY = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-board_thread_invitations";
	public static final String ACTIVE_RESOURCES = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_resources";
	public static final String ANNOUNCEMENTS = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements";
	public static final String ACTIVE_BOARD_THREADS = "edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_board_threads";
	
	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {
		UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
		// Runs before every query below, all of which take the user or user id from this session.
		userSession.requireLogin();


		ArrayList associatedProjectSummaries = ProjectSummaryQuery.getAssociatedProjectSummaries(userSession.getUser(), db);
		// Receives the associated list just built, so this call must stay after the one above it.
		ArrayList availableProjectSummaries = ProjectSummaryQuery.getFilteredAvailableProjectSummaries(associatedProjectSummaries, db);
		ArrayList rotisserieInvitationSummaries = RotisserieProjectInvitationSummaryQuery.getAssociatedInvitations(userSession.getUserId(), db);
		ArrayList boardThreadInvitationSummaries = BoardThreadInvitationSummaryQuery.getAssociatedInvitations(userSession.getUserId(), db);
		request.setAttribute(ASSOCIATED_PROJECT_SUMMARY, associatedProjectSummaries);
		request.setAttribute(AVAILABLE_PROJECT_SUMMARY, availableProjectSummaries);
		request.setAttribute(ROTISSERIE_PROJECT_INVITATION_SUMMARY, rotisserieInvitationSummaries);
		request.setAttribute(BOARD_THREAD_INVITATION_SUMMARY, boardThreadInvitationSummaries);
		
		Integer topicId = null, projectId = null;
		String tmp = request.getParameter("projectId");
		// An absent parameter leaves the id null; a present one must parse as an integer, since
		// Integer.valueOf throws NumberFormatException on text such as "abc".
		if(tmp != null) projectId = Integer.valueOf(tmp);
		tmp = request.getParameter("topicId");
		if(tmp != null) topicId = Integer.valueOf(tmp);		
		UserProjectsOutline outline = new UserProjectsOutline(userSession, db, projectId, topicId, "/Homepage.do", true);
		// Keyed by the outline class's own fully qualified name rather than by a constant of this
		// class.
		request.setAttribute("edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline", outline);

		// load the current user together with the projects they participate in
		UserQueryBuilder uqb = new UserQueryBuilder();
		uqb.restrictId(userSession.getUserId());
		// The participant projects attached here are what the active-resource lookup below is
		// given.
		uqb.setAttachParticipantProjects(true);
		User user = UserQuery.get(uqb, db);
		ArrayList activeResources = ResourceViewer.getActiveResources(user.getParticipantProjects(), userSession, db);
		request.setAttribute(ACTIVE_RESOURCES, activeResources);
		
		Date now = new Date();
		AnnouncementQueryBuilder qb = new AnnouncementQueryBuilder();
		// Same rule as the guest page: only announcements expiring after now are listed.
		qb.restrictExpirationDate(">",now);
		ArrayList announcements = AnnouncementQuery.getList(qb, db);
		request.setAttribute(ANNOUNCEMENTS, announcements);
		
		BoardThreadIterator activeThreads = BoardViewer.getActiveThreads(userSession,db);
		request.setAttribute(ACTIVE_BOARD_THREADS, activeThreads);
		
		// Returns nothing; it is handed the request and session directly.
		IncompleteUserAssignmentCollector.collectMyResponseAssignments(request,userSession);
		request.setAttribute("stats", StatisticsDataQuery.get(db));
		return actionMapping.findForward("success");
	}
}
