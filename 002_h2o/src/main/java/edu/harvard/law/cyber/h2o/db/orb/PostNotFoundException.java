/*
 * Checked OrbException subclass raised when a Post cannot be found, offering message and cause
 * constructors.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a Post was not found.
 *
 */
public class PostNotFoundException extends OrbException
{
    public PostNotFoundException()
    {
    }

    public PostNotFoundException(String message)
    {
	super(message);
    }

    /**
     * Takes its message from the cause, which therefore must be non-null.
     */
    public PostNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PostNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
