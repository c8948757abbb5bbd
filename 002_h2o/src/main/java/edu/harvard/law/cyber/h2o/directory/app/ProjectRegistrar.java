/*
 * Manages who belongs to a project: joining an open project, filing and deciding pending
 * applications, expelling or leaving, and filling the pages that show and manage members. Each
 * change loads the project and changes its participant list in memory through addParticipant or
 * removeParticipant. Those helpers write or delete the per-user preference rows at once, while the
 * list itself is only saved by the ProjectQuery.update that each caller makes afterwards.
 * Management actions call requireAdmin before any write. Application status changes go through
 * closeApplications, whose count decides whether a user is added or mailed.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.ConfirmRegistrantsForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectApplicantsForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectParticipantsForm;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectParticipantsForm;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectRegistrarForm;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectRequestForm;
import edu.harvard.law.cyber.h2o.directory.ui.RegisterProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationAcceptEmail;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationEmail;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationRejectEmail;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.MessageResources;

/**
 * Joining and leaving projects: open joins, applications and their acceptance or rejection by the
 * project's owner and leaders, expulsion, and the pages that manage them. Registrant ids on the
 * confirmation forms are user ids, for applicants as for participants. Lists of participants are
 * User objects; lists of applicants are UserRequestsSummary rows of pending applications.
 */
public class ProjectRegistrar {

    /**
     * Adds the user as a participant of an open project. Joining twice throws
     * OrbUniqueConstraintException.
     */
    public static void joinProject(ViewProjectForm form, User user, Connection db)
        throws OrbException {
        // getFull is used because the participant list is read here and then changed and saved.
        Project project = ProjectQuery.getFull(form.getProjectID(), db);
        // Checked before addParticipant, which would otherwise insert a second preferences row for
        // the same user.
        if (project.getProjectParticipants().contains(user.getId())) {
            throw new OrbUniqueConstraintException("user " + user.getId() + " already joined project " + project.getId());
        }
        // The preferences row is inserted now, but the new participant only reaches the database
        // with the update below.
        addParticipant(project, user.getId(), db);
        ProjectQuery.update(project, db);
    }

    public static void load(RegisterProjectForm form, Connection db) throws OrbException {
        form.setName(ProjectQuery.get(form.getProjectID(), db).getName().toString());
    }

    /**
     * Files a pending application. A member gets ProjectRegistrarAlreadyRegisteredException; a
     * second pending application is refused by the database as a duplicate.
     */
    public static void registerForProject(RegisterProjectForm form, User user, Connection db)
        throws OrbException, ProjectRegistrarAlreadyRegisteredException {
        Project project = ProjectQuery.getFull(form.getProjectID(), db);
        // Owner, leaders and participants all count as in the project. The owner is tested on its
        // own because that id need not be on either list.
        if (user.getId().equals(project.getOwnerUserId())
            || project.getProjectLeaders().contains(user.getId())
            || project.getProjectParticipants().contains(user.getId())) {
            throw new ProjectRegistrarAlreadyRegisteredException("user " + user.getId() + " is in project " + project.getId());
        }
        // The user is both issuer and joiner, so this is a self-application. It stays pending
        // until acceptProjectJoinRequests or a decline closes it.
        Request request = new Request();
        request.setIssuerUserId(user.getId());
        request.setJoinerUserId(user.getId());
        request.setActivityProjectId(project.getId());
        request.setPosition(Request.POSITION_PARTICIPANT);
        request.setType(Request.TYPE_APPLICATION);
        request.setStatus(Request.STATUS_PENDING);
        request.setLastUpdated(new Date());
        request.setMessage(form.getMessage());
        RequestQuery.insert(request, db);
    }

    public static void load(ManageProjectApplicantsForm form, UserSession session, Connection db)
        throws OrbException, PermissionDeniedException {
        // loadManaged has already checked permission and filled the shared participants-page
        // fields, so this form also gets the name and current participants.
        Project project = loadManaged(form, session, db);
        UserRequestsSummaryQueryBuilder qb = new UserRequestsSummaryQueryBuilder();
        // The same project, type and status filters that closeApplications uses. The listed
        // applicants are therefore exactly those that accept or decline can act on.
        qb.restrictActivityProjectId(project.getId());
        qb.restrictType(Request.TYPE_APPLICATION);
        qb.restrictStatus(Request.STATUS_PENDING);
        form.setCurrentApplicants(UserRequestsSummaryQuery.getList(qb, db));
        form.setMessageBoardVisibility(project.getMessageBoardVisibility());
        form.setRotisserieVisibility(project.getRotisserieVisibility());
        form.setProjectRegistration(project.getProjectRegistration());
        // The participant count is shown alongside the applicants list, as the applicant count is
        // on the participants page.
        form.setProjectParticipantsCount(ProjectQuery.getNumberOfParticipants(project.getId(), db));
    }

    public static void load(ManageProjectParticipantsForm form, UserSession session, Connection db)
        throws OrbException, PermissionDeniedException {
        Project project = loadManaged(form, session, db);
        form.setProjectStats(ProjectQuery.getProjectStats(project.getId(), db));
        form.setMessageBoardVisibility(project.getMessageBoardVisibility());
        form.setRotisserieVisibility(project.getRotisserieVisibility());
        form.setProjectRegistration(project.getProjectRegistration());
        form.setProjectApplicantsCount(ProjectQuery.getNumberOfApplicants(project.getId(), db));
    }

    /**
     * Fills the project name and the selected users named by selectedRegistrantIds.
     */
    public static void load(ConfirmRegistrantsForm form, UserSession session, Connection db)
        throws OrbException {
        form.setProjectName(ProjectQuery.get(new Integer(form.getProjectID()), db).getName().toString());
        // An empty selection gives an empty list without querying users.
        ArrayList ids = userIds(form);
        form.setSelectedRegistrants(ids.isEmpty() ? new ArrayList() : UserQuery.getByIDs(ids, db));
    }

    /**
     * Makes each selected applicant a participant, closes their applications as accepted and
     * mails them.
     */
    public static void acceptProjectJoinRequests(ConfirmRegistrantsForm form, UserSession session,
                                                 MessageResources resources, Connection db,
                                                 HttpServletRequest request)
        throws OrbException, ServletException {
        Project project = ProjectQuery.getFull(new Integer(form.getProjectID()), db);
        // Runs before any application or participant list is touched, so a refused user changes
        // nothing.
        requireAdmin(session, project, db);
        ArrayList accepted = new ArrayList();
        Iterator i = userIds(form).iterator();
        while (i.hasNext()) {
            Integer userId = (Integer) i.next();
            // Users without a pending application are skipped, so they are neither added nor
            // mailed. Example: ids 5 and 7 where only 5 applied: 5 is accepted, added and mailed,
            // and 7 is ignored. A duplicated id is skipped the second time, because its
            // applications are already closed.
            if (closeApplications(project.getId(), userId, Request.STATUS_ACCEPTED, db) == 0) continue;
            // This guards a user who is already a participant, for instance one who joined an open
            // project after applying, from getting a duplicate preferences row.
            if (!project.getProjectParticipants().contains(userId)) addParticipant(project, userId, db);
            accepted.add(userId);
        }
        // One save covers all additions made in the loop.
        ProjectQuery.update(project, db);
        // Mail goes out only after the update succeeded. If the update throws, no acceptance mail
        // is sent.
        i = accepted.iterator();
        while (i.hasNext()) {
            User user = UserQuery.get((Integer) i.next(), db);
            ProjectApplicationAcceptEmail email = new ProjectApplicationAcceptEmail();
            UserMailer.sendSystemMail(user, setup(email, user, project));
        }
    }

    /**
     * Closes each selected applicant's applications as rejected and mails them the form's message
     * as the reason.
     */
    public static void declineProjectJoinRequests(ConfirmRegistrantsForm form, UserSession session,
                                                  MessageResources resources, Connection db,
                                                  HttpServletRequest request)
        throws OrbException, ServletException {
        // get is enough here because no participant list is read or changed.
        Project project = ProjectQuery.get(new Integer(form.getProjectID()), db);
        requireAdmin(session, project, db);
        Iterator i = userIds(form).iterator();
        while (i.hasNext()) {
            reject(project, (Integer) i.next(), form.getMessageText(), db);
        }
    }

    /**
     * Rejects the single application named by requestId and returns its project's id.
     */
    public static Integer declineProjectJoinRequest(ProjectRequestForm form, UserSession session,
                                                    MessageResources resources, Connection db,
                                                    HttpServletRequest request)
        throws OrbException, ServletException {
        // The project comes from the application itself, not from the form, so the permission
        // check applies to the project the request belongs to.
        Request application = RequestQuery.get(form.getRequestId(), db);
        Project project = ProjectQuery.get(application.getActivityProjectId(), db);
        requireAdmin(session, project, db);
        // This rejects every pending application of that joiner to the project, not only
        // requestId. If none is pending, nothing changes and no mail is sent. No reason is given
        // here.
        reject(project, application.getJoinerUserId(), null, db);
        return project.getId();
    }

    public static void expelProjectParticipants(ConfirmRegistrantsForm form, UserSession session,
                                                Connection db)
        throws OrbException, ServletException {
        Project project = ProjectQuery.getFull(new Integer(form.getProjectID()), db);
        requireAdmin(session, project, db);
        // Preference rows are deleted as each user is removed, but the participant list is saved
        // once, after the loop.
        Iterator i = userIds(form).iterator();
        while (i.hasNext()) {
            removeParticipant(project, (Integer) i.next(), db);
        }
        ProjectQuery.update(project, db);
    }

    /**
     * Expels the form's user and returns the project's id.
     */
    public static Integer expelProjectParticipant(ProjectRegistrarForm form, UserSession session,
                                                  Connection db)
        throws OrbException, ServletException {
        Project project = ProjectQuery.getFull(form.getProjectID(), db);
        requireAdmin(session, project, db);
        // The single-user form supplies the user id directly rather than through
        // selectedRegistrantIds.
        removeParticipant(project, form.getUserID(), db);
        ProjectQuery.update(project, db);
        return project.getId();
    }

    /**
     * The user leaves the project as a participant.
     */
    public static void dropProject(Integer projectId, User user, Connection db) throws OrbException {
        // Only the participant list changes, so an owner or leader who calls this keeps that role.
        Project project = ProjectQuery.getFull(projectId, db);
        removeParticipant(project, user.getId(), db);
        ProjectQuery.update(project, db);
    }

    /**
     * Fills the read-only participants page: name, participants and content visibility.
     */
    public static void loadProjectParticipants(ProjectParticipantsForm form, UserSession session,
                                               Connection db)
        throws OrbException {
        // Participants are fetched with a UserQuery on the participant map rather than from the
        // attached list, so get suffices.
        Project project = ProjectQuery.get(form.getProjectID(), db);
        form.setProjectName(project.getName().toString());
        UserQueryBuilder qb = new UserQueryBuilder();
        qb.restrictParticipantProjects(project.getId());
        form.setCurrentParticipants(UserQuery.getList(qb, db));
        // Both flags come from the session. For a logged-in user, private content is shown only to
        // members or site administrators.
        form.setRotisserieContentVisible(session.canViewRotisserieContent(project, db));
        form.setMessageBoardContentVisible(session.canViewMessageBoardContent(project, db));
    }

    //
    // helpers
    //

    private static Project loadManaged(ProjectParticipantsForm form, UserSession session, Connection db)
        throws OrbException, PermissionDeniedException {
        Project project = ProjectQuery.get(form.getProjectID(), db);
        // Permission is checked before loadProjectParticipants, which loads the project again from
        // the form's id.
        requireAdmin(session, project, db);
        loadProjectParticipants(form, session, db);
        return project;
    }

    private static void requireAdmin(UserSession session, Project project, Connection db)
        throws PermissionDeniedException {
        // The session decides. In RegisteredUserSession this means owner, leader or site
        // administrator.
        if (!session.canUpdateProject(project, db)) {
            throw new PermissionDeniedException(session.getUsername(),
                "User " + session.getUsername() + " may not manage the registrants of project " + project.getId());
        }
    }

    private static ArrayList userIds(ConfirmRegistrantsForm form) {
        // Each entry must parse as an integer, or new Integer throws NumberFormatException.
        // Duplicates are kept.
        String[] selected = form.getSelectedRegistrantIds();
        ArrayList ids = new ArrayList();
        for (int i = 0; i < selected.length; i++) ids.add(new Integer(selected[i]));
        return ids;
    }

    /**
     * Adds the user to the project's (attached) participant list, to be saved by the caller, with
     * a preferences row that shows both kinds of content.
     */
    private static void addParticipant(Project project, Integer userId, Connection db) throws OrbException {
        // Changes only the in-memory list, which the caller must save with ProjectQuery.update.
        project.addToProjectParticipants(userId);
        ProjectParticipantPreferences prefs = new ProjectParticipantPreferences();
        prefs.setProjectId(project.getId());
        prefs.setUserId(userId);
        // New participants start with both message boards and rotisseries switched on.
        prefs.setBoards(Boolean.TRUE);
        prefs.setRotisseries(Boolean.TRUE);
        ProjectParticipantPreferencesQuery.insert(prefs, db);
    }

    private static void removeParticipant(Project project, Integer userId, Connection db) throws OrbException {
        project.removeFromProjectParticipants(userId);
        // All matching preference rows are deleted, so zero rows or several rows for the pair are
        // both handled.
        ProjectParticipantPreferencesQueryBuilder qb = new ProjectParticipantPreferencesQueryBuilder();
        qb.restrictProjectId(project.getId());
        qb.restrictUserId(userId);
        Iterator i = ProjectParticipantPreferencesQuery.getList(qb, db).iterator();
        while (i.hasNext()) {
            ProjectParticipantPreferencesQuery.delete((ProjectParticipantPreferences) i.next(), db);
        }
    }

    /**
     * Gives the user's pending applications to the project the status; returns how many there
     * were.
     */
    private static int closeApplications(Integer projectId, Integer userId, Integer status, Connection db)
        throws OrbException {
        // Only pending applications are selected, so calling this again for the same user finds
        // nothing and returns 0.
        RequestQueryBuilder qb = new RequestQueryBuilder();
        qb.restrictActivityProjectId(projectId);
        qb.restrictJoinerUserId(userId);
        qb.restrictType(Request.TYPE_APPLICATION);
        qb.restrictStatus(Request.STATUS_PENDING);
        ArrayList applications = RequestQuery.getList(qb, db);
        Iterator i = applications.iterator();
        while (i.hasNext()) {
            Request application = (Request) i.next();
            application.setStatus(status);
            // Each application is stamped and updated separately.
            application.setLastUpdated(new Date());
            RequestQuery.update(application, db);
        }
        // Callers use a count of 0 to mean the user had no pending application.
        return applications.size();
    }

    private static void reject(Project project, Integer userId, String reason, Connection db)
        throws OrbException, ServletException {
        // Without a pending application there is nothing to reject and no mail is sent.
        if (closeApplications(project.getId(), userId, Request.STATUS_REJECTED, db) == 0) return;
        User user = UserQuery.get(userId, db);
        ProjectApplicationRejectEmail email = new ProjectApplicationRejectEmail();
        // The reason may be null, as declineProjectJoinRequest passes.
        email.setRejectionReason(reason);
        UserMailer.sendSystemMail(user, setup(email, user, project));
    }

    /**
     * Shared by the accept and reject mails. It fills the recipient, username and project fields
     * and returns the same object for sendSystemMail.
     */
    private static ProjectApplicationEmail setup(ProjectApplicationEmail email, User user, Project project) {
        email.setUser(user);
        email.setJoinerUsername(user.getName().toString());
        email.setProjectName(project.getName().toString());
        email.setProjectId(project.getId());
        return email;
    }
}
