/*
 * Checked OrbException subclass raised when a PendingProjectRequestsSummary row is not found, with
 * the usual four constructors for message and cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a PendingProjectRequestsSummary was not found.
 *
 */
public class PendingProjectRequestsSummaryNotFoundException extends OrbException
{
    public PendingProjectRequestsSummaryNotFoundException()
    {
    }

    public PendingProjectRequestsSummaryNotFoundException(String message)
    {
	super(message);
    }

    /**
     * Copies the cause's message into this exception; passing a null cause throws
     * NullPointerException before the super call completes.
     */
    public PendingProjectRequestsSummaryNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PendingProjectRequestsSummaryNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
