package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception thrown when instancing a CommentsViewSummary from the 
 * Database and no object is found
 *
 *
 */
public class CommentsViewSummaryNotFoundException 
    extends OrbException
{	
    /**
     * Thrown when no comments_view_summary row is found.
     */
    public CommentsViewSummaryNotFoundException()
    {
        super();
    } // Constructor

    public CommentsViewSummaryNotFoundException(String msg)
    {
        super(msg);
    } // Constructor

    public CommentsViewSummaryNotFoundException(Throwable t)
    {
        // The cause's message is reused, and the cause is kept for chaining.
        super(t.getMessage(), t);
    } // Constructor

    public CommentsViewSummaryNotFoundException(String msg, Throwable t)
    {
        super(msg, t);
    } // Constructor
} // CommentsViewSummaryNotFoundException
