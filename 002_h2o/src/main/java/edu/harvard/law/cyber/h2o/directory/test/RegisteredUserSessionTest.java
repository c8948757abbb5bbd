/*
 * JUnit tests that check which permission answers a RegisteredUserSession gives for database
 * fixtures with different visibility settings. Each public no-argument test method passes its own
 * name to DBTestAdapter, and each has an overload of the same name that takes a Connection and
 * holds the actual checks. The overloads load a project and its rotisserie, build sessions for the
 * project's owner, its first leader, its first participant and one loader-generated user, then
 * assert one expected boolean per permission call. setUp inserts and commits the generated users
 * before each test, and tearDown deletes them and closes the connection.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.DummyTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.GibberishTextGenerator;
import edu.harvard.law.cyber.h2o.db.testdata.UserLoader;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.util.Date;
import java.util.Random;

import javax.mail.internet.AddressException;

/**
 * Fixture ids such as getHiddenProjectId and the leaders, users and nonparticipants id sources
 * come from UserSessionTestCase; this class adds its own generated user with no project ties, plus
 * the session builders.
 */
public class RegisteredUserSessionTest extends UserSessionTestCase {

    /**
     * The fixed seed makes the gibberish text, and so the generated user prefix, identical on
     * every run, which keeps failures reproducible.
     */
    private Random random = new Random(6505551212L);
    /**
     * Shares the seeded random with the loader, so the text generator and the loader draw from one
     * deterministic sequence.
     */
    private DummyTextGenerator textGen = new GibberishTextGenerator(random);

    /**
     * Generates the users that setUp inserts and tearDown deletes; it also supplies the id behind
     * the unattached session.
     */
    UserLoader loader;

    /**
     * Cache for getUnattachedUserSession; it stays null until the first call and is then reused
     * for the life of this test object.
     */
    private UserSession unattachedUser = null;

    /**
     * Draws one generated name before the loader is built, so the prefix consumes values from the
     * seeded random ahead of the loader and both stay reproducible.
     */
    public RegisteredUserSessionTest(String s) {
        super(s);
        String prefix = (textGen.getName(1)).toString();
        // The "us-u" text plus the generated name forms the prefix handed to the loader; the
        // numeric and boolean arguments are passed through as they stand.
        loader = new UserLoader(1, textGen, random, "us-u" + prefix, false);
    }

    public void testHiddenVisibility() throws Throwable {
        new DBTestAdapter(this, "testHiddenVisibility").runTest();
    }

    /**
     * Builds the permission table for the hidden project: owner and leader may update, create and
     * view everything. The participant may only view the rotisserie, and the unattached user gets
     * false for every call.
     */
    public void testHiddenVisibility(Connection con)
            throws Exception {

        ProjectQueryBuilder builder = new ProjectQueryBuilder();
        // Leaders and participants must be attached here, because the leader and participant
        // session helpers read element 0 of these lists.
        builder.setAttachProjectLeaders(true);
        builder.setAttachProjectParticipants(true);
        builder.restrictId(getHiddenProjectId(con));
        Project proj = ProjectQuery.get(builder, con);

        Rotisserie rotis =
            RotisserieQuery.get(getHiddenRotisserieId(con), con);
        // The topic is taken from the rotisserie rather than from the project, so the topic checks
        // below apply to the topic that owns this rotisserie.
        Topic topic = TopicQuery.get(rotis.getTopicId(), con);

        UserSession owner = getOwnerUserSession(proj, con);
        UserSession leader = getLeaderUserSession(proj, con);
        UserSession participant = getParticipantUserSession(proj, con);
        UserSession user = getUnattachedUserSession(con);

        // Reload the project from the db.
        proj = ProjectQuery.get(proj.getId(), con);

        // The sessions were built from the builder-loaded copy; these checks use the reloaded
        // plain copy, so the answers must not depend on attached leader or participant lists being
        // present on the argument.
        assertEquals(true, owner.canUpdateProject(proj, con));
        assertEquals(true, leader.canUpdateProject(proj, con));
        assertEquals(false, participant.canUpdateProject(proj, con));
        assertEquals(false, user.canUpdateProject(proj, con));

        assertEquals(true, owner.canCreateTopic(proj, con));
        assertEquals(true, owner.canUpdateTopic(topic, con));
        assertEquals(true, leader.canCreateTopic(proj, con));
        assertEquals(true, leader.canUpdateTopic(topic, con));
        assertEquals(false, participant.canCreateTopic(proj, con));
        assertEquals(false, participant.canUpdateTopic(topic, con));
        assertEquals(false, user.canCreateTopic(proj, con));
        assertEquals(false, user.canUpdateTopic(topic, con));

        assertEquals(true, owner.canViewRotisserie(rotis, con));
        assertEquals(true, owner.canCreateRotisserie(topic, con));
        assertEquals(true, owner.canUpdateRotisserie(rotis, con));
        assertEquals(true, leader.canViewRotisserie(rotis, con));
        assertEquals(true, leader.canCreateRotisserie(topic, con));
        assertEquals(true, leader.canUpdateRotisserie(rotis, con));
        assertEquals(true, participant.canViewRotisserie(rotis, con));
        assertEquals(false, participant.canCreateRotisserie(topic, con));
        assertEquals(false, participant.canUpdateRotisserie(rotis, con));
        // On the hidden project the unattached user cannot view the rotisserie;
        // testVisibleVisibility expects true for the same call, and that difference is the point
        // of the pair.
        assertEquals(false, user.canViewRotisserie(rotis, con));
        assertEquals(false, user.canCreateRotisserie(topic, con));
        assertEquals(false, user.canUpdateRotisserie(rotis, con));
    }

    public void testContentHiddenVisibility() throws Throwable {
        new DBTestAdapter(this, "testContentHiddenVisibility").runTest();
    }

    /**
     * Runs the same owner, leader, participant and outsider checks as the hidden case, but against
     * the content-hidden fixtures and without topic checks. The expected answers match the hidden
     * case: only members can view the rotisserie.
     */
    public void testContentHiddenVisibility(Connection con)
            throws Exception {

        ProjectQueryBuilder builder = new ProjectQueryBuilder();
        builder.setAttachProjectLeaders(true);
        builder.setAttachProjectParticipants(true);
        builder.restrictId(getContentHiddenProjectId(con));
        Project proj = ProjectQuery.get(builder, con);

        Rotisserie rotis =
            RotisserieQuery.get(getContentHiddenRotisserieId(con), con);

        UserSession owner = getOwnerUserSession(proj, con);
        UserSession leader = getLeaderUserSession(proj, con);
        UserSession participant = getParticipantUserSession(proj, con);
        UserSession user = getUnattachedUserSession(con);

        assertEquals(true, owner.canUpdateProject(proj, con));
        assertEquals(true, leader.canUpdateProject(proj, con));
        assertEquals(false, participant.canUpdateProject(proj, con));
        assertEquals(false, user.canUpdateProject(proj, con));

        assertEquals(true, owner.canViewRotisserie(rotis, con));
        assertEquals(true, owner.canUpdateRotisserie(rotis, con));
        assertEquals(true, leader.canViewRotisserie(rotis, con));
        assertEquals(true, leader.canUpdateRotisserie(rotis, con));
        assertEquals(true, participant.canViewRotisserie(rotis, con));
        assertEquals(false, participant.canUpdateRotisserie(rotis, con));
        assertEquals(false, user.canViewRotisserie(rotis, con));
        assertEquals(false, user.canUpdateRotisserie(rotis, con));
    }

    public void testVisibleVisibility() throws Throwable {
        new DBTestAdapter(this, "testVisibleVisibility").runTest();
    }

    /**
     * Same checks as the content-hidden case against the visible fixtures; the only expected
     * answer that changes is that the unattached user may view the rotisserie.
     */
    public void testVisibleVisibility(Connection con)
            throws Exception {

        ProjectQueryBuilder builder = new ProjectQueryBuilder();
        builder.setAttachProjectLeaders(true);
        builder.setAttachProjectParticipants(true);
        builder.restrictId(getVisibleProjectId(con));
        Project proj = ProjectQuery.get(builder, con);

        Rotisserie rotis = RotisserieQuery.get(getVisibleRotisserieId(con), con);

        UserSession owner = getOwnerUserSession(proj, con);
        UserSession leader = getLeaderUserSession(proj, con);
        UserSession participant = getParticipantUserSession(proj, con);
        UserSession user = getUnattachedUserSession(con);

        assertEquals(true, owner.canUpdateProject(proj, con));
        assertEquals(true, leader.canUpdateProject(proj, con));
        assertEquals(false, participant.canUpdateProject(proj, con));
        assertEquals(false, user.canUpdateProject(proj, con));

        assertEquals(true, owner.canViewRotisserie(rotis, con));
        assertEquals(true, owner.canUpdateRotisserie(rotis, con));
        assertEquals(true, leader.canViewRotisserie(rotis, con));
        assertEquals(true, leader.canUpdateRotisserie(rotis, con));
        assertEquals(true, participant.canViewRotisserie(rotis, con));
        assertEquals(false, participant.canUpdateRotisserie(rotis, con));
        assertEquals(true, user.canViewRotisserie(rotis, con));
        assertEquals(false, user.canUpdateRotisserie(rotis, con));
    }

    public void testUserVisibility() throws Throwable {
        new DBTestAdapter(this, "testUserVisibility").runTest();
    }

    /**
     * Checks canViewAllUserInfo against real-name visibility in two phases. First come fixture
     * users with public, project and leader visibility. Then come non-participants who become
     * pending applicants to the visible project, which shows that a pending application does not
     * count as membership for participants.
     */
    public void testUserVisibility(Connection con)
            throws Exception {

        Integer publicVisibleUserId = getPublicUserId(con);
        Integer projectVisibleUserId = getProjectVisibleUserId(con);
        Integer leaderVisibleUserId = getLeaderVisibleUserId(con);

        User publicVisibleUser = UserQuery.get(publicVisibleUserId, con);
        User projectVisibleUser = UserQuery.get(projectVisibleUserId, con);
        User leaderVisibleUser = UserQuery.get(leaderVisibleUserId, con);

        // Get the "visible" project and sessions for users associated with it.
        Integer projectId = getVisibleProjectId(con);
        ProjectQuery.get(projectId, con);

        // leaders, users and nonparticipants are inherited id sources; any id from each is assumed
        // to be a leader, participant or outsider of the visible project.
        RegisteredUserSession leaderSession
            = new RegisteredUserSession(UserQuery.get(leaders.getAnyId(), con));
        RegisteredUserSession participantSession
            = new RegisteredUserSession(UserQuery.get(users.getAnyId(), con));
        RegisteredUserSession nonParticipantSession
            = new RegisteredUserSession(UserQuery.get(nonparticipants.getAnyId(), con));

        // Leaders can view all info for all three users.
        assertEquals(true,
                     leaderSession.canViewAllUserInfo(publicVisibleUser, con));
        assertEquals(true,
                     leaderSession.canViewAllUserInfo(projectVisibleUser, con));
        assertEquals(true,
                     leaderSession.canViewAllUserInfo(leaderVisibleUser, con));

        // Participants can view all info for public and
        // project-visible users, but not leader-visible.
        assertEquals(true,
                     participantSession.canViewAllUserInfo(publicVisibleUser, con));
        assertEquals(true,
                     participantSession.canViewAllUserInfo(projectVisibleUser, con));
        assertEquals(false,
                     participantSession.canViewAllUserInfo(leaderVisibleUser, con));

        // Non-participants can view all info for public
        // users only.
        assertEquals(true,
                     nonParticipantSession.canViewAllUserInfo(publicVisibleUser, con));
        assertEquals(false,
                     nonParticipantSession.canViewAllUserInfo(projectVisibleUser, con));
        assertEquals(false,
                     nonParticipantSession.canViewAllUserInfo(leaderVisibleUser, con));

        // Set up three test applicants with different real-name visibility.
        User publicVisibleApplicant = UserQuery.get(nonparticipants.getAnyId(), con);
        publicVisibleApplicant.setRealNameVisibility(
                             User.REAL_NAME_VISIBILITY_EVERYONE);
        UserQuery.update(publicVisibleApplicant, con);

        User projectVisibleApplicant = UserQuery.get(nonparticipants.getAnyId(), con);
        projectVisibleApplicant.setRealNameVisibility(
                             User.REAL_NAME_VISIBILITY_PARTICIPANTS);
        UserQuery.update(projectVisibleApplicant, con);

        User leaderVisibleApplicant = UserQuery.get(nonparticipants.getAnyId(), con);
        leaderVisibleApplicant.setRealNameVisibility(
                             User.REAL_NAME_VISIBILITY_LEADERS);
        UserQuery.update(leaderVisibleApplicant, con);

        // Insert requests for the three test applicants into the requests table.
        Request publicVisibleUserRequest = generateRequest(projectId,
                                           publicVisibleApplicant.getId(),
                                           Request.STATUS_PENDING,
                                           Request.TYPE_APPLICATION,
                                           Request.POSITION_PARTICIPANT);
        RequestQuery.insert(publicVisibleUserRequest, con);

        Request projectVisibleUserRequest = generateRequest(projectId,
                                           projectVisibleApplicant.getId(),
                                           Request.STATUS_PENDING,
                                           Request.TYPE_APPLICATION,
                                           Request.POSITION_PARTICIPANT);
        RequestQuery.insert(projectVisibleUserRequest, con);

        Request leaderVisibleUserRequest = generateRequest(projectId,
                                           leaderVisibleApplicant.getId(),
                                           Request.STATUS_PENDING,
                                           Request.TYPE_APPLICATION,
                                           Request.POSITION_PARTICIPANT);
        RequestQuery.insert(leaderVisibleUserRequest, con);

        // leader should see all.
        assertEquals(true, leaderSession.canViewAllUserInfo(publicVisibleApplicant, con));
        assertEquals(true, leaderSession.canViewAllUserInfo(projectVisibleApplicant, con));
        assertEquals(true, leaderSession.canViewAllUserInfo(leaderVisibleApplicant, con));

        // participant should see public only.
        assertEquals(true, participantSession.canViewAllUserInfo(publicVisibleApplicant, con));
        assertEquals(false, participantSession.canViewAllUserInfo(projectVisibleApplicant, con));
        assertEquals(false, participantSession.canViewAllUserInfo(leaderVisibleApplicant, con));

        // non-participant should see public only.
        assertEquals(true, nonParticipantSession.canViewAllUserInfo(publicVisibleApplicant, con));
        assertEquals(false, nonParticipantSession.canViewAllUserInfo(projectVisibleApplicant, con));
        assertEquals(false, nonParticipantSession.canViewAllUserInfo(leaderVisibleApplicant, con));

        // Delete the test applicants' requests from the requests table.
        RequestQuery.delete(publicVisibleUserRequest, con);
        RequestQuery.delete(projectVisibleUserRequest, con);
        RequestQuery.delete(leaderVisibleUserRequest, con);
    }

    /**
     * Builds a session for the user stored as the project's owner.
     */
    protected UserSession getOwnerUserSession(Project p, Connection con)
            throws OrbException, AddressException {
        User user = UserQuery.get(p.getOwnerUserId(), con);
        return new RegisteredUserSession(user);
    }

    /**
     * Uses the first id of the attached leader list, cast to Integer; the project must be loaded
     * with leaders attached and must have at least one leader.
     */
    protected UserSession getLeaderUserSession(Project p, Connection con)
            throws OrbException, AddressException {
        User user = UserQuery.get((Integer) p.getProjectLeaders().get(0), con);
        return new RegisteredUserSession(user);
    }

    /**
     * Uses the first attached participant id in the same way, so the project must have
     * participants attached and at least one present.
     */
    protected UserSession getParticipantUserSession(Project p, Connection con)
            throws OrbException, AddressException {
        User user = UserQuery.get((Integer) p.getProjectParticipants().get(0), con);
        return new RegisteredUserSession(user);
    }

    /**
     * Lazily builds a session for one loader-generated user, who belongs to no project fixture;
     * later calls return the same session object without querying again.
     */
    protected UserSession getUnattachedUserSession(Connection con)
            throws OrbException, AddressException {
        if (unattachedUser == null) {
            User user = UserQuery.get(loader.getAnyId(), con);
            unattachedUser = new RegisteredUserSession(user);
        }
        return unattachedUser;
    }

    /**
     * The superclass setup runs before H2O.init and before the connection is used. The generated
     * users are committed so they are in place before the test body runs.
     */
    public void setUp() throws Exception {
        super.setUp();
        H2O.init();
        Connection con = getConnection();
        loader.generate(con);
        con.commit();
    }

    /**
     * Deletes only the users this loader generated, commits that deletion, and closes the
     * connection taken here.
     */
    public void tearDown() throws Exception {
        Connection con = getConnection();
        loader.deleteGeneratedUsers(con);
        con.commit();
        con.close();
    }

    /**
     * Builds an unsaved Request in memory; the caller inserts it with RequestQuery.insert and
     * later deletes it.
     */
    private Request generateRequest(Integer projectId, Integer userId,
                                     Integer status, Integer type,
                                     Integer position)
                                     throws Exception {
        Request request = new Request();
        request.setJoinerUserId(userId);
        request.setActivityProjectId(projectId);
        // Joiner and issuer are the same user, which models an applicant filing their own request.
        request.setIssuerUserId(userId);
        request.setStatus(status);
        request.setType(type);
        request.setPosition(position);
        // The timestamp is the current time, taken when the request is built rather than when it
        // is inserted.
        request.setLastUpdated(new Date());

        return request;

    }
}
