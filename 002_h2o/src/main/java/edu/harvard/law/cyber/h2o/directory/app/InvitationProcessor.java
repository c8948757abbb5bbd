/*
 * Drives invitations that ask a project to join a rotisserie or a message board thread. New
 * invitations are saved as pending requests and mailed to the invited project's leaders. Accept
 * and reject check the request, pick the handler from whichever activity id is set, update rounds
 * or thread participants, set the status, mail the leaders of the project that owns the activity,
 * and save. Board thread invitations are matched to a submitted form by first creating missing
 * pending requests and then pruning requests and participants the form no longer lists.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadInvitationsForm;
import edu.harvard.law.cyber.h2o.email.BoardThreadInvitationAcceptEmail;
import edu.harvard.law.cyber.h2o.email.BoardThreadInvitationAskEmail;
import edu.harvard.law.cyber.h2o.email.BoardThreadInvitationEmail;
import edu.harvard.law.cyber.h2o.email.BoardThreadInvitationRejectEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationAcceptEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationAskEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationRejectEmail;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.ListUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;

import org.apache.struts.util.MessageResources;

/**
 * <p>
 * Encapsulates attempts to send out invitations.
 * </p>
 */
public class InvitationProcessor {
	
	/**
	 * Mails the leaders of the passed project, not of a project read from the request. The caller
	 * picks the recipient: the invited project for an ask, the thread's owning project for an
	 * accept or reject.
	 */
	private static void sendBoardThreadInvitationMail(Request request,
			Project project,
			Connection db,
			BoardThreadInvitationEmail email)
			throws OrbException, ServletException {
		
		Integer boardThreadId = request.getActivityBoardThreadId();

		Project invitedProject = ProjectQuery.get(request.getJoinerProjectId(),
				db);
		Project requestingProject = ProjectQuery
				.getBoardThreadProject(boardThreadId, db);
		Comment boardThread = CommentQuery.get(boardThreadId, db);

		email.setJoinerProjectName(invitedProject.getName().toString());
		email.setBoardThreadTitle(boardThread.getTitle());
		email.setRequesterProjectName(requestingProject.getName().toString());
		email.setRequestId(request.getId());
		email.setBoardThreadId(boardThreadId);

		UserMailer.sendSystemMailToProjectLeaders(project, email, db);
	}

	/**
	 * Takes all names from one summary row found by request id, so the request must already be
	 * stored; this is why createRotisserieProjectInvitation saves before it mails.
	 */
	private static void sendRotisserieProjectInvitationMail(Request request,
			Project project, Connection db,
			RotisserieInvitationEmail email) throws OrbException,
			ServletException {
		RotisserieProjectInvitationSummaryQueryBuilder qb = new RotisserieProjectInvitationSummaryQueryBuilder();
		qb.restrictRequestId(request.getId());
		RotisserieProjectInvitationSummary invitation = RotisserieProjectInvitationSummaryQuery
				.get(qb, db);
		email.setJoinerProjectName(invitation.getJoinerProjectName()
				.toString());
		email.setRotisserieName(invitation.getActivityRotisserieName()
				.toString());
		email.setRequesterProjectName(invitation
				.getActivityRotisserieProjectName().toString());
		email.setRequestId(request.getId());
		email.setRotisserieId(invitation.getActivityRotisserieId());
		UserMailer.sendSystemMailToProjectLeaders(project, email, db);
	}

	/**
	 * <p>
	 * Use this call when a user accepts an invitation
	 * </p>
	 * Updates the round by adding the recipient. Updates the system by
	 * indicating that the current user has accepted the invitation.
	 */
	public static void accept(Request request, Connection db,
			MessageResources resources) throws OrbException, ServletException, InvitationAlreadyRespondedToException {
		// All three checks throw H2OError before anything is written, so a malformed request
		// leaves the database untouched.
		if (!request.getType().equals(Request.TYPE_INVITATION)) {
			throw new H2OError("request must be an Invitation");
		}

		if (isEmpty(request.getJoinerProjectId())) {
			throw new H2OError("only project joiner requests are supported");
		}

		if (isEmpty(request.getActivityRotisserieId())
				&& isEmpty(request.getActivityBoardThreadId())) {
			throw new H2OError(
					"only rotisserie and message board invitations are supported");
		}
		
		// Accepting an already accepted invitation is a silent no-op, while accepting a rejected
		// one throws; reject mirrors this the other way round.
		if (Request.STATUS_ACCEPTED.equals(request.getStatus())) {
			return;
		}
		if (Request.STATUS_REJECTED.equals(request.getStatus())) {
			throw new InvitationAlreadyRespondedToException("You have already responded to this invitation");
		}
		
		// The two branches are independent, so a request with both a rotisserie id and a thread id
		// runs both handlers.
		if (!isEmpty(request.getActivityRotisserieId())) {
			acceptRotisserieInvitation(request, db);
		}

		if (!isEmpty(request.getActivityBoardThreadId())) {
			acceptBoardThreadInvitation(request, db);
		}
	}

	/**
	 * The participant is saved first, then the status is set and mail sent, and the request is
	 * saved last; if mailing throws, the joiner is already a participant while the stored request
	 * stays pending.
	 */
	private static void acceptBoardThreadInvitation(Request request,
			Connection db) throws OrbException, ServletException {
		Integer boardThreadId = request.getActivityBoardThreadId();
		Integer joinerProjectId = request.getJoinerProjectId();
		addBoardThreadParticipant(boardThreadId, joinerProjectId, db);

		request.setStatus(Request.STATUS_ACCEPTED);
		Project activityProject = ProjectQuery.getBoardThreadProject(
				boardThreadId, db);
		sendBoardThreadInvitationMail(request, activityProject, db,
				new BoardThreadInvitationAcceptEmail());
		RequestQuery.save(request, db);
	}

	/**
	 * Loads the thread with its participant projects attached, appends the joiner id and saves the
	 * whole comment.
	 */
	private static void addBoardThreadParticipant(Integer boardThreadId,
			Integer projectId, Connection db) throws OrbException {
		CommentQueryBuilder qb = new CommentQueryBuilder();
		qb.restrictId(boardThreadId);
		qb.setAttachParticipantProjects(true);
		Comment boardThread = CommentQuery.get(qb, db);
		boardThread.addToParticipantProjects(projectId);
		CommentQuery.save(boardThread, db);
	}

	/**
	 * The joiner is added as a recipient to every round of the rotisserie, with one save per
	 * round; if the rotisserie has no rounds, only the status, mail and save happen.
	 */
	private static void acceptRotisserieInvitation(Request request,
			Connection db) throws OrbException, ServletException {
		Integer rotisserieId = request.getActivityRotisserieId();

		RoundQueryBuilder qb = new RoundQueryBuilder();
		qb.restrictRotisserieId(rotisserieId);
		qb.setAttachRecipientProjects(true);
		ArrayList rounds = RoundQuery.getList(qb, db);

		Integer joinerProjectId = request.getJoinerProjectId();
		for (int i = 0; i < rounds.size(); i++) {
			Round r = (Round) rounds.get(i);
			r.addToRecipientProjects(joinerProjectId);
			RoundQuery.save(r, db);
		}

		request.setStatus(Request.STATUS_ACCEPTED);
		Project activityProject = ProjectQuery.getRotisserieProject(
				rotisserieId, db);
		sendRotisserieProjectInvitationMail(request, activityProject, db,
				new RotisserieInvitationAcceptEmail());
		RequestQuery.save(request, db);
	}

	/**
	 * <p>
	 * Use this call when a user rejects an invitation
	 * </p>
	 * 
	 * @param request
	 * @param db
	 * @param resources
	 * @throws H2OError If request is non-null and not an Invitation.
	 */
	public static void reject(Request request, Connection db,
			MessageResources resources) throws OrbException, ServletException, InvitationAlreadyRespondedToException {
		if (!request.getType().equals(Request.TYPE_INVITATION)) {
			throw new H2OError("request must be an Invitation");
		}

		if (isEmpty(request.getJoinerProjectId())) {
			throw new H2OError("only project joiner requests are supported");
		}

		if (isEmpty(request.getActivityRotisserieId())
				&& isEmpty(request.getActivityBoardThreadId())) {
			throw new H2OError(
					"only rotisserie and message board invitations are supported");
		}
		
		if (Request.STATUS_REJECTED.equals(request.getStatus())) {
			return;
		}
		if (Request.STATUS_ACCEPTED.equals(request.getStatus())) {
			throw new InvitationAlreadyRespondedToException("You have already responded to this invitation");
		}
		
		if (!isEmpty(request.getActivityRotisserieId())) {
			rejectRotisserieProjectInvitation(request, db);
		}

		if (!isEmpty(request.getActivityBoardThreadId())) {
			rejectBoardThreadInvitation(request, db);
		}
	}

	/**
	 * Rejection changes no rounds or participants; it only sets the status, mails the rotisserie's
	 * owning project and saves.
	 */
	private static void rejectRotisserieProjectInvitation(Request request,
			Connection db) throws OrbException, ServletException {
		request.setStatus(Request.STATUS_REJECTED);
		Project activityProject = ProjectQuery.getRotisserieProject(
				request.getActivityRotisserieId(), db);
		sendRotisserieProjectInvitationMail(request, activityProject, db,
				new RotisserieInvitationRejectEmail());
		RequestQuery.save(request, db);
	}

	private static void rejectBoardThreadInvitation(Request request,
			Connection db) throws OrbException, ServletException {
		request.setStatus(Request.STATUS_REJECTED);
		Project activityProject = ProjectQuery
				.getBoardThreadProject(
						request.getActivityBoardThreadId(),
						db);
		sendBoardThreadInvitationMail(request, activityProject,
				db,
				new BoardThreadInvitationRejectEmail());
		RequestQuery.save(request, db);
	}

	/**
	 * Saves the pending request before mailing, because the mail helper reads the request back
	 * from the database by its id; no check is made for an existing pending invitation.
	 */
	public static void createRotisserieProjectInvitation(Integer issuerUserId,
			Integer rotisserieId, Project project, Connection db,
			MessageResources resources) throws OrbException, ServletException {
		Request request = new Request();
		request.setActivityRotisserieId(rotisserieId);
		request.setIssuerUserId(issuerUserId);
		request.setJoinerProjectId(project.getId());
		request.setStatus(Request.STATUS_PENDING);
		request.setType(Request.TYPE_INVITATION);
		request.setLastUpdated(new Date());
		request.setPosition(Request.POSITION_PARTICIPANT);
		RequestQuery.save(request, db);

		sendRotisserieProjectInvitationMail(request, project, db,
				new RotisserieInvitationAskEmail());
	}

	/**
	 * <p>
	 * Invites every project in the form to the board thread, then retracts
	 * invitations and participations for projects no longer in the form.
	 * </p>
	 */
	public static void createBoardThreadInvitations(
			BoardThreadInvitationsForm form, Connection db)
			throws OrbException, ServletException,
			BoardThreadInvitationCreationException {

		Integer[] projectIds = form.getProjectIds();

		Integer rootCommentId = form.getRootCommentId();
		Integer issuerUserId = form.getIssuerUserId();
		// Both ids are checked before any request is created, so an invalid form writes nothing.
		if (isEmpty(rootCommentId) || isEmpty(issuerUserId)) {
			throw new BoardThreadInvitationCreationException(
					"Invitations not created rootCommentId or issuerUserId is empty");
		}
		for (int i = 0; i < projectIds.length; i++) {
			createBoardThreadInvitation(projectIds[i], rootCommentId,
					issuerUserId, db);
		}
		// Pruning runs after creation and only removes projects missing from the form, so the
		// requests just created survive it.
		removeObsoleteBoardThreadInvitations(form, db);
	}

	/**
	 * <p>
	 * This ensures that we do not have pending invitations or participant
	 * projects that do not correspond to anything in the form.
	 * </p>
	 */
	private static void removeObsoleteBoardThreadInvitations(
			BoardThreadInvitationsForm form, Connection db)
			throws OrbException {
		retractedPendingBoardThreadInvitations(form, db);
		retractConfirmedBoardThreadInvitations(form, db);
	}

	/**
	 * Only pending invitations for this thread are considered. For example, with pending requests
	 * for projects 4 and 6 and form ids [4], project 6's request is deleted. Accepted and rejected
	 * requests are left alone.
	 */
	private static void retractedPendingBoardThreadInvitations(
			BoardThreadInvitationsForm form, Connection db)
			throws OrbException {
		Integer boardThreadId = form.getRootCommentId();
		RequestQueryBuilder qb = new RequestQueryBuilder();
		qb.restrictActivityBoardThreadId(boardThreadId);
		qb.restrictStatus(Request.STATUS_PENDING);
		qb.restrictType(Request.TYPE_INVITATION);
		ArrayList requests = RequestQuery.getList(qb, db);
		Integer[] projectIds = form.getProjectIds();
		Iterator i = requests.iterator();
		while (i.hasNext()) {
			Request request = (Request) i.next();
			Integer projectId = request.getJoinerProjectId();
			if (!ListUtil.listContains(projectIds, projectId)) {
				RequestQuery.delete(request, db);
			}
		}
	}

	/**
	 * Keeps only the confirmed participants still present in the form. For example, confirmed [3,
	 * 5, 8] and submitted [5, 9] saves [5]. Project 9 gets a pending invitation instead, not
	 * participation.
	 */
	private static void retractConfirmedBoardThreadInvitations(
			BoardThreadInvitationsForm form, Connection db)
			throws OrbException {
		CommentQueryBuilder qb = new CommentQueryBuilder();
		qb.restrictId(form.getRootCommentId());
		qb.setAttachParticipantProjects(true);
		Comment comment = CommentQuery.get(qb, db);
		Integer[] submittedIds = form.getProjectIds();
		ArrayList confirmedIds = comment.getParticipantProjects();
		ArrayList updatedIds = new ArrayList();
		Iterator i = confirmedIds.iterator();
		while (i.hasNext()) {
			Integer confirmedId = (Integer) i.next();
			if (ListUtil.listContains(submittedIds, confirmedId)) {
				updatedIds.add(confirmedId);
			}
		}
		comment.setParticipantProjects(updatedIds);
		CommentQuery.save(comment, db);
	}

	public static void createBoardThreadInvitation(Integer projectId,
			Integer rootCommentId, Integer issuerUserId, Connection db)
			throws OrbException, ServletException,
			BoardThreadInvitationCreationException {
		// Only a pending request blocks a new one, so a project that accepted or rejected earlier
		// is invited again and mailed again.
		if (boardThreadInvitationExists(projectId, rootCommentId, db)) {
			return;
		}
		Request request = new Request();
		request.setActivityBoardThreadId(rootCommentId);
		request.setIssuerUserId(issuerUserId);
		request.setJoinerProjectId(projectId);
		request.setStatus(Request.STATUS_PENDING);
		request.setType(Request.TYPE_INVITATION);
		request.setPosition(Request.POSITION_PARTICIPANT);
		request.setLastUpdated(new Date());
		RequestQuery.save(request, db);
		Project invitedProject = ProjectQuery.get(projectId, db);
		sendBoardThreadInvitationMail(request, invitedProject, db,
				new BoardThreadInvitationAskEmail());
	}

	/**
	 * True when one or more pending invitation requests match both the thread and the project.
	 */
	private static boolean boardThreadInvitationExists(Integer projectId,
			Integer rootCommentId, Connection db) throws OrbException {
		RequestQueryBuilder qb = new RequestQueryBuilder();
		qb.restrictActivityBoardThreadId(rootCommentId);
		qb.restrictJoinerProjectId(projectId);
		qb.restrictStatus(Request.STATUS_PENDING);
		qb.restrictType(Request.TYPE_INVITATION);
		ArrayList requests = RequestQuery.getList(qb, db);
		if (requests.size() == 0)
			return false;
		return true;
	}

	/**
	 * Any one of three conditions is enough: the project's policy accepts all invitations, the
	 * user owns the project, or the user is among its leaders. The leader list must be attached;
	 * the caller below requests it.
	 */
	public static boolean userCanIncludeProject(Integer userId, Project project) {
		if (Project.ROTISSERIE_INVITATION_POLICY_ACCEPT.equals(project
				.getRotisserieInvitationPolicy())) {
			return true;
		} else if (userId.equals(project.getOwnerUserId())) {
			return true;
		} else if (project.getProjectLeaders().contains(userId)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Returns the project ids posted by the form that are either already
	 * recipients in the database or projects the user may include.
	 * </p>
	 */
	public static ArrayList getConfirmedRecipientProjects(
			Integer rotisserieId, Integer userId,
			Integer[] formRecipientProjects, Connection db)
			throws OrbException {

		ArrayList dbRecipientProjects = null;
		// With no rotisserie yet, no recipients are stored, so every form id has to pass
		// userCanIncludeProject.
		if (rotisserieId == null) {
			dbRecipientProjects = new ArrayList();
		} else {
			RoundQueryBuilder rqb = new RoundQueryBuilder();
			rqb.restrictRotisserieId(rotisserieId);
			rqb.setAttachRecipientProjects(true);
			// Recipients are read from the single round this query returns for the rotisserie.
			Round round = RoundQuery.get(rqb, db);
			dbRecipientProjects = RoundQuery.getRecipientProjects(round, db);
		}

		ArrayList confirmedRecipientProjects = new ArrayList();
		for (int i = 0; i < formRecipientProjects.length; i++) {
			Integer projectId = formRecipientProjects[i];
			// An id that is already a stored recipient is kept without a permission check. For
			// example, stored [2, 7] with form [7, 9] keeps 7 directly and keeps 9 only if the
			// user may include it.
			if (dbRecipientProjects.indexOf(projectId) != -1) {
				confirmedRecipientProjects.add(projectId);
			} else {
				ProjectQueryBuilder qb = new ProjectQueryBuilder();
				qb.restrictId(projectId);
				// Leaders are attached because userCanIncludeProject reads getProjectLeaders.
				qb.setAttachProjectLeaders(true);
				Project project = ProjectQuery.get(qb, db);
				if (userCanIncludeProject(userId, project)) {
					confirmedRecipientProjects.add(projectId);
				}
			}
		}

		return confirmedRecipientProjects;
	}

	/**
	 * <p>
	 * Returns all projects who accept rotisserie invitations except for those
	 * who are the rotisserie project and who are recipient projects.
	 * </p>
	 * <p>
	 * Projects which do not accept invitations are not returned.
	 * </p>
	 */
	public static ArrayList getRotisserieInvitationCandidateProjectSummaries(
			Integer rotisserieProjectId, Integer[] recipientProjects,
			UserSession userSession, Connection db) throws OrbException {
		ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
		// The rotisserie's own project and projects whose policy is reject are excluded up front.
		qb.restrictProjectId("<>", rotisserieProjectId);
		qb.restrictRotisserieInvitationPolicy("<>",
				Project.ROTISSERIE_INVITATION_POLICY_REJECT);
		if (recipientProjects != null) {
			// Each non-null recipient id adds another not-equal restriction; null entries are
			// skipped, and a null array adds none.
			for (int i = 0; i < recipientProjects.length; i++) {
				if (recipientProjects[i] != null) {
					qb.restrictProjectId("<>", recipientProjects[i]);
				}
			}
		}
		return ProjectSummaryQuery.getList(qb, db);
	}

	/**
	 * Zero and negative ids count as unset, as does null. For example, 0 and -1 give true and 7
	 * gives false.
	 */
	private static boolean isEmpty(Integer i) {
		if (i == null || i.intValue() <= 0)
			return true;
		return false;
	}
}
