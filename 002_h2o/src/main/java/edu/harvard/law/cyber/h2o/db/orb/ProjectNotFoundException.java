package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 *  Thrown if a requested database record does not exist.
 */
public class ProjectNotFoundException
    extends OrbException
{
	/**
	 * Thrown when a user requests an issue object that does not
	 * exist in the database.
	 */
	public ProjectNotFoundException()
	{
	}

	/**
	 * If this version of the exception is thrown, then the given
	 * explanation should be displayed.
	 *
	 * @param message An explanation of this exception
	 */
	public ProjectNotFoundException(String message)
	{
		super(message);
	}

	/**
	 *
	 * @param cause A chained exception
	 */
	public ProjectNotFoundException(Throwable cause)
	{
		// The cause's message becomes this exception's message, so cause must not be null or a
		// NullPointerException is thrown here instead.
		super(cause.getMessage(), cause);
	}

	/**
	 *
	 * @param message A standard exception wrapper.
	 * @param cause   An exception that has been "wrapped" inside the
	 *      OrbException
	 */
	public ProjectNotFoundException(String message, Throwable cause)
	{
		// Keeps the caller's message rather than copying the cause's message.
		super(message, cause);
	}
}
