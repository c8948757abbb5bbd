package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception thrown when instancing a BoardThreadInvitationSummary from the 
 * Database and no object is found
 *
 *
 */
public class BoardThreadInvitationSummaryNotFoundException 
    extends OrbException
{	
    /**
     * Thrown when a lookup finds no matching row.
     */
    public BoardThreadInvitationSummaryNotFoundException()
    {
        super();
    } // Constructor

    public BoardThreadInvitationSummaryNotFoundException(String msg)
    {
        super(msg);
    } // Constructor

    public BoardThreadInvitationSummaryNotFoundException(Throwable t)
    {
        // The cause's message becomes this exception's message, and the cause is kept for
        // chaining.
        super(t.getMessage(), t);
    } // Constructor

    public BoardThreadInvitationSummaryNotFoundException(String msg, Throwable t)
    {
        super(msg, t);
    } // Constructor
} // BoardThreadInvitationSummaryNotFoundException
