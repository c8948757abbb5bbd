/*
 * OrbException signalling that no ResourceAssignmentSummary row was found; the constructors hand
 * message and cause to OrbException, and the cause-only form reuses the cause's message.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class ResourceAssignmentSummaryNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public ResourceAssignmentSummaryNotFoundException()
    {
    }
    public ResourceAssignmentSummaryNotFoundException(String s)
    {
        super(s);
    }
    public ResourceAssignmentSummaryNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public ResourceAssignmentSummaryNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
