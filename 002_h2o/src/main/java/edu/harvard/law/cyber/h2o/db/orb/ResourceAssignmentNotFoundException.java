/*
 * Exception raised as an OrbException when a ResourceAssignment lookup finds no row; its
 * constructors pass message and cause up unchanged.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class ResourceAssignmentNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public ResourceAssignmentNotFoundException()
    {
    }
    public ResourceAssignmentNotFoundException(String s)
    {
        super(s);
    }
    public ResourceAssignmentNotFoundException(Throwable cause)
    {
        // The cause's own message becomes this exception's message.
        super(cause.getMessage(), cause);
    }
    public ResourceAssignmentNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
