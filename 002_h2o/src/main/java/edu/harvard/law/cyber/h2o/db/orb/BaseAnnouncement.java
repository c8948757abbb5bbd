/*
 * Holds one row of the announcements table as an id, a text and an expiration date, filled either
 * through setters or straight from a JDBC ResultSet row whose first three columns come in that
 * order. The expiration date is stored as a Long count of milliseconds, so the ResultSet
 * constructor turns it back into a Date.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseAnnouncement implements Serializable
    {
    private Integer id;

    public Integer getId()
        {
        return this.id;
        }

    /** Public setter for the query result field */
    public void setId(Integer val)
        {
		this.id = val;
        }
    private String Text;

    public String getText()
        {
        return this.Text;
        }

    /** Public setter for the query result field */
    public void setText(String val)
        {
        this.Text = val;
        }
    private Date ExpirationDate;

    public Date getExpirationDate()
        {
        return this.ExpirationDate;
        }

    /** Public setter for the query result field */
    public void setExpirationDate(Date val)
        {
        this.ExpirationDate = val;
        }

    public BaseAnnouncement(ResultSet rs) throws OrbException
        {
        try
            {
			this.id = (Integer) rs.getObject(1);
			this.Text = rs.getString(2);
			// Column 3 must come back as a Long or null; null stays a null date, and a value such
			// as 1000 becomes the Date 1000 ms after the epoch.
			Long d = (Long) rs.getObject(3);
			if (d == null)
				{
				this.ExpirationDate = null;
				}
			else
				{
				this.ExpirationDate = new Date(d.longValue());
				}
            }
        catch (SQLException e)
            {
            // SQL failures are rethrown as OrbException, the only checked exception the
            // constructor declares.
            throw DBBase.getOrbException(e);
            }
        }

    /**
     * Leaves every field null, which is the state insert expects before it assigns an id.
     */
    public BaseAnnouncement()
        {
        }

    public String toString()
        {
        return "{Announcement" + ": " +
			"[Id - " + getId() + "] " +
			"[Text - " + getText() + "] " +
			"[ExpirationDate - " + getExpirationDate() + "] " +
			"}";
        }

}
