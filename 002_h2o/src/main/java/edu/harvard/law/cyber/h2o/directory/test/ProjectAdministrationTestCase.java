/*
 * Builds a shared database fixture for project administration tests: one owner, a group of
 * leaders, a group of additional leaders, a group of participants, and a project that links the
 * owner, the leaders and some participants. setUp and the static getters both reach the private
 * initialize(), which runs H2O.init and then does all database work inside one DBBase transaction.
 * The getters go through checkInit, so they build the fixture only when it does not exist yet.
 * setUp rebuilds it before every test. The resulting ids live in static fields that every instance
 * shares.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.testdata.DummyTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.GibberishTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.UserLoader;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Creates a test project with owner, leaders and participants
 * for project administration tests.
 */
public class ProjectAdministrationTestCase extends TestCase
{
    /**
     * These static loaders and ids are replaced each time initialize runs, so a test reads the
     * values from the latest run.
     */
    private static UserLoader TEST_PARTICIPANT_LOADER;
    private static UserLoader TEST_OWNER_LOADER;
    private static UserLoader TEST_LEADER_LOADER;
    private static UserLoader TEST_ADDITIONAL_LEADER_LOADER;
    private static Integer TEST_PROJECT_ID;
    private static Integer TEST_OWNER_ID;
    private static ArrayList TEST_ADDITIONAL_LEADER_IDS;
    private static ArrayList TEST_LEADER_IDS;
    /**
     * Set only after the transaction returns without an exception, so checkInit retries the build
     * after a failed run.
     */
    private static boolean initialized;

    public ProjectAdministrationTestCase(String name)
    {
        super(name);
    }

    /**
     * Calls initialize directly rather than checkInit, so each test gets freshly generated users
     * and a new project even when the fixture already exists.
     */
    public void setUp() throws Exception
    {
        super.setUp();
        initialize();
    }

    /**
     * @return Returns the TEST_PROJECT_ID.
     */
    public static Integer getTestProjectId()
    {
        checkInit();
        return TEST_PROJECT_ID;
    }

    /**
     * @return Returns the TEST_OWNER_ID.
     */
    public static Integer getTestProjectOwnerId()
    {
        checkInit();
        return TEST_OWNER_ID;
    }

    /**
     * @return Returns the TEST_ADDITIONAL_LEADER_IDS.
     */
    public static ArrayList getTestAdditionalLeaderIds()
    {
        checkInit();
        return TEST_ADDITIONAL_LEADER_IDS;
    }

    /**
     * @return Returns the TEST_LEADER_IDS.
     */
    public static ArrayList getTestLeaderIds()
    {
        checkInit();
        return TEST_LEADER_IDS;
    }

    /**
     * Lets the static getters be used outside setUp: the first call builds the fixture, and later
     * calls reuse it.
     */
    private static void checkInit()
    {
        if (!initialized)
        {
            initialize();
        }
    }

    /**
     * H2OException and OrbException are both wrapped in H2OError, so callers see one failure type;
     * initialized stays false when either is thrown.
     */
    private static void initialize()
    {
        try
        {
            H2O.init();
            // The anonymous DBTransaction only forwards the connection, so every insert below runs
            // on the one connection DBBase supplies.
            DBBase.executeTransaction(
                new DBTransaction()
                {
                    public void execute (Connection db)
                        throws OrbException
                    {
                        ProjectAdministrationTestCase.initialize (db);
                    }
                });
            initialized = true;
        }
        catch (H2OException e)
        {
            throw new H2OError ("RotisserieCases load failure", e);
        }
        catch (OrbException e)
        {
            throw new H2OError ("RotisserieCases load failure", e);
        }
    }

    private static void initialize (Connection db)
        throws OrbException
    {
        // The seed comes from the clock and the prefix from the seeded generator, so the user-name
        // prefixes differ from run to run.
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        DummyTextGenerator textGen = new GibberishTextGenerator(random);
        String prefix = textGen.getName(1).toString();
        // create users for the test project
        TEST_OWNER_LOADER = new UserLoader(1, textGen, random,
            "pat-o" + prefix, false);
        TEST_LEADER_LOADER = new UserLoader(3, textGen, random,
            "pat-l" + prefix, false);
        TEST_ADDITIONAL_LEADER_LOADER = new UserLoader(3, textGen, random,
            "pat-al" + prefix, false);
        TEST_PARTICIPANT_LOADER = new UserLoader(6, textGen, random,
            "pat-p" + prefix, false);
        // The loaders write their users here, before any ids are taken from them to build the
        // project.
        TEST_OWNER_LOADER.generate(db);
        TEST_LEADER_LOADER.generate(db);
        TEST_ADDITIONAL_LEADER_LOADER.generate(db);
        TEST_PARTICIPANT_LOADER.generate(db);

        // create the test project
        Project project = new Project();

        long now = System.currentTimeMillis();

        Date nowDate = new Date(now);
        DateFormat format = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.LONG);

        // The name carries the current date and time in long format, so each run inserts a project
        // with a different name.
        project.setName (new CaseInsensitiveString("ProjectAdministrationTest Project for " +
            format.format(nowDate)));
        // start date lies about twenty days in the future
        project.setStartDate(new Date(now - -1702967296L));
        // The owner and leader ids are kept in static fields so tests can compare them with what
        // the project stores.
        TEST_OWNER_ID = TEST_OWNER_LOADER.getAnyId();
        project.setOwnerUserId(TEST_OWNER_ID);
        TEST_LEADER_IDS = TEST_LEADER_LOADER.getAnyUsersIds(3);
        project.setProjectLeaders(TEST_LEADER_IDS);
        project.setProjectParticipants(TEST_PARTICIPANT_LOADER.getAnyUsersIds(4));
        project.setProjectRegistration(Project.PROJECT_REGISTRATION_APPLICATION);
        project.setUseBoards(new Boolean(true));
        project.setLicense("Copyright");
        project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
        project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
        // The project id is read only after ProjectQuery.insert has stored the project.
        ProjectQuery.insert(project, db);
        TEST_PROJECT_ID = project.getId();

        // These ids are fetched after the insert and never set on the project, so they name users
        // outside its leader list.
        TEST_ADDITIONAL_LEADER_IDS = TEST_ADDITIONAL_LEADER_LOADER.getAnyUsersIds(3);
    }
}
