package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 *  Thrown if a requested database record does not exist.
 */
public class ProjectParticipantPreferencesNotFoundException
	extends OrbException
{
	/**
	 * Thrown when a user requests an issue object that does not
	 * exist in the database.
	 */
	public ProjectParticipantPreferencesNotFoundException()
	{
	}

	/**
	 * If this version of the exception is thrown, then the given
	 * explanation should be displayed.
	 *
	 * @param message An explanation of this exception
	 */
	public ProjectParticipantPreferencesNotFoundException(String message)
	{
		super(message);
	}

	/**
	 *
	 * @param cause A chained exception
	 */
	public ProjectParticipantPreferencesNotFoundException(Throwable cause)
	{
		// The cause's message becomes this exception's message. A null cause throws a
		// NullPointerException here instead of building this exception.
		super(cause.getMessage(), cause);
	}

	/**
	 *
	 * @param message A standard exception wrapper.
	 * @param cause   An exception that has been "wrapped" inside the
	 *      OrbException
	 */
	public ProjectParticipantPreferencesNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
