package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.DateOrTimeDateFormat;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.mail.internet.InternetAddress;

/**
 * The viewer of a request: who they are, how dates are shown to them, and what they may see and
 * change. GuestUserSession answers for nobody logged in, RegisteredUserSession for a user.
 */
public abstract class UserSession {

    /**
     * The user's id, or null for a guest.
     */
    protected abstract Integer getUnsafeUserId();

    /**
     * The user's row, or null for a guest.
     */
    protected abstract User getUnsafeUser();

    public abstract CaseInsensitiveString getUsername();
    public abstract Boolean getIsSiteAdministrator();
    public abstract TimeZone getTimeZone();
    public abstract Locale getLocale();
    public abstract InternetAddress getEmailAddress();
    public abstract CaseInsensitiveString getFirstName();
    public abstract CaseInsensitiveString getLastName();
    public abstract boolean isLoggedIn();

    public abstract boolean canUpdateProject(Project project, Connection db);
    public abstract boolean isProjectLeader(Project project);
    public abstract boolean isProjectOwner(Project project);
    public abstract boolean isProjectParticipant(Project project);
    public abstract boolean canViewRotisserieContent(Project project, Connection db);
    public abstract boolean canViewMessageBoardContent(Project project, Connection db);
    public abstract boolean canCreateTopic(Project project, Connection db);
    public abstract boolean canUpdateTopic(Topic topic, Connection db);
    public abstract boolean canCreateRotisserie(Topic topic, Connection db);
    public abstract boolean isProjectAdmin(Project project, Connection db);
    public abstract boolean isProjectAdmin(Integer projectId, Connection db);
    public abstract boolean canUpdateRotisserie(Rotisserie rotisserie, Connection db);
    public abstract boolean canViewRotisserie(Rotisserie rotisserie, Connection db);
    public abstract boolean canViewPost(Post post, Connection db);

    /**
     * Whether the viewer may see the user's real name and private profile fields. Declares no
     * checked exception, since CommentsViewSummary.setup calls it bare.
     */
    public abstract boolean canViewAllUserInfo(User user, Connection db);
    public abstract boolean canEditUser(User user);

    /**
     * Throws AuthenticationRequiredException for a guest, which the filter turns into a
     * redirect to the login page.
     */
    public void requireLogin() throws AuthenticationRequiredException {
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
    }

    public Integer getUserId() throws AuthenticationRequiredException {
        requireLogin();
        return getUnsafeUserId();
    }

    public User getUser() throws AuthenticationRequiredException {
        requireLogin();
        return getUnsafeUser();
    }

    public boolean canUpdateProject(Integer projectId, Connection db) throws OrbException {
        return canUpdateProject(ProjectQuery.get(projectId, db), db);
    }

    /**
     * Every format below uses the session's locale and time zone.
     */
    private DateFormat zoned(DateFormat format) {
        format.setTimeZone(getTimeZone());
        return format;
    }

    /**
     * The short date form used to enter and show whole days, e.g. 1/31/06.
     */
    public DateFormat createDateFormat() {
        return zoned(DateFormat.getDateInstance(DateFormat.SHORT, getLocale()));
    }

    public DateFormat createTimeFormat() {
        return zoned(DateFormat.getTimeInstance(DateFormat.SHORT, getLocale()));
    }

    public DateFormat createDateTimeFormat() {
        return zoned(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getLocale()));
    }

    public DateFormat createSimpleDateFormat(String pattern) {
        return zoned(new SimpleDateFormat(pattern, getLocale()));
    }

    /**
     * The time of day for today's dates, the short date otherwise.
     */
    public DateFormat createDateOrTimeFormat() {
        return zoned(new DateOrTimeDateFormat(DateFormat.SHORT, getLocale()));
    }

    /**
     * Month and day only, for compact lists such as due dates.
     */
    public DateFormat createShortDateFormat() {
        return createSimpleDateFormat("M/d");
    }
}
