package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Session of a logged-in user. Checks that take a Connection read the user's roles from the
 * database; the others read the leader and participant lists attached to the Project, and answer
 * false when those lists were not loaded. Database failures become H2OError, as in
 * GuestUserSession, so the checks declare no checked exception.
 */
public class RegisteredUserSession extends UserSession {

    private User user;
    private TimeZone timeZone;

    public RegisteredUserSession(User user) {
        this.user = user;
        this.timeZone = (user.getTimeZone() == null)
            ? TimeZone.getDefault() : TimeZone.getTimeZone(user.getTimeZone());
    }

    protected Integer getUnsafeUserId() { return user.getId(); }

    protected User getUnsafeUser() { return user; }

    public CaseInsensitiveString getUsername() { return user.getName(); }

    public Boolean getIsSiteAdministrator() {
        return Boolean.valueOf(Boolean.TRUE.equals(user.getIsSiteAdministrator()));
    }

    public TimeZone getTimeZone() { return timeZone; }

    /**
     * Users have no locale setting, so the server's is used.
     */
    public Locale getLocale() { return Locale.getDefault(); }

    public InternetAddress getEmailAddress() {
        try {
            return new InternetAddress(user.getEmail());
        } catch (AddressException e) {
            throw new H2OError("bad e-mail address for user " + user.getId(), e);
        }
    }

    public CaseInsensitiveString getFirstName() { return user.getFirstName(); }

    public CaseInsensitiveString getLastName() { return user.getLastName(); }

    public boolean isLoggedIn() { return true; }

    private boolean isAdmin() {
        return getIsSiteAdministrator().booleanValue();
    }

    //
    // membership from the lists attached to the project
    //

    public boolean isProjectOwner(Project project) {
        return user.getId().equals(project.getOwnerUserId());
    }

    public boolean isProjectLeader(Project project) {
        ArrayList leaders = project.getProjectLeaders();
        return leaders != null && leaders.contains(user.getId());
    }

    public boolean isProjectParticipant(Project project) {
        ArrayList participants = project.getProjectParticipants();
        return participants != null && participants.contains(user.getId());
    }

    //
    // checks that read the database
    //

    /**
     * Ids of the projects the user owns or leads; with participating, also those the user takes
     * part in; with applied, also those the user has a pending application to.
     */
    private static ArrayList projectIds(Integer userId, boolean participating, boolean applied,
                                        Connection db) {
        String sql = "select projects_id from projects where owner_users_id = ? "
            + "union select projects_id from projects_users_leader_map where users_id = ? ";
        int users = 2;
        if (participating) {
            sql += "union select projects_id from projects_users_participant_map where users_id = ? ";
            users++;
        }
        if (applied) {
            sql += "union select activity_projects_id from requests "
                + "where joiner_users_id = ? and type = ? and status = ? ";
        }
        try {
            PreparedStatement st = db.prepareStatement(sql);
            try {
                for (int i = 1; i <= users; i++) st.setObject(i, userId);
                if (applied) {
                    st.setObject(users + 1, userId);
                    st.setObject(users + 2, Request.TYPE_APPLICATION);
                    st.setObject(users + 3, Request.STATUS_PENDING);
                }
                ResultSet rs = st.executeQuery();
                ArrayList ids = new ArrayList();
                while (rs.next()) ids.add(rs.getObject(1));
                return ids;
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new H2OError(e.getMessage(), e);
        }
    }

    private boolean isMember(Integer projectId, Connection db) {
        return isAdmin() || projectIds(user.getId(), true, false, db).contains(projectId);
    }

    public boolean isProjectAdmin(Project project, Connection db) {
        return isProjectAdmin(project.getId(), db);
    }

    /**
     * Owner, leader or site administrator.
     */
    public boolean isProjectAdmin(Integer projectId, Connection db) {
        return isAdmin() || projectIds(user.getId(), false, false, db).contains(projectId);
    }

    public boolean canUpdateProject(Project project, Connection db) {
        return isProjectAdmin(project.getId(), db);
    }

    public boolean canCreateTopic(Project project, Connection db) {
        return isProjectAdmin(project.getId(), db);
    }

    public boolean canUpdateTopic(Topic topic, Connection db) {
        return isProjectAdmin(topic.getProjectId(), db);
    }

    public boolean canCreateRotisserie(Topic topic, Connection db) {
        return isProjectAdmin(topic.getProjectId(), db);
    }

    public boolean canUpdateRotisserie(Rotisserie rotisserie, Connection db) {
        return isProjectAdmin(projectIdOf(rotisserie, db), db);
    }

    public boolean canViewRotisserieContent(Project project, Connection db) {
        return !Project.ROTISSERIE_VISIBILITY_PRIVATE.equals(project.getRotisserieVisibility())
            || isMember(project.getId(), db);
    }

    public boolean canViewMessageBoardContent(Project project, Connection db) {
        return !Project.BOARD_VISIBILITY_PRIVATE.equals(project.getMessageBoardVisibility())
            || isMember(project.getId(), db);
    }

    /**
     * Members of the rotisserie's project and participants of projects taking part in its rounds
     * may view it; anyone else only when its project makes rotisseries public.
     */
    public boolean canViewRotisserie(Rotisserie rotisserie, Connection db) {
        try {
            Project project = ProjectQuery.get(projectIdOf(rotisserie, db), db);
            return Project.ROTISSERIE_VISIBILITY_PUBLIC.equals(project.getRotisserieVisibility())
                || isMember(project.getId(), db)
                || !UserQuery.getRotisserieProjectMembership(user.getId(), rotisserie.getId(), db).isEmpty();
        } catch (OrbException e) {
            throw new H2OError(e.getMessage(), e);
        }
    }

    public boolean canViewPost(Post post, Connection db) {
        try {
            Round round = RoundQuery.get(post.getRoundId(), db);
            return canViewRotisserie(RotisserieQuery.get(round.getRotisserieId(), db), db);
        } catch (OrbException e) {
            throw new H2OError(e.getMessage(), e);
        }
    }

    private static Integer projectIdOf(Rotisserie rotisserie, Connection db) {
        try {
            return TopicQuery.get(rotisserie.getTopicId(), db).getProjectId();
        } catch (OrbException e) {
            throw new H2OError(e.getMessage(), e);
        }
    }

    /**
     * EVERYONE: all. PARTICIPANTS: owners and leaders of the user's projects (including those the
     * user applied to) and members of a project the user is a member of. LEADERS (or unset): owners
     * and leaders only. The user and site administrators always may.
     */
    public boolean canViewAllUserInfo(User other, Connection db) {
        Integer visibility = other.getRealNameVisibility();
        if (User.REAL_NAME_VISIBILITY_EVERYONE.equals(visibility)
            || user.getId().equals(other.getId()) || isAdmin()) return true;
        ArrayList shared = projectIds(user.getId(), false, false, db);
        shared.retainAll(projectIds(other.getId(), true, true, db));
        if (!shared.isEmpty()) return true;
        if (!User.REAL_NAME_VISIBILITY_PARTICIPANTS.equals(visibility)) return false;
        shared = projectIds(user.getId(), true, false, db);
        shared.retainAll(projectIds(other.getId(), true, false, db));
        return !shared.isEmpty();
    }

    public boolean canEditUser(User other) {
        return user.getId().equals(other.getId()) || isAdmin();
    }
}
