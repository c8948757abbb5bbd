/*
 * Builds one shared database fixture on the first setUp of any test case and exposes its ids
 * through static getters. setUp calls H2O.init every time. It runs initialize inside a single
 * DBBase transaction only while the static flag is false. initialize creates five user groups,
 * changes the real-name visibility of two of them, and calls makeProject three times. Each
 * makeProject call generates a project with one topic and one rotisserie from the shared owner,
 * leader and participant loaders, then sets its visibility and extra participants. Subclasses must
 * let setUp run before reading the getters.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.DummyTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.GibberishTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.ProjectLoader;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieLoader;
import edu.harvard.law.cyber.h2o.db.testdata.TopicLoader;
import edu.harvard.law.cyber.h2o.db.testdata.UserLoader;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Shared fixture for the user session tests, built once per JVM: three projects whose
 * rotisseries are hidden (rotisseries and boards private), content-hidden (rotisseries private,
 * boards public) and visible (both public), each with one topic and one rotisserie, the same owner,
 * all of {@link #leaders} as leaders and all of {@link #users} as participants. The visible project
 * also has three participants whose real names are visible to everyone, to fellow participants and
 * to leaders. {@link #nonparticipants} belong to no project.
 */
public class UserSessionTestCase extends TestCase {

    protected static UserLoader leaders;
    protected static UserLoader users;
    /**
     * Four users, so four successive getAnyId calls give four different users.
     */
    protected static UserLoader nonparticipants;

    /**
     * Holds one user, so every project made by makeProject has the same owner.
     */
    private static UserLoader owners;
    private static Integer hiddenProjectId, hiddenRotisserieId;
    private static Integer contentHiddenProjectId, contentHiddenRotisserieId;
    private static Integer visibleProjectId, visibleRotisserieId;
    private static Integer publicUserId, projectVisibleUserId, leaderVisibleUserId;
    /**
     * Static, so every test instance and subclass sees the same fixture.
     */
    private static boolean initialized;

    /**
     * Opened by getConnection on first use; subclasses close it.
     */
    protected Connection db;

    public UserSessionTestCase(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
        H2O.init();
        if (!initialized) {
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection con) throws OrbException {
                    initialize(con);
                }
            });
            // Set only after the transaction returns, so an exception from initialize leaves the
            // flag false and the next setUp builds the fixture again.
            initialized = true;
        }
    }

    /**
     * A pooled connection without autocommit, opened again after it was closed.
     */
    public Connection getConnection() throws OrbException, SQLException {
        // Reuses the open connection, so repeated calls return the same one until the test closes
        // it.
        if (db == null || db.isClosed()) db = DBBase.getConnection();
        return db;
    }

    private static void initialize(Connection con) throws OrbException {
        Random random = new Random();
        DummyTextGenerator textGen = new GibberishTextGenerator(random);
        // Every username of this build starts with the same random prefix, followed by a group
        // suffix: -o owners, -l leaders, -p participants, -n nonparticipants, -v visibility users.
        String prefix = "us" + textGen.getName(1);
        owners = new UserLoader(1, textGen, random, prefix + "-o", false);
        leaders = new UserLoader(2, textGen, random, prefix + "-l", false);
        users = new UserLoader(3, textGen, random, prefix + "-p", false);
        nonparticipants = new UserLoader(4, textGen, random, prefix + "-n", false);
        // Local only: its ids survive through the three user id fields and the visible project's
        // participant list.
        UserLoader visibilityUsers = new UserLoader(3, textGen, random, prefix + "-v", false);
        owners.generate(con);
        leaders.generate(con);
        users.generate(con);
        nonparticipants.generate(con);
        visibilityUsers.generate(con);

        // publicUserId keeps whatever visibility the loader gave it; the second and third users
        // are changed to participants-only and leaders-only.
        List ids = visibilityUsers.getIdList();
        publicUserId = (Integer) ids.get(0);
        projectVisibleUserId = setRealNameVisibility((Integer) ids.get(1), User.REAL_NAME_VISIBILITY_PARTICIPANTS, con);
        leaderVisibleUserId = setRealNameVisibility((Integer) ids.get(2), User.REAL_NAME_VISIBILITY_LEADERS, con);

        // The hidden and content-hidden projects get no extra participants; the visible one gets
        // the three visibility users' ids, copied into an ArrayList.
        Integer[] ps = makeProject(Project.ROTISSERIE_VISIBILITY_PRIVATE, Project.BOARD_VISIBILITY_PRIVATE,
                                   new ArrayList(), textGen, random, con);
        hiddenProjectId = ps[0];
        hiddenRotisserieId = ps[1];
        ps = makeProject(Project.ROTISSERIE_VISIBILITY_PRIVATE, Project.BOARD_VISIBILITY_PUBLIC,
                         new ArrayList(), textGen, random, con);
        contentHiddenProjectId = ps[0];
        contentHiddenRotisserieId = ps[1];
        ps = makeProject(Project.ROTISSERIE_VISIBILITY_PUBLIC, Project.BOARD_VISIBILITY_PUBLIC,
                         new ArrayList(ids), textGen, random, con);
        visibleProjectId = ps[0];
        visibleRotisserieId = ps[1];
    }

    private static Integer setRealNameVisibility(Integer userId, Integer visibility, Connection con)
        throws OrbException {
        User user = UserQuery.get(userId, con);
        user.setRealNameVisibility(visibility);
        UserQuery.update(user, con);
        return userId;
    }

    /**
     * Returns the project's id and its rotisserie's id.
     */
    private static Integer[] makeProject(Integer rotisserieVisibility, Integer boardVisibility,
                                         ArrayList extraParticipants, DummyTextGenerator textGen,
                                         Random random, Connection con) throws OrbException {
        // A fresh loader of one project per call, drawing people from the shared loaders; the
        // leader and participant counts equal the pool sizes (2 and 3), so each project gets every
        // leader and every regular participant.
        ProjectLoader projects = new ProjectLoader(1, textGen, random, owners, leaders, users);
        projects.setLeaderCount(leaders.getCount());
        projects.setParticipantCount(users.getCount());
        projects.generate(con);
        TopicLoader topics = new TopicLoader(1, textGen, random, projects);
        topics.generate(con);
        RotisserieLoader rotisseries = new RotisserieLoader(1, textGen, random, topics);
        rotisseries.generate(con);

        // With a single generated project, getAnyId can only return that project's id; the same
        // holds for the rotisserie below.
        Project project = ProjectQuery.getFull(projects.getAnyId(), con);
        project.setRotisserieVisibility(rotisserieVisibility);
        project.setMessageBoardVisibility(boardVisibility);
        project.addToProjectParticipants(extraParticipants);
        ProjectQuery.update(project, con);
        // Index 0 is the project id and index 1 the rotisserie id, as initialize reads them back.
        return new Integer[] {project.getId(), rotisseries.getAnyId()};
    }

    /**
     * The connection argument is unused; each getter returns null until some setUp has built the
     * fixture.
     */
    public static Integer getHiddenProjectId(Connection con) { return hiddenProjectId; }
    public static Integer getHiddenRotisserieId(Connection con) { return hiddenRotisserieId; }
    public static Integer getContentHiddenProjectId(Connection con) { return contentHiddenProjectId; }
    public static Integer getContentHiddenRotisserieId(Connection con) { return contentHiddenRotisserieId; }
    public static Integer getVisibleProjectId(Connection con) { return visibleProjectId; }
    public static Integer getVisibleRotisserieId(Connection con) { return visibleRotisserieId; }
    public static Integer getPublicUserId(Connection con) { return publicUserId; }
    public static Integer getProjectVisibleUserId(Connection con) { return projectVisibleUserId; }
    public static Integer getLeaderVisibleUserId(Connection con) { return leaderVisibleUserId; }
}
