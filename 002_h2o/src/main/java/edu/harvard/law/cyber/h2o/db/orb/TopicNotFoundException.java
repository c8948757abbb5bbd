/*
 * OrbException subtype with four constructors; the cause-only form copies the cause's message, so
 * it needs a non-null cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class TopicNotFoundException
    extends OrbException
{
    /**
     * Constructors
     */
    public TopicNotFoundException()
    {
    }
    public TopicNotFoundException(String s)
    {
        super(s);
    }
    public TopicNotFoundException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
    public TopicNotFoundException(String s, Throwable cause)
    {
       super(s, cause);
    }
}
