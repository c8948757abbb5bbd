/*
 * Extends the base user record with alert checks, a display name, id extraction and password
 * handling. AlertPreference objects are strategies that decide from a user's flags whether a kind
 * of alert is sent, treating an unset flag as off. Passwords are kept only as an MD5 hex string:
 * setPassword stores the hash, and passwordEquals hashes the candidate the same way and compares.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbDigestError;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public class User
    extends BaseUser
    implements Serializable
{
    public static abstract class AlertPreference
    {
        protected boolean guardNull(Boolean value)
        {
            return (value == null) ? false : value.booleanValue();
        }

        public abstract boolean check(User user);
    }
    /**
     * Sends regardless of the user's settings.
     */
    public static AlertPreference ALERT_ALWAYS_SEND =
        new AlertPreference()
        {
            public boolean check(User user)
            {
                return true;
            }
        };
    public static AlertPreference ALERT_POST_RESPONSE =
        new AlertPreference()
        {
            public boolean check(User user)
            {
                return guardNull(user.getPostResponseAlert());
            }
        };
    public static AlertPreference ALERT_ROTISSERIE_ACTION =
        new AlertPreference()
        {
            public boolean check(User user)
            {
                return guardNull(user.getRotisserieActionAlert());
            }
        };
    public static AlertPreference ALERT_INVITATION_ACTION =
        new AlertPreference()
        {
            public boolean check(User user)
            {
                return guardNull(user.getInvitationAlert());
            }
        };


    /**
     * Appends each digest byte as unpadded lowercase hex, so a byte such as 0x0a yields "a" rather
     * than "0a"; stored hashes only match if made by this exact encoding, and getBytes uses the
     * platform default charset.
     */
    private String getMd5Hash(String s)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer sb = new StringBuffer();

            byte[] md5rslt = md.digest(s.getBytes());
            for (int i = 0; i < md5rslt.length; i++)
            {
                sb.append(Integer.toHexString(md5rslt[i] & 0xFF));
            }

            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new OrbDigestError(e);
        }
    }

    public User (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public User()
    {
        super();
    }

    /**
     * Builds the name, then " / first last" if the session may see full user info, then
     * "(project)" with no space when a namespace project is set, e.g. "name / First Last(Proj)".
     */
    public String getDisplayName(UserSession userSession, Connection db)
        throws OrbException
    {
        String userName = getName().toString();
        if (userSession.canViewAllUserInfo(this, db))
        {
            userName += " / ";
            userName += getFirstName().toString() + " " +
                getLastName().toString();
        }
        if (getNamespaceProjectId() != null)
        {
            userName += "(" + getNamespaceProjectName() + ")";
        }

        return userName;
    }

    /**
     * Returns the ids in the same order as the list; every element must be a User or the cast
     * fails.
     */
    public static ArrayList getIds(ArrayList users)
    {
        ArrayList userIds = new ArrayList();

        for (Iterator i = users.iterator(); i.hasNext(); )
        {
            User user = (User)i.next();
            userIds.add(user.getId());
        }

        return userIds;
    }

    public void setPassword(String password)
    {
        setMd5Password(getMd5Hash(password));
    }

    public boolean passwordEquals(String password)
    {
        return getMd5Password().equals(getMd5Hash(password));
    }

}
