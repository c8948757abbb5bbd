/*
 * Acts as the session for a visitor who is not logged in. It exposes fixed identity values and
 * answers permission checks. One shared instance serves every guest, so identity getters return
 * constants or JVM defaults captured once. Every edit, admin and membership check returns false.
 * Viewing checks read the visibility settings of the project, rotisserie or user, some of them
 * through database lookups on the passed connection.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.Locale;
import java.util.TimeZone;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class GuestUserSession extends UserSession {

    // private constructor to enforce singleton
    private GuestUserSession() {
        try {
            this.emailAddress = new InternetAddress("nobody@nowhere.com");
        } catch (AddressException e) {
            throw new Error("unable to parse InternetAddress in GuestUserSession constructor");
        }
    }
    
    // singleton
    private static GuestUserSession guestUserSession;
    /**
     * Synchronized so that concurrent first calls build only one instance; every later call
     * returns that same object, so it holds no per-visitor state.
     */
    public static synchronized GuestUserSession getInstance() {
        if (guestUserSession == null) {
            guestUserSession = new GuestUserSession();
        }
        return guestUserSession;
    }
    
    /**
     * A guest has no user record, so both unsafe accessors return null and callers of these hooks
     * must cope with null.
     */
    protected Integer getUnsafeUserId() { return null; }

	protected User getUnsafeUser() { return null; }
    
	private CaseInsensitiveString username = new CaseInsensitiveString("Guest");
    public CaseInsensitiveString getUsername() {
        return this.username;
    }
    
    public Boolean getIsSiteAdministrator() { return false; }
    
    /**
     * Read from the JVM default when the singleton is built; later changes to the default do not
     * reach this field.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    public TimeZone getTimeZone() {
        return timeZone;
    }

    private InternetAddress emailAddress;
    public InternetAddress getEmailAddress() {
        return emailAddress;
    }
    
    private CaseInsensitiveString firstName = new CaseInsensitiveString("Guest");
    public CaseInsensitiveString getFirstName() {
        return this.firstName;
    }
    
    private CaseInsensitiveString lastName = new CaseInsensitiveString("User");
    public CaseInsensitiveString getLastName() {
        return this.lastName;
    }
    
    /**
     * Like the time zone, fixed from the JVM default at construction.
     */
    private Locale locale = Locale.getDefault();
    public Locale getLocale() {
        return this.locale;
    }
    
    
    //
    // independent of database state
    //
    
    public boolean canUpdateProject(Project project, Connection db) {
        return false;
    }

    public boolean isProjectLeader(Project project) { return false; }
    public boolean isProjectOwner(Project project) { return false; }
    public boolean isProjectParticipant(Project project) { return false; }
    
    
    //
    // some dependent on database state
    //
    
    public boolean canViewRotisserieContent(Project project, Connection db) {
        return !Project.ROTISSERIE_VISIBILITY_PRIVATE.equals(project.getRotisserieVisibility());
    }
    
    public boolean canViewMessageBoardContent(Project project, Connection db) {
        return !Project.BOARD_VISIBILITY_PRIVATE.equals(project.getMessageBoardVisibility());
    }
    
    public boolean canCreateTopic(Project project, Connection db) { return false; }
    
    public boolean canUpdateTopic(Topic topic, Connection db) { return false; }
    
    public boolean canCreateRotisserie(Topic topic, Connection db) { return false; }

    public boolean isProjectAdmin(Project project, Connection db) { return false; }
    
    public boolean isProjectAdmin(Integer projectId, Connection db) { return false; }

    public boolean canUpdateRotisserie(Rotisserie rotisserie, Connection db) { return false; }
    
	/**
	 * Stricter than canViewRotisserieContent: it looks up the preferences by rotisserie id and
	 * allows viewing only when visibility equals the public constant, so null or any other value
	 * denies.
	 */
	public boolean canViewRotisserie(Rotisserie rotisserie, Connection con) {
		try {
			ProjectPreferencesSummary s = ProjectPreferencesSummaryQuery.getSummaryByRotisserieId(rotisserie.getId(), con);
			return Project.ROTISSERIE_VISIBILITY_PUBLIC.equals(s.getRotisserieVisibility());
		} catch (OrbException e) {
			throw new H2OError(e.getMessage(), e);
		}
	}
    
	/**
	 * Walks from post to round to rotisserie with two lookups, then defers to canViewRotisserie,
	 * so a post is visible exactly when its rotisserie is public.
	 */
	public boolean canViewPost(Post post, Connection con) {
		try {
			Round round = RoundQuery.get(post.getRoundId(), con);
			Rotisserie rot = RotisserieQuery.get(round.getRotisserieId(), con);
			return this.canViewRotisserie(rot, con);
		} catch (OrbException e) {
			throw new H2OError(e.getMessage(), e);
		}
	}
    
    /**
     * Only the everyone setting grants access; any other value, or null, returns false.
     */
    public boolean canViewAllUserInfo(User user, Connection db) {
        Integer visibility = user.getRealNameVisibility();
        if (User.REAL_NAME_VISIBILITY_EVERYONE.equals(visibility)) return true;
        return false;
    }
    
    public boolean canEditUser(User user) { return false; }

    public boolean isLoggedIn() {
        return false;
    }
}
