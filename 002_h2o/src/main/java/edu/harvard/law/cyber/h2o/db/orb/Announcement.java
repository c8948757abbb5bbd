/*
 * Announcement model that is either empty or built from a JDBC ResultSet row, which it passes to
 * BaseAnnouncement.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * A model class to represent Announcements
 * 
 */
public class Announcement extends BaseAnnouncement
	implements Serializable
{
	public Announcement(ResultSet rs) throws OrbException
	{
		super(rs);
	}

	public Announcement() {}
}
