/*
 * Checked OrbException subclass raised when a PostsViewSummary lookup returns no row, which
 * getThreadForRotisserieUserRound catches.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception indicating that a PostsViewSummary was not found.
 *
 */
public class PostsViewSummaryNotFoundException extends OrbException
{
    public PostsViewSummaryNotFoundException()
    {
    }

    public PostsViewSummaryNotFoundException(String message)
    {
	super(message);
    }

    /**
     * Its message is taken from the cause, so the cause must be non-null.
     */
    public PostsViewSummaryNotFoundException(Throwable cause)
    {
	super(cause.getMessage(), cause);
    }

    public PostsViewSummaryNotFoundException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
