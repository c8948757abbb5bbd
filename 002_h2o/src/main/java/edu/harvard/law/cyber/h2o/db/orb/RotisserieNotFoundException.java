/*
 * OrbException for a Rotisserie that is not found; the constructors forward message and cause,
 * using the cause's message when only a cause is passed.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class RotisserieNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public RotisserieNotFoundException()
    {
    }
    public RotisserieNotFoundException(String s)
    {
        super(s);
    }
    public RotisserieNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public RotisserieNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
