/*
 * Checked OrbException subclass signalling that a PollChoice row was not found; the constructors
 * only forward message and cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a PollChoice was not found.
 *
 */
public class PollChoiceNotFoundException extends OrbException
{
    public PollChoiceNotFoundException()
    {
    }

    public PollChoiceNotFoundException(String message)
    {
	super(message);
    }

    /**
     * The cause's own message becomes this message, so a null cause raises NullPointerException.
     */
    public PollChoiceNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PollChoiceNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}   //  @jve:decl-index=0:
