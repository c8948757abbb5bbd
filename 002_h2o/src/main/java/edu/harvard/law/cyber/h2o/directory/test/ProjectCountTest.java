/*
 * Checks the project statistics from ProjectQuery.getProjectStats against expected per-user
 * values. On the connection passed to testAll(Connection), the test first builds its own data: an
 * owner, participant users, a project, and one topic in that project. It then generates the case
 * data from ProjectStatsCaseLoader, tied to that topic. testAll() delegates to that overload,
 * which builds the data and then validates the loader's full-of-rotisseries case. validateCase
 * indexes the expected user cases by user id and compares each user row the query returns against
 * them.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.testdata.DummyTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.GibberishTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.ProjectStatsCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.UserLoader;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Test the project statistics against the example rotisserie cases
 *
 */
public class ProjectCountTest extends TestCase
{
    /**
     * Set by initialize; projectStatsCases holds the expected values that testAll(Connection)
     * later checks.
     */
    private static ProjectStatsCaseLoader projectStatsCases;
    private static UserLoader TEST_PARTICIPANT_LOADER;
    private static UserLoader TEST_OWNER_LOADER;
    private static Integer TEST_PROJECT_ID;
    private static Integer TEST_TOPIC_ID;

    public ProjectCountTest(String name)
        throws Exception
    {
        super(name);
        // H2O.init runs for each constructed instance, before DBTestAdapter or any query is used.
        H2O.init();
    }

    private static void initialize (Connection db) throws OrbException
    {
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        DummyTextGenerator textGen = new GibberishTextGenerator(random);

        // The random name prefix keeps the ts- users of each run apart from those of earlier runs.
        String prefix = textGen.getName(1).toString();

        // create users for the test project
        TEST_OWNER_LOADER = new UserLoader(1, textGen, random,
            "ts-" + prefix, false);
        TEST_PARTICIPANT_LOADER = new UserLoader(6, textGen, random,
            "ts-u" + prefix, false);

        TEST_OWNER_LOADER.generate(db);
        TEST_PARTICIPANT_LOADER.generate(db);
        Project project;

        // create the test project
        project = new Project();

        long now = System.currentTimeMillis();

        Date nowDate = new Date(now);
        DateFormat format = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.LONG);

        project.setName (new CaseInsensitiveString("RotisserieCase Project for " +
            format.format(nowDate)));
        // start date lies about twenty days in the future
        project.setStartDate(new Date(now - -1702967296L));
        project.setOwnerUserId(TEST_OWNER_LOADER.getAnyId());
        // The single leader comes from the participant loader, the same pool the four participants
        // are drawn from, so one user may be both leader and participant.
        project.setProjectLeaders(TEST_PARTICIPANT_LOADER.getAnyUsersIds(1));
        project.setProjectParticipants(TEST_PARTICIPANT_LOADER.getAnyUsersIds(4));
        project.setProjectRegistration(Project.PROJECT_REGISTRATION_APPLICATION);
        project.setUseBoards(new Boolean(true));
        project.setLicense("Copyright");
        project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
        project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
        ProjectQuery.insert(project, db);
        TEST_PROJECT_ID = project.getId();

        // create a topic
        Topic topic = new Topic();
        // The topic gets the same future start date and timestamped name as the project. It is
        // attached through TEST_PROJECT_ID, which the project insert must already have set.
        topic.setStartDate(new Date(now - -1702967296L));
        topic.setName(new CaseInsensitiveString("RotisserieCase Topic for " +
            format.format(nowDate)));
        topic.setProjectId(TEST_PROJECT_ID);
        topic.setDescription("RotisserieCase topic");
        TopicQuery.insert(topic, db);

        TEST_TOPIC_ID = topic.getId();

        // The case loader is built from the new topic id and writes its case data through the same
        // connection; these cases are what validateCase compares against.
        projectStatsCases = new ProjectStatsCaseLoader(TEST_TOPIC_ID);
        projectStatsCases.generate (db);

        try
        {
            // An SQLException from commit is swallowed, so the test goes on to validation
            // regardless.
            db.commit();
        }
        catch (SQLException e)
        {
            //no problem
        }
    }

    public void testAll() throws Throwable
    {
        // DBTestAdapter receives this test and the name testAll; the checks themselves live in
        // testAll(Connection).
        new DBTestAdapter(this, "testAll").runTest();
    }

    public void testAll(Connection db) throws Throwable
    {
        // Builds fresh data on every run, so each run adds another set of users, a project and a
        // topic.
        initialize (db);

        ProjectStatsCaseLoader loader = projectStatsCases;
        // Only the getFullOfRotisseries case is validated.
        validateCase(loader.getFullOfRotisseries(), db);
    }

    /**
     * Compare each user's project stats with the expected case values
     */
    private void validateCase (ProjectStatsCaseLoader.ProjectStatsCase cse, Connection db)
        throws OrbException
    {
        // Stats are fetched by the case's own id, not by TEST_PROJECT_ID, so the expected case
        // decides which project is examined.
        Integer projectId = cse.getId();
        HashMap userCaseMap = new HashMap();
        ProjectStatsCaseLoader.UserStatsCase[] userCases = cse.getUserStatsCases();

        // Maps each user id to its expected case; if a user id appears twice, the later case wins.
        for (int i = 0; i < userCases.length; i++)
        {
            ProjectStatsCaseLoader.UserStatsCase userCase = userCases[i];
            userCaseMap.put(userCase.getUserId(), userCase);
        }

        ProjectQuery.ProjectStats stats =
            ProjectQuery.getProjectStats(projectId, db);

        // go through each user stat and verify counts
        // are correct
        ArrayList userStats = stats.getUserStats();
        // Loops over the users the query returns, not over the expected cases, so a case with no
        // matching stats row is never checked. Each returned user id is expected to have an entry
        // in userCaseMap.
        for (int i = 0; i < userStats.size(); i++)
        {
            ProjectQuery.UserStats userStat
                = (ProjectQuery.UserStats)userStats.get(i);

            ProjectStatsCaseLoader.UserStatsCase userCase
                = (ProjectStatsCaseLoader.UserStatsCase)
                userCaseMap.get(userStat.getUserId());

            // The message prefix looks like "user[12] projectid = 7 ", so a failing assertion
            // names the user and the project.
            String name = "user[" + userStat.getUserId() + "] " +
                "projectid = " + projectId + " ";

            assertEquals (name + " late",
                userStat.getLatePostCount(),
                userCase.getLatePostCount());

            assertEquals (name + " postCount",
                userStat.getPostCount(),
                userCase.getPostCount());

            // Average ratings are doubles compared within 0.01: an expected 3.50 accepts actual
            // values from 3.49 to 3.51.
            assertEquals (name + "averageRating",
                userCase.getAverageRating(),
                userStat.getAverageRating(),
                0.01);
        }
    }
}
