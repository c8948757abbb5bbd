/*
 * OrbException thrown when a ResourceMetadata row is not found; the constructors forward message
 * and cause, taking the cause's message when none is given.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class ResourceMetadataNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public ResourceMetadataNotFoundException()
    {
    }
    public ResourceMetadataNotFoundException(String s)
    {
        super(s);
    }
    public ResourceMetadataNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public ResourceMetadataNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
