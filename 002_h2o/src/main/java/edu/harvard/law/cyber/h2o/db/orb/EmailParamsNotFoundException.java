package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

/**
 * Exception thrown when instancing a EmailParams from the 
 * Database and no object is found
 *
 *
 */
public class EmailParamsNotFoundException 
    extends OrbException
{	
    /**
     * Thrown when no emailParams row is found.
     */
    public EmailParamsNotFoundException()
    {
        super();
    } // Constructor

    public EmailParamsNotFoundException(String msg)
    {
        super(msg);
    } // Constructor

    public EmailParamsNotFoundException(Throwable t)
    {
        // The cause's message is reused, and the cause is kept for chaining.
        super(t.getMessage(), t);
    } // Constructor

    public EmailParamsNotFoundException(String msg, Throwable t)
    {
        super(msg, t);
    } // Constructor
} // EmailParamsNotFoundException
