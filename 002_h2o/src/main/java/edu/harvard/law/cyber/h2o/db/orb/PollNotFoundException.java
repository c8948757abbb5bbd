/*
 * Checked OrbException subclass used when a poll lookup finds no row, for example by the round
 * lookup that catches it.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a Polls was not found.
 *
 */
public class PollNotFoundException extends OrbException
{
    public PollNotFoundException()
    {
    }

    public PollNotFoundException(String message)
    {
	super(message);
    }

    /**
     * Uses the cause's message as its own; a null cause throws NullPointerException.
     */
    public PollNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PollNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}   //  @jve:decl-index=0:
