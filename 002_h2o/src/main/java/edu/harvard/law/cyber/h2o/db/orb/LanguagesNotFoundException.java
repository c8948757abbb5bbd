/*
 * Checked exception, a subclass of OrbException, that signals a Languages record could not be
 * found.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a Languages was not found.
 *
 */
public class LanguagesNotFoundException extends OrbException
{
    public LanguagesNotFoundException()
    {
    }

    public LanguagesNotFoundException(String message)
    {
	super(message);
    }

    /**
     * Reuses the cause's message as its own, so the cause must not be null or getMessage throws
     * NullPointerException.
     */
    public LanguagesNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public LanguagesNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
