/*
 * Drives the project web jobs end to end through the Struts mock servlet, checking each outcome by
 * its forward, by its Location redirect, or by reloading the project from the database with
 * project(). Nearly every test first builds a project with createProject, which runs the create
 * page, the licence page and the confirming post in order. Each later step is sent with request(),
 * which clears the parameters and the response but keeps request attributes such as the logged-in
 * session. Jobs that send mail are confirmed by reading the recipient's mailbox over POP3 with
 * mailed().
 */
package edu.harvard.law.cyber.h2o.directory.ui.test;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.util.search.H2OIndexer;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction;
import edu.harvard.law.cyber.h2o.directory.ui.CreateProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.FormattedTopic;
import edu.harvard.law.cyber.h2o.directory.ui.ParticipantPreferencesForm;
import edu.harvard.law.cyber.h2o.directory.ui.SearchProjectsForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieCreator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.DateUtil;

/**
 * The project web jobs through their mappings in webapp/WEB-INF/struts-config.xml and
 * struts-config-projects.xml, on the project database. Every test makes its own users and project.
 * The application, announcement and feedback jobs send mail: they need the SMTP server of
 * start.sh (mail.smtp.host/port of h2o.properties). Run from 002_h2o.
 */
public class ProjectWebTest extends H2OWebCase {

  /**
   * The project creator in every test, made fresh in setUp. logIn replaces the single session
   * attribute on the shared request, so tests that act as another user call logIn(owner) again
   * before doing owner-only jobs.
   */
  private User owner;

  public ProjectWebTest(String name) {
    super(name);
  }

  /**
   * super.setUp must run first because it builds the mock request that logIn writes to. H2O.init
   * comes before initMail, which reads H2O.getProperties().
   */
  public void setUp() throws Exception {
    super.setUp();
    H2O.init();
    H2OIndexer.runStandaloneIndexer();
    initMail();
    setContextDirectory(new File("webapp"));
    // The two config files are given as one comma-separated value, so mappings from both resolve
    // in the same servlet.
    setConfigFile("/WEB-INF/struts-config.xml,/WEB-INF/struts-config-projects.xml");
    owner = newUser("owner");
    logIn(owner);
  }

  /**
   * Opens its own connection outside any transaction, so it reads only what the actions have
   * committed. Failures on close are swallowed so they cannot replace the test's own outcome. A
   * ProjectNotFoundException from getFull reaches the caller, and testDeleteProject relies on
   * that.
   */
  private Project project(Integer id) throws OrbException {
    Connection db = DBBase.getConnection();
    try {
      return ProjectQuery.getFull(id, db);
    } finally {
      try { db.close(); } catch (Exception e) {}
    }
  }

  /** Whether a mail with this subject is in the address's mailbox on the local mail server (POP3). */
  private boolean mailed(String address, String subject) throws Exception {
    // Connects on port 3110 with the address as the user name, then compares every subject in
    // INBOX exactly. It returns true at the first match and false for an empty box or no match.
    // The store is closed in finally even if opening the folder fails.
    Store store = Session.getInstance(new Properties()).getStore("pop3");
    store.connect("127.0.0.1", 3110, address, "x");
    try {
      Folder inbox = store.getFolder("INBOX");
      inbox.open(Folder.READ_ONLY);
      Message[] messages = inbox.getMessages();
      for (int i = 0; i < messages.length; i++) {
        if (subject.equals(messages[i].getSubject())) return true;
      }
      return false;
    } finally {
      store.close();
    }
  }

  /** The create page posts without formAction, the licence page re-posts with Yes. */
  private Integer createProject(String name, String registration) {
    // Formatting the date in the server time zone makes startDate the server's today. The first
    // createProject post carries no formAction, so it only validates and sends the user on to the
    // licence page.
    String today = DateUtil.getServerTimeZoneDateFormat().format(new Date());
    String[] fields = {"projectName", name, "startDate.dateString", today, "description", "about " + name,
        "keywords", "webtest", "projectRegistration", registration, "rotisserieInvitationPolicy", "1",
        "messageBoardVisibility", "true", "licenseType", "Creative Commons: Attribution"};
    request("/prepareCreateProject", new String[0]);
    verifyForward("success");
    request("/createProject", fields);
    verifyNoActionErrors();
    verifyForwardPath("/displayProjectLicenseAgreement.do?notice=notice.project.licenseRead");
    request("/displayProjectLicenseAgreement", fields);
    verifyForward("success");
    assertEquals("http://creativecommons.org/licenses/by/1.0/legalcode",
        ((CreateProjectForm) getRequest().getAttribute("createProjectForm")).getCCUrl());
    // Copies every field and appends formAction=Yes, so the 18 entries of fields become 20 and the
    // confirming post resubmits the whole form.
    String[] yes = new String[fields.length + 2];
    System.arraycopy(fields, 0, yes, 0, fields.length);
    yes[fields.length] = "formAction";
    yes[fields.length + 1] = "Yes";
    // Request attributes survive between request() calls. Without this removal, Struts would find
    // the form bean left by the licence page and reuse it instead of building a fresh one from
    // this post.
    getRequest().removeAttribute("createProjectForm");
    request("/createProject", yes);
    verifyNoActionErrors();
    // The pattern is anchored at the end, and group 1 holds the digits. For example, a redirect
    // ending in /ViewProject.do?projectID=42 yields 42. The redirect itself serves as the failure
    // message.
    Matcher m = Pattern.compile("/ViewProject\\.do\\?projectID=(\\d+)$").matcher(redirect());
    assertTrue(redirect(), m.find());
    return new Integer(m.group(1));
  }

  /**
   * The open-registration code as the string the registration field posts.
   */
  private String open() {
    return Project.PROJECT_REGISTRATION_OPEN.toString();
  }

  /** A user joins an open project. */
  private void join(User user, Integer projectId) throws OrbException {
    // From here on, requests run as this user until logIn is called again, and the callers rely on
    // that.
    logIn(user);
    request("/JoinProject", new String[] {"projectID", projectId.toString()});
    verifyForwardPath("/ViewProject.do?notice=notice.project.joined&projectID=" + projectId);
  }

  public void testCreateProjectThroughLicence() throws Exception {
    Integer id = createProject("web create " + System.currentTimeMillis(), open());
    assertEquals("Creative Commons: Attribution", project(id).getLicense());
    // Posting formAction=No declines the licence, so nothing is created and the create page is
    // shown again with the licence notice.
    request("/createProject", new String[] {"projectName", "no licence", "startDate.dateString",
        DateUtil.getServerTimeZoneDateFormat().format(new Date()), "licenseType", "Creative Commons: Attribution",
        "formAction", "No"});
    verifyForwardPath("/project/CreateProject.jsp?notice=notice.project.license");
  }

  public void testEditProjectWithUnchangedLicence() throws Exception {
    Integer id = createProject("web edit " + System.currentTimeMillis(), open());
    request("/prepareEditProject", new String[] {"projectID", id.toString()});
    verifyForward("success");
    String[] fields = {"projectID", id.toString(), "oldLicenseType", "Creative Commons: Attribution",
        "projectName", "web edited " + id, "startDate.dateString", DateUtil.getServerTimeZoneDateFormat().format(new Date()),
        "projectRegistration", open(), "licenseType", "Creative Commons: Attribution"};
    // Drops the form bean left by prepareEditProject so the edit post fills a new one, for the
    // same reason as in createProject.
    getRequest().removeAttribute("editProjectForm");
    request("/editProject", fields);
    verifyForwardPath("/editProjectLicenseAgreement.do?notice=notice.project.editLicenseRead");
    // The licence page sees that oldLicenseType equals licenseType and forwards noLicenseChange.
    // The third post with the same fields then saves the project.
    request("/editProjectLicenseAgreement", fields);
    verifyForward("noLicenseChange");
    request("/editProject", fields);
    verifyNoActionErrors();
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?projectID=" + id));
    assertEquals("web edited " + id, project(id).getName().toString());
  }

  public void testBrowseAndSearchProjects() throws Exception {
    // The zq prefix plus the clock makes the query word unique to this project, which is why
    // exactly one hit is expected.
    String word = "zq" + System.currentTimeMillis();
    Integer id = createProject("web " + word, open());
    request("/browseProjects", new String[0]);
    verifyForward("success");
    assertNotNull(getRequest().getAttribute(BrowseProjectsAction.ALPHABET_STARTING_SUMMARIES));
    request("/searchProjects", new String[] {"query", word});
    verifyForward("success");
    ArrayList hits = ((SearchProjectsForm) getRequest().getAttribute("searchProjectsForm")).getHits();
    assertEquals(1, hits.size());
    // Each hit is a Lucene Document, and its id field is stored as a string, so it is compared
    // with id.toString().
    assertEquals(id.toString(), ((org.apache.lucene.document.Document) hits.get(0)).get("id"));
  }

  public void testViewProject() throws Exception {
    Integer id = createProject("web view " + System.currentTimeMillis(), open());
    request("/ViewProject", new String[] {"projectID", id.toString()});
    verifyForward("success");
    assertNotNull(getRequest().getAttribute("edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline"));
    // No project has ID -1, so the action routes to the not-found page instead of failing.
    request("/ViewProject", new String[] {"projectID", "-1"});
    verifyForwardPath("/errors/ProjectNotFound.jsp");
  }

  /** A rotisserie a month ahead shows under its topic, not among the project's current activity. */
  public void testViewProjectActivity() throws Exception {
    final Integer id = createProject("web activity " + System.currentTimeMillis(), open());
    // A single transaction creates a topic and a rotisserie under it, then moves the rotisserie's
    // start 30 days ahead and each round's due date one day after that. This places the activity
    // wholly in the future.
    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Topic topic = new Topic();
        topic.setProjectId(id);
        topic.setName(new CaseInsensitiveString("later"));
        topic.setStartDate(new Date());
        TopicQuery.insert(topic, db);
        Integer rotisserieId = RotisserieCreator.create(id.intValue(), topic.getId().intValue(), "later", "Why?", 1, false, db);
        // Adds thirty days in milliseconds to the current time, because oneDay() is added directly
        // to currentTimeMillis.
        long later = System.currentTimeMillis() + 30 * DateUtil.oneDay();
        Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        rotisserie.setStartDate(new Date(later));
        RotisserieQuery.save(rotisserie, db);
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        for (Iterator i = RoundQuery.getList(qb, db).iterator(); i.hasNext(); ) {
          Round round = (Round) i.next();
          round.setDueDate(new Date(later + DateUtil.oneDay()));
          RoundQuery.save(round, db);
        }
      }
    });
    request("/ViewProject", new String[] {"projectID", id.toString()});
    verifyForward("success");
    ViewProjectForm form = (ViewProjectForm) getRequest().getAttribute("viewProjectForm");
    int shown = 0;
    // Counts rotisseries across all topics. Exactly one rotisserie must be shown under its topic,
    // and no topic may be marked active.
    for (Iterator i = form.getProjectFormattedTopics().iterator(); i.hasNext(); ) {
      shown += ((FormattedTopic) i.next()).getViewProjectRotisseriesInfo().size();
    }
    assertEquals(1, shown);
    assertNull(form.getActiveFormattedTopic());
  }

  public void testJoinOpenProjectAndLeave() throws Exception {
    Integer id = createProject("web join " + System.currentTimeMillis(), open());
    User user = newUser("joiner");
    join(user, id);
    assertTrue(project(id).getProjectParticipants().contains(user.getId()));
    // The first dropProject, without formAction, only shows the confirmation. The second, with
    // Leave Project, removes the user. This job names its parameter projectId, while the others
    // use projectID.
    request("/dropProject", new String[] {"projectId", id.toString()});
    verifyForward("success");
    request("/dropProject", new String[] {"projectId", id.toString(), "formAction", "Leave Project"});
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?notice=notice.project.dropped&projectID=" + id));
    assertFalse(project(id).getProjectParticipants().contains(user.getId()));
  }

  public void testApplyAndAcceptOrReject() throws Exception {
    Integer id = createProject("web apply " + System.currentTimeMillis(),
        Project.PROJECT_REGISTRATION_APPLICATION.toString());
    User accepted = newUser("applicant");
    User rejected = newUser("applicant");
    User[] applicants = {accepted, rejected};
    // Because registration is by application, JoinProject sends each applicant to the application
    // page instead of joining them. Each applicant then applies with a message.
    for (int i = 0; i < applicants.length; i++) {
      logIn(applicants[i]);
      request("/JoinProject", new String[] {"projectID", id.toString()});
      assertTrue(redirect(), redirect().endsWith("/JoinProjectApplication.do?projectID=" + id));
      request("/JoinProjectApplication", new String[] {"projectID", id.toString()});
      verifyForwardPath("/project/JoinProjectApplication.jsp");
      request("/applyToProject", new String[] {"projectID", id.toString(), "message", "please"});
      assertTrue(redirect(), redirect().endsWith("/ViewProject.do?notice=notice.projectApplication.submitted&projectID=" + id));
    }
    logIn(owner);
    request("/manageApplicants", new String[] {"projectID", id.toString()});
    verifyForward("success");
    // The confirm step forwards under a name equal to the chosen formAction. Only the accepted
    // user's ID is selected, and the notice carries _0=1.
    request("/confirmRegistrants", new String[] {"projectID", id.toString(), "formAction", "Accept Applicants",
        "selectedRegistrantIds", accepted.getId().toString()});
    verifyForward("Accept Applicants");
    request("/confirmAcceptApplicants", new String[] {"projectID", id.toString(), "formAction", "Accept Applicants",
        "selectedRegistrantIds", accepted.getId().toString()});
    verifyForwardPath("/manageParticipants.do?notice=notice.projectApplications.accepted&_0=1&projectID=" + id);
    // The rejection step takes a messageText and only the rejected user's ID. The database check
    // below then proves that each applicant ended up on the right side.
    request("/confirmRejectApplicants", new String[] {"projectID", id.toString(), "formAction", "Reject Applicants",
        "messageText", "full", "selectedRegistrantIds", rejected.getId().toString()});
    verifyForwardPath("/manageParticipants.do?notice=notice.projectApplications.rejected&_0=1&projectID=" + id);
    Project project = project(id);
    assertTrue(project.getProjectParticipants().contains(accepted.getId()));
    assertFalse(project.getProjectParticipants().contains(rejected.getId()));
  }

  public void testExpelParticipants() throws Exception {
    Integer id = createProject("web expel " + System.currentTimeMillis(), open());
    User first = newUser("member");
    User second = newUser("member");
    join(first, id);
    join(second, id);
    logIn(owner);
    request("/manageParticipants", new String[] {"projectID", id.toString()});
    verifyForward("success");
    // Covers both expel routes: the bulk confirmation with selectedRegistrantIds for the first
    // member, then the single-user job with userID for the second. Afterwards no participant
    // remains.
    request("/confirmExpelParticipants", new String[] {"projectID", id.toString(), "formAction", "Expel Participants",
        "selectedRegistrantIds", first.getId().toString()});
    verifyForwardPath("/manageParticipants.do?notice=notice.projectParticipants.expelled&_0=1&projectID=" + id);
    request("/expelProjectParticipant", new String[] {"projectID", id.toString(), "userID", second.getId().toString()});
    assertTrue(redirect(), redirect().endsWith("/manageParticipants.do?notice=notice.projectParticipant.expelled&projectID=" + id));
    assertTrue(project(id).getProjectParticipants().isEmpty());
  }

  public void testLeadersAndOwner() throws Exception {
    Integer id = createProject("web leaders " + System.currentTimeMillis(), open());
    User leader = newUser("leader");
    // The new leader never joined the project. The test then adds the leader, removes the leader,
    // and finally makes that same user the owner, checking the stored project after each step.
    request("/addLeaders", new String[] {"projectID", id.toString(), "newProjectLeaderIds", leader.getId().toString()});
    assertTrue(redirect(), redirect().endsWith("/manageLeaders.do?projectID=" + id));
    assertTrue(project(id).getProjectLeaders().contains(leader.getId()));
    request("/manageLeaders", new String[] {"projectID", id.toString()});
    verifyForward("success");
    request("/expelLeader", new String[] {"projectID", id.toString(), "droppedLeader", leader.getId().toString()});
    assertTrue(redirect(), redirect().endsWith("/manageLeaders.do?projectID=" + id));
    assertFalse(project(id).getProjectLeaders().contains(leader.getId()));
    request("/manageOwner", new String[] {"projectID", id.toString()});
    verifyForward("success");
    request("/updateOwner", new String[] {"projectID", id.toString(), "ownerID", leader.getId().toString()});
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?projectID=" + id));
    assertEquals(leader.getId(), project(id).getOwnerUserId());
  }

  public void testParticipantPreferencesAndAnnouncement() throws Exception {
    Integer id = createProject("web prefs " + System.currentTimeMillis(), open());
    User member = newUser("member");
    join(member, id);
    logIn(owner);
    request("/participantPreferences", new String[] {"projectID", id.toString()});
    verifyForward("success");
    ParticipantPreferencesForm form = (ParticipantPreferencesForm) getRequest().getAttribute("participantPreferencesForm");
    // The preferences form must offer the rotisseries column, since the post below sets that box
    // for the one member.
    assertTrue(form.showRotisseriesColumn());
    // Drops the form bean just read so the next post builds a new one; otherwise the member's box
    // would stay checked from the old bean.
    getRequest().removeAttribute("participantPreferencesForm");
    // the member's box unchecked (join turned it on)
    request("/processParticipantPreferences", new String[] {"projectID", id.toString(),
        "messageBoardVisibility", form.getMessageBoardVisibility().toString(),
        "rotisserieVisibility", form.getRotisserieVisibility().toString(),
        "formAction", "Update Participant Preferences"});
    verifyForwardPath("/ViewProject.do?projectID=" + id);
    Connection db = DBBase.getConnection();
    try {
      // The project has one participant, so entry 0 is the joined member's preferences.
      ProjectParticipantPreferences prefs =
          (ProjectParticipantPreferences) ProjectParticipantPreferencesQuery.getAllParticipantPreferences(id, db).get(0);
      assertEquals(Boolean.FALSE, prefs.getRotisseries());
    } finally {
      db.close();
    }
    request("/composeProjectAnnouncement", new String[] {"projectID", id.toString()});
    verifyForward("success");
    request("/mailProjectAnnouncement", new String[] {"projectID", id.toString(), "subject", "hello " + id, "body", "news"});
    verifyForwardPath("/ViewProject.do?projectID=" + id);
    // The announcement goes to the member's address, which newUser built from the user name.
    assertTrue(mailed(member.getEmail(), "hello " + id));
  }

  public void testDeleteProject() throws Exception {
    String name = "web delete " + System.currentTimeMillis();
    Integer id = createProject(name, open());
    request("/deleteProject", new String[] {"projectID", id.toString()});
    verifyForward("success");
    // The first deleteProject shows the confirmation, and Remove The Project deletes. The redirect
    // carries the name as _0, URL-encoded in UTF-8, so web delete 123 appears as web+delete+123.
    request("/deleteProject", new String[] {"projectID", id.toString(), "formAction", "Remove The Project"});
    assertTrue(redirect(), redirect().endsWith("/Homepage.do?notice=notice.project.deleted&_0=" + URLEncoder.encode(name, "UTF-8")));
    // Once the project is gone, project(id) must throw ProjectNotFoundException; reaching fail
    // means the row is still there.
    try {
      project(id);
      fail("project " + id + " not deleted");
    } catch (ProjectNotFoundException expected) {
    }
  }

  public void testFeedback() throws Exception {
    String subject = "feedback " + System.currentTimeMillis();
    // Feedback needs no project. The forward carries the application name as _0, and the mail goes
    // to the configured feedback address.
    request("/processFeedback", new String[] {"subject", subject, "body", "works"});
    verifyForwardPath("/?notice=notice.feedback.sent&_0=" + H2O.getApplicationName());
    assertTrue(mailed(H2OMailConfig.getFeedbackAddress(), subject));
  }

  public void testEndDateAndRegistrationDeadlineAt1159PM() throws Exception {
    Integer id = createProject("web ends " + System.currentTimeMillis(), open());
    String today = DateUtil.getServerTimeZoneDateFormat().format(new Date());
    // End date and registration deadline are posted as today's date with no time, using the same
    // three-step edit as testEditProjectWithUnchangedLicence.
    String[] fields = {"projectID", id.toString(), "oldLicenseType", "Creative Commons: Attribution",
        "projectName", "web ends " + id, "startDate.dateString", today, "endDate.dateString", today,
        "registrationDeadline.dateString", today, "projectRegistration", open(), "licenseType", "Creative Commons: Attribution"};
    request("/editProject", fields);
    request("/editProjectLicenseAgreement", fields);
    request("/editProject", fields);
    verifyNoActionErrors();
    Calendar end = Calendar.getInstance();
    end.setTime(project(id).getEndDate());
    // Builds hour:minute without padding. A stored time of 23:59 gives 23 and 59, which matches
    // the expected string.
    assertEquals("23:59", end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE));
    end.setTime(project(id).getRegistrationDeadline());
    assertEquals("23:59", end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE));
  }
}
