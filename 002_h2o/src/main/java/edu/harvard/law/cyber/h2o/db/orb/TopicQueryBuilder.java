/*
 * Adds nothing to BaseTopicQueryBuilder beyond a constructor delegating to it.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class TopicQueryBuilder
    extends BaseTopicQueryBuilder
{
    public TopicQueryBuilder()
    {
        super();
    }

}
