/*
 * OrbException for a missing announcement. The Throwable-only constructor copies the cause's
 * message, so its cause must not be null.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class AnnouncementNotFoundException extends OrbException
{
	public AnnouncementNotFoundException()
	{
		super();
	}

	public AnnouncementNotFoundException(String s)
	{
		super(s);
	}

	public AnnouncementNotFoundException(Throwable thrown)
	{
		super(thrown.getMessage(), thrown);
	}

	public AnnouncementNotFoundException(String s, Throwable thrown)
	{
		super(s, thrown);
	}
}
