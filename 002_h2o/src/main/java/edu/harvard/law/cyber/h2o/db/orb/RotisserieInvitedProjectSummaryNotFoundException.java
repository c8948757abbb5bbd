/*
 * OrbException raised when no RotisserieInvitedProjectSummary row matches; the constructors pass
 * message and cause to OrbException, and the cause-only form takes its message from the cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class RotisserieInvitedProjectSummaryNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public RotisserieInvitedProjectSummaryNotFoundException()
    {
    }
    public RotisserieInvitedProjectSummaryNotFoundException(String s)
    {
        super(s);
    }
    public RotisserieInvitedProjectSummaryNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public RotisserieInvitedProjectSummaryNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
