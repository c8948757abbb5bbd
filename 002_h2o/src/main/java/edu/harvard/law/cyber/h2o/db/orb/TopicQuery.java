/*
 * Adds nothing to BaseTopicQuery beyond a constructor delegating to it.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class TopicQuery
    extends BaseTopicQuery
{
    public TopicQuery()
    {
        super();
    }

}
