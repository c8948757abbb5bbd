package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception thrown when instancing a Comment from the 
 * Database and no object is found
 *
 *
 */
public class CommentNotFoundException 
    extends OrbException
{	
    /**
     * Thrown when no comment row is found.
     */
    public CommentNotFoundException()
    {
        super();
    } // Constructor

    public CommentNotFoundException(String msg)
    {
        super(msg);
    } // Constructor

    public CommentNotFoundException(Throwable t)
    {
        // The cause's message is reused, and the cause is kept for chaining.
        super(t.getMessage(), t);
    } // Constructor

    public CommentNotFoundException(String msg, Throwable t)
    {
        super(msg, t);
    } // Constructor
} // CommentNotFoundException
