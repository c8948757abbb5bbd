/*
 * Holds content status for one topic: loadTopic records the topic id, clears earlier data, then
 * loads rotisseries and resources for that id; getTopicId returns the id last loaded.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

public class TopicStatus
  extends ContentStatus
{

  private Integer topicId;

  public TopicStatus(long pastCutoffTime, long upcomingCutoffTime)
  {
    super(pastCutoffTime, upcomingCutoffTime);
  }

  public Integer getTopicId()
  {
    return topicId;
  }

  public void loadTopic(Integer topicId, Connection db)
    throws OrbException
  {
    this.topicId = topicId;
    clearData();
    loadRotisseries(topicId, db);
    loadResources(topicId, db);
  }
  
}
