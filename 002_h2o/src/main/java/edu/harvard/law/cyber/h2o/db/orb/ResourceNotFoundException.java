/*
 * OrbException for a Resource that cannot be found; the constructors forward message and cause,
 * reusing the cause's message when given only a cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class ResourceNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public ResourceNotFoundException()
    {
    }
    public ResourceNotFoundException(String s)
    {
        super(s);
    }
    public ResourceNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public ResourceNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
