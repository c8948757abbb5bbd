/*
 * Inserts a configured number of random topics and spreads them over the project ids already
 * recorded by a ProjectLoader, in equal consecutive blocks. Each topic gets generated name and
 * description text and a start date moved at random around the current time, and each id read back
 * after insert is recorded through addId.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TopicLoader extends RandomTestDataLoader {

    /**
     * Source of project ids; it must be set, and its ids already generated, before generate runs.
     */
    private ProjectLoader projectLoader;

    public TopicLoader() {
        super();
    }

    public TopicLoader(int count, DummyTextGenerator textGenerator, Random rndSource, ProjectLoader projectLoader) {
        super(count, textGenerator, rndSource);
        this.projectLoader = projectLoader;
    }

    public ProjectLoader getProjectLoader() {
        return projectLoader;
    }

    public void setProjectLoader(ProjectLoader projectLoader) {
        this.projectLoader = projectLoader;
    }

    public void generate(Connection db) throws OrbException {
        DummyTextGenerator textGen = getTextGenerator();
        Random rnd = getRndSource();
        int count = getCount();

        List projectIds = projectLoader.getIdList();

        // Integer division: with count 10 and 3 projects, each project gets 3 topics, and the loop
        // returns after the ninth insert because no project remains. An empty id list makes this
        // division throw.
        int perProject = count / projectIds.size();

        int thisProject = 0;
        Iterator projectsI = projectIds.iterator();
        Integer projectId = (Integer) projectsI.next();
        Topic topic = new Topic();
        long now = System.currentTimeMillis();
        // 864,000,000 ms, which still fits in an int.
        int variability = 60*60*24*10*1000; //ten days
        int half = variability / 2;
        for (int i=0; i<count; i++) {
            topic.setId(null);
            topic.setName(textGen.getName(rnd.nextInt(5)+2));
            topic.setDescription(textGen.getText(512, 1024));
            topic.setProjectId(projectId);
            // The offset lies in [-half, half), so at most five days either side of now.
            long startDate = now + (rnd.nextInt(variability)-half);
            topic.setStartDate(new java.util.Date(startDate));
            TopicQuery.insert(topic, db);
            addId(topic.getId());
            thisProject++;
            if (thisProject >= perProject) {
                if (projectsI.hasNext()) {
                    projectId = (Integer) projectsI.next();
                    thisProject = 0;
                    } else {
                    return;
                    }
                }
            }
        }

    }
