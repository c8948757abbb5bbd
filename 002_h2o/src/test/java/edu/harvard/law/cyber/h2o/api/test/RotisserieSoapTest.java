/*
 * setUp builds the scenario on the first test only and keeps it in static fields, because JUnit
 * makes a new instance of the class for each test method, so every later test reuses the same stub
 * and names. Tests then either call the stub with the leader's name as both user name and
 * password, or check the database through count(), which binds the project id as the first query
 * parameter and one text argument as the second.
 */
package edu.harvard.law.cyber.h2o.api.test;

import java.net.ServerSocket;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import junit.framework.TestCase;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.api.RemoteAssignment;
import edu.harvard.law.cyber.h2o.api.RemotePost;
import edu.harvard.law.cyber.h2o.api.RemoteUser;
import edu.harvard.law.cyber.h2o.api.soap.Rotisserie;
import edu.harvard.law.cyber.h2o.api.soap.RotisserieServiceLocator;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.JavaMailDeliverator;

/**
 * The five SOAP operations through the real client stub, against an Axis server configured by
 * webapp/WEB-INF/server-config.wsdd, on the test database (RotisserieCases: its owner leads the
 * project, password = user name). Run from 002_h2o. One scenario is built once: a rotisserie
 * saved with two remote users, started as the leader's Crank starts it, and a third remote user
 * (saved with a second rotisserie) joined to it.
 */
public class RotisserieSoapTest extends TestCase {

  /**
   * Assigned last in setUp, so a setUp that fails part way leaves it null and the next test builds
   * the whole scenario again.
   */
  private static Rotisserie rot;
  private static int projectId;
  private static String leader;
  private static String name;
  private static String joiner;

  public RotisserieSoapTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    if (rot != null) return;
    H2O.init();
    // Set off before the server is started, so the saves, start and join below run with email
    // sending false.
    H2OMailConfig.setSendingEmail(false);
    SimpleAxisServer server = new SimpleAxisServer();
    server.setMyConfig(new FileProvider("webapp/WEB-INF", "server-config.wsdd"));
    // Port 0 lets the system choose a free port; the stub's URL reads back the port actually
    // bound.
    server.setServerSocket(new ServerSocket(0));
    // true runs the server thread as a daemon, so it does not keep the JVM alive after the tests
    // end.
    server.start(true);
    Rotisserie stub = new RotisserieServiceLocator().getRotisserie(new URL("http://localhost:"
        + server.getServerSocket().getLocalPort() + "/axis/services/Rotisserie"));

    projectId = RotisserieCases.getTestProjectId().intValue();
    leader = RotisserieCases.getOwnerUserSession().getUsername().toString();
    // The current time in milliseconds makes the rotisserie and user names new on each run, so
    // repeated runs on the same database do not meet earlier rows.
    String id = Long.toString(System.currentTimeMillis());
    name = "soap " + id;
    joiner = "soapj" + id;
    stub.saveRotisserie(projectId, leader, leader, name, "Why?", 2, false,
        new RemoteUser[] {user("soapa" + id), user("soapb" + id)});
    // Started directly, in the leader's place, before the join, so the joiner joins a rotisserie
    // that is already running.
    start(rotisserieId(name));
    // This second save creates the joiner as a remote user of the project, so the user
    // joinRotisserie names already exists in the project's namespace.
    stub.saveRotisserie(projectId, leader, leader, "soap joiner " + id, "Why?", 2, false,
        new RemoteUser[] {user(joiner)});
    stub.joinRotisserie(projectId, leader, leader, joiner, name);
    rot = stub;
  }

  private static RemoteUser user(String userName) {
    RemoteUser user = new RemoteUser();
    user.setName(userName);
    user.setTimezone("US/Pacific");
    user.setEmailAddress(userName + "@mail.example");
    return user;
  }

  /** What the leader's Crank does to a rotisserie not yet started (RotisserieEditor), without mail. */
  private static void start(final Integer rotisserieId) throws OrbException {
    // Setting the start date, saving it and starting the rotisserie share one transaction and one
    // connection, so the listener reads the date just saved.
    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        edu.harvard.law.cyber.h2o.db.orb.Rotisserie r = RotisserieQuery.get(rotisserieId, db);
        r.setStartDate(new Date());
        RotisserieQuery.save(r, db);
        new StartDueListener(new JavaMailDeliverator()).startRotisserie(rotisserieId, db);
      }
    });
  }

  /**
   * Returns the first column of the first row. Each query passed here needs exactly two
   * parameters, the test project's id first and arg, as text, second; the connection is closed in
   * finally whether or not the query succeeds.
   */
  private static int count(String sql, String arg) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      PreparedStatement st = db.prepareStatement(sql);
      st.setInt(1, projectId);
      st.setString(2, arg);
      ResultSet rs = st.executeQuery();
      rs.next();
      return rs.getInt(1);
    } finally {
      db.close();
    }
  }

  /**
   * max() takes the newest rotisserie if the name repeats; with no match SQL gives NULL, which
   * getInt reads as 0.
   */
  private static Integer rotisserieId(String rotisserieName) throws Exception {
    return new Integer(count("select max(r.rotisseries_id) from rotisseries r join topics t on t.topics_id = r.topics_id"
        + " where t.projects_id = ? and r.name = ?", rotisserieName));
  }

  private RemoteAssignment joinerAssignment() throws RemoteException {
    RemoteAssignment[] assignments = rot.getAssignments(projectId, leader, leader, name, joiner);
    // The joiner must have exactly one assignment in the started rotisserie; the tests that call
    // this fail here otherwise.
    assertEquals(1, assignments.length);
    return assignments[0];
  }

  /** saveRotisserie: the rotisserie, with its remote users in the project's namespace. */
  public void testSaveRotisserie() throws Exception {
    // Expects the two users saved with the rotisserie. The joiner is mapped to it as well after
    // the join, so names starting with soapj are left out; the namespace join counts only users
    // whose namespace is this project.
    assertEquals(2, count("select count(*) from rotisseries r join topics t on t.topics_id = r.topics_id"
        + " join rotisseries_users_individuals_map m on m.rotisseries_id = r.rotisseries_id"
        + " join users u on u.users_id = m.users_id and u.namespace_projects_id = t.projects_id"
        + " where t.projects_id = ? and r.name = ? and u.name not like 'soapj%'", name));
  }

  /** joinRotisserie: the joined user is a participant and has a response assignment. */
  public void testJoinRotisserie() throws Exception {
    // Only a membership that has an assignment in that same rotisserie counts, and the joiner must
    // have exactly one such.
    assertEquals(1, count("select count(*) from rotisseries_users_individuals_map m"
        + " join users u on u.users_id = m.users_id join assignments a on a.users_id = u.users_id"
        + " and a.rotisseries_id = m.rotisseries_id"
        + " where u.namespace_projects_id = ? and u.name = ?", joiner));
  }

  /** getAssignments: the joined user's assignment, named for that user. */
  public void testGetAssignments() throws Exception {
    RemoteAssignment assignment = joinerAssignment();
    assertEquals(joiner, assignment.getUsername());
    assertNotNull(assignment.getDueDate());
  }

  /** savePost completes the assignment; viewPosts returns the post's title and body. */
  public void testSavePostAndViewPosts() throws Exception {
    // The post is saved against the joiner's assignment id, under the leader's credentials.
    rot.savePost(projectId, leader, leader, "soap title", "soap body", joinerAssignment().getId().intValue());
    RemotePost[] posts = rot.viewPosts(projectId, leader, leader, name);
    // viewPosts can return other posts too, so the saved one is found by its title.
    for (int i = 0; i < posts.length; i++) {
      if ("soap title".equals(posts[i].getTitle())) {
        assertEquals("soap body", posts[i].getBody());
        return;
      }
    }
    fail("saved post not in viewPosts");
  }

  /** savePost with a response assignment of another project is refused, and no post is saved. */
  public void testSavePostOtherProject() throws Exception {
    // The time in the title lets the count below match only this attempt.
    String title = "soap elsewhere " + System.currentTimeMillis();
    // The type goes in as the text "1" because count binds its argument with setString, and the
    // cast makes it an integer for the comparison; projects_id <> ? picks an assignment outside
    // the test project.
    int other = count("select min(a.assignments_id) from assignments a join rotisseries r on r.rotisseries_id = a.rotisseries_id"
        + " join topics t on t.topics_id = r.topics_id where t.projects_id <> ? and a.type = cast(? as int4)", "1");
    // min() over no rows reads as 0, so this needs some other project in the database to hold such
    // an assignment.
    assertTrue(other > 0);
    try {
      rot.savePost(projectId, leader, leader, title, "soap body", other);
      fail("assignment of another project completed");
    } catch (RemoteException e) {
    }
    // The refusal is the expected outcome; this count then checks that no post with the title
    // reached the other project.
    assertEquals(0, count("select count(*) from posts p join rounds n on n.rounds_id = p.rounds_id join rotisseries r"
        + " on r.rotisseries_id = n.rotisseries_id join topics t on t.topics_id = r.topics_id"
        + " where t.projects_id <> ? and p.title = ?", title));
  }

  public void testWrongPassword() throws Exception {
    try {
      // The password no longer matches the user name, which the test data uses as the password.
      rot.viewPosts(projectId, leader, leader + "x", name);
      fail("wrong password accepted");
    } catch (RemoteException e) {
      // The message is passed to assertTrue so that a failure shows what the service returned.
      assertTrue(e.getMessage(), e.getMessage().indexOf("Invalid username/password") >= 0);
    }
  }
}
