/*
 * Checked OrbException subclass signalling that a PostSummary row was not found.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a PostSummary was not found.
 *
 */
public class PostSummaryNotFoundException extends OrbException
{
    public PostSummaryNotFoundException()
    {
    }

    public PostSummaryNotFoundException(String message)
    {
	super(message);
    }

    /**
     * The cause supplies the message, so a null cause throws NullPointerException.
     */
    public PostSummaryNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PostSummaryNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
