/*
 * OrbException subtype with four constructors; the cause-only form takes the cause's message as
 * its own, so it needs a non-null cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class UserNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public UserNotFoundException()
    {
    }
    public UserNotFoundException(String s)
    {
        super(s);
    }
    public UserNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public UserNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
