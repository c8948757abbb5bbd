/*
 * OrbException subtype with four constructors mirroring its superclass; the cause-only constructor
 * takes the cause's message as its own, so it requires a non-null cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class UserRequestsSummaryNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public UserRequestsSummaryNotFoundException()
    {
    }
    public UserRequestsSummaryNotFoundException(String s)
    {
        super(s);
    }
    public UserRequestsSummaryNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public UserRequestsSummaryNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
