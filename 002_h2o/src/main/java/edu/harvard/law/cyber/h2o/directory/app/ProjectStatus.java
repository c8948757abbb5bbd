/*
 * Collects one project's topics and, through the inherited ContentStatus calls, the rotisseries
 * and resources of each topic, using the past and upcoming windows given at construction.
 * loadProject must run before the getters hold any data. It resets both the base data and its own
 * full rotisserie list, makes the per-topic base calls, then fills the full list with one query
 * across all topic ids. The same instance can be reloaded for another project.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

public class ProjectStatus extends ContentStatus {
    private Integer projectId;
    /**
     * getAllRotisseries returns this list object itself, not a copy, so a later loadProject clears
     * and refills the list a caller already holds.
     */
    private ArrayList allRotisseries = new ArrayList();

    public ProjectStatus(long pastWindow, long upcomingWindow) {
        super(pastWindow, upcomingWindow);
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void loadProject(Integer projectId, Connection db) throws OrbException {
        this.projectId = projectId;
        // Both resets run before any loading, so a second call on the same instance does not stack
        // the previous project's items under the new ones.
        clearData();
        allRotisseries.clear();
        TopicQueryBuilder qb = new TopicQueryBuilder();
        qb.restrictProjectId(projectId);
        ArrayList topics = TopicQuery.getList(qb, db);
        ArrayList topicIds = new ArrayList();
        // Each topic's id is kept for the combined query below, while the inherited loaders are
        // called once per topic.
        for (Iterator iter = topics.iterator(); iter.hasNext(); ) {
            Topic topic = (Topic) iter.next();
            Integer topicId = topic.getId();
            topicIds.add(topicId);
            loadRotisseries(topicId, db);
            loadResources(topicId, db);
        }
        RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
        // A single query restricted to the whole id list; a project with no topics passes an empty
        // list.
        rqb.restrictTopicId(topicIds);
        ArrayList rotisseries = RotisserieQuery.getList(rqb, db);
        // A null query result leaves allRotisseries empty.
        if (rotisseries != null) {
            allRotisseries.addAll(rotisseries);
        }
    }

    public ArrayList getAllRotisseries() {
        return allRotisseries;
    }
}
