package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.fields.DateTimeField;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Domain object for comments_view_summary
 *
 **/
public class CommentsViewSummary extends BaseCommentsViewSummary implements Serializable
{
    /**
     * Stays false until setup grants full-name access, so the author's name stays hidden by
     * default.
     */
    private boolean showAuthorFullName;
    private DateTimeField dateTimeField;

    private int level;

    /**
     * level is not assigned here, so it keeps the int default of 0, the same as the no-arg
     * constructor.
     */
    public CommentsViewSummary(ResultSet rs)
        throws OrbException
    {
        super(rs);
        showAuthorFullName = false;
        dateTimeField = new DateTimeField("contentsViewSummary");
    } // Constructor 

    public CommentsViewSummary() {
        super();

        showAuthorFullName = false;
        dateTimeField = new DateTimeField("contentsViewSummary");
        level = 0;
    } // Constructor

    /**
     * Loads the author by id on every call. When the User is already at hand, use the
     * three-argument overload.
     */
    public void setup(UserSession session, Connection db) throws OrbException {
        User author = UserQuery.get(getAuthorUserId(), db);

        setup(session, author, db);
    }

    /**
     * Sets up the object so that it can be easily accessed
     * by the UI. Also checks access to the actual attributes
     * of the object
     *
     */
    public void setup(UserSession session, User author, Connection db) {

        // The full name is shown only when the session may view all of the author's user info.
        // Otherwise the author's name field is shown.
        boolean canViewAllUserInfo =
            session.canViewAllUserInfo(author, db);
        if (canViewAllUserInfo)
            showAuthorFullName = true;
        else
            showAuthorFullName = false;

        // Lets the date field render according to the session.
        dateTimeField.setup(session);
    }
    
    public String getAuthorDisplayName() {
        String displayName = "";

        if (showAuthorFullName) {
            // The author's first and last names must be non-null here, because toString() is
            // called on each.
            displayName =
                getAuthorFirstName().toString() + " " +
                getAuthorLastName().toString();
        }
        else {
            displayName = getAuthorName().toString();
        }

        return displayName;
    }

    public DateTimeField getSubmittedDisplayDate() {
        // One DateTimeField is shared and overwritten on each call, so an earlier returned
        // reference shows the latest value.
        dateTimeField.setDateValue(getSubmittedDate());
        return dateTimeField;
    }

    /**
     * Associates a level attribute with this object. This is used by
     * thread iterators for fast display of hierarchical threads
     * within user interfaces
     *
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * retrieve the level for this object
     * 
     */
    public int getLevel() {
        return level;
    }

} // CommentsViewSummary
