/*
 * setUp gives each test fresh users and two projects and leaves the leader logged in. Helpers then
 * send one Struts request after another, check the forward, redirect or action errors, and read
 * results back from the database on their own connections. createTopic and post return ids taken
 * from the database or from the redirect URL, and the invitation helpers return the other
 * project's pending request, whose status is read again to check each answer. Tests switch users
 * with logIn between requests, so the order of calls decides who acts.
 */
package edu.harvard.law.cyber.h2o.directory.ui.test;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.ProjectRegistrar;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadInvitationsForm;
import edu.harvard.law.cyber.h2o.directory.ui.CreateTopicForm;
import edu.harvard.law.cyber.h2o.directory.ui.EditTopicForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewBoardForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewBoardThreadForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewTopicForm;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.ChainedError;
import edu.harvard.law.cyber.h2o.util.DateUtil;

/**
 * The topic, message board and invitation web jobs through their mappings in
 * webapp/WEB-INF/struts-config.xml, struts-config-projects.xml and struts-config-boards.xml, on the
 * project database. Each test makes its own users and projects: a leader's project with one
 * participant, and another leader's project. Invitations send mail: they need the SMTP server of
 * start.sh. Run from 002_h2o.
 */
public class BoardWebTest extends H2OWebCase {

  private User leader;
  private User participant;
  private User otherLeader;
  /**
   * The leader's project, with the participant as its member; otherProjectId is the other leader's
   * project, the one that gets invited.
   */
  private Integer projectId;
  private Integer otherProjectId;

  public BoardWebTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    H2O.init();
    initMail();
    setContextDirectory(new File("webapp"));
    // Comma separated, so every request is resolved against the mappings of all three files.
    setConfigFile("/WEB-INF/struts-config.xml,/WEB-INF/struts-config-projects.xml,/WEB-INF/struts-config-boards.xml");
    leader = newUser("leader");
    participant = newUser("member");
    otherLeader = newUser("other");
    projectId = newProject(leader, participant);
    otherProjectId = newProject(otherLeader, null);
    // Every test starts with the leader logged in.
    logIn(leader);
  }

  /** An open project, started yesterday, with a private board; the member joins it. */
  private Integer newProject(final User owner, final User member) throws OrbException {
    DBTransaction insert = new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Project project = new Project();
        // Milliseconds plus a random 0 to 999 keep the names apart even when setUp makes both
        // projects within the same millisecond.
        project.setName(new CaseInsensitiveString("board " + System.currentTimeMillis() + (int) (Math.random() * 1000)));
        project.setOwnerUserId(owner.getId());
        // 86400000 ms is one day, so the project has already started.
        project.setStartDate(new Date(System.currentTimeMillis() - 86400000L));
        project.setProjectRegistration(Project.PROJECT_REGISTRATION_OPEN);
        project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PRIVATE);
        project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PRIVATE);
        project.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
        project.setLicense("Creative Commons: Attribution");
        project.setUseBoards(Boolean.TRUE);
        Integer id = ProjectQuery.insert(project, db);
        // The other leader's project gets no member; the join runs in the same transaction as the
        // insert, with the id just returned.
        if (member != null) {
          ViewProjectForm form = new ViewProjectForm();
          form.setProjectID(id);
          ProjectRegistrar.joinProject(form, member, db);
        }
        // setResult carries the id out of the transaction to getResult below.
        setResult(id);
      }
    };
    DBBase.executeTransaction(insert);
    return (Integer) insert.getResult();
  }

  private String today() {
    // Today's date in the server time zone's format, the text the forms take as
    // startDate.dateString and endDate.dateString.
    return DateUtil.getServerTimeZoneDateFormat().format(new Date());
  }

  /**
   * Scans only the leader's project's topics for an exact, case sensitive match of the name; null
   * when none matches, which the delete and refusal tests check for.
   */
  private Topic topic(String name) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      TopicQueryBuilder qb = new TopicQueryBuilder();
      qb.restrictProjectId(projectId);
      ArrayList topics = TopicQuery.getList(qb, db);
      for (int i = 0; i < topics.size(); i++) {
        Topic topic = (Topic) topics.get(i);
        if (topic.getName().toString().equals(name)) {
          return topic;
        }
      }
      return null;
    } finally {
      db.close();
    }
  }

  /**
   * The first pending request whose joiner is the given project; get(0) throws, failing the test,
   * when there is none. Answered requests are left out, so the second invitation in the rotisserie
   * test is found rather than the accepted first one.
   */
  private Request pendingInvitation(Integer joinerProjectId) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      RequestQueryBuilder qb = new RequestQueryBuilder();
      qb.restrictJoinerProjectId(joinerProjectId);
      qb.restrictStatus(Request.STATUS_PENDING);
      return (Request) RequestQuery.getList(qb, db).get(0);
    } finally {
      db.close();
    }
  }

  /**
   * Reads the status again from the database, since the Request passed in keeps the value it had
   * when it was read.
   */
  private Integer status(Request request) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      return RequestQuery.get(request.getId(), db).getStatus();
    } finally {
      db.close();
    }
  }

  /** The create page, then the post; returns the new topic's id. */
  private Integer createTopic(String name) throws Exception {
    // The prepare step must forward to success before the form is posted.
    request("/prepareCreateTopic", new String[] {"projectId", projectId.toString()});
    verifyForward("success");
    request("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", name,
        "startDate.dateString", today(), "description", "about " + name});
    verifyNoActionErrors();
    // The redirect goes to the project page and carries no topic id, so the id is looked up by
    // name.
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?projectID=" + projectId));
    return topic(name).getId();
  }

  /** The add-comment page, then the post; returns the thread's root comment id. */
  private Integer post(Integer topicId, String rootId, String parentId, String title) {
    // Empty rootId and parentId start a new thread; a reply passes the thread's root and the
    // comment it answers.
    request("/board/addComment", new String[] {"topicId", topicId.toString(), "rootCommentId", rootId,
        "parentCommentId", parentId});
    verifyForward("success");
    request("/board/postComment", new String[] {"topicId", topicId.toString(), "rootCommentId", rootId,
        "parentCommentId", parentId, "titleText", title, "bodyText", "text of " + title});
    verifyNoActionErrors();
    // The redirect ends with the thread's root id, e.g. /board/viewThread.do?rootCommentId=57
    // yields 57; for a reply this is the existing root, not the new comment.
    Matcher m = Pattern.compile("/board/viewThread\\.do\\?rootCommentId=(\\d+)$").matcher(redirect());
    assertTrue(redirect(), m.find());
    return new Integer(m.group(1));
  }

  /** The leader starts a thread and invites the other project to it. */
  private Request inviteOtherProject(Integer topicId) throws Exception {
    Integer root = post(topicId, "", "", "invited thread");
    request("/board/inviteProjects", new String[] {"projectId", projectId.toString(), "rootCommentId", root.toString()});
    verifyForward("success");
    // The form the prepare action stored in the request must list at least one project that can be
    // invited.
    BoardThreadInvitationsForm form = (BoardThreadInvitationsForm) getRequest().getAttribute("boardThreadInvitationsForm");
    assertTrue(form.getProjectSummaries().size() > 0);
    // Removed so the next action does not pick up the form this request left behind.
    getRequest().removeAttribute("boardThreadInvitationsForm");
    // formAction selects the branch that saves invitations for the listed project ids.
    request("/board/processInvitations", new String[] {"projectId", projectId.toString(), "rootCommentId", root.toString(),
        "projectIds", otherProjectId.toString(), "formAction", "Add/Update Invitations"});
    verifyForwardPath("/ViewProject.do?projectID=" + projectId);
    Request invitation = pendingInvitation(otherProjectId);
    // The invitation points at the thread just started.
    assertEquals(root, invitation.getActivityBoardThreadId());
    return invitation;
  }

  /** A rotisserie invitation of the leader's project to the other project (RotisserieEditor's call). */
  private Request inviteToRotisserie(final Integer topicId) throws Exception {
    // Creates a rotisserie on the topic and invites the other project in one transaction, with no
    // web request involved.
    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Rotisserie rotisserie = new Rotisserie();
        rotisserie.setName(new CaseInsensitiveString("rotisserie " + System.currentTimeMillis()));
        rotisserie.setTopicId(topicId);
        rotisserie.setStartDate(new Date());
        Integer rotisserieId = RotisserieQuery.insert(rotisserie, db);
        try {
          // The inviter is the leader by id, whoever is logged in, so the second call in the
          // accept and reject test works while the other leader is logged in.
          InvitationProcessor.createRotisserieProjectInvitation(leader.getId(), rotisserieId,
              ProjectQuery.get(otherProjectId, db), db, null);
        } catch (ServletException e) {
          // execute declares only OrbException, so the ServletException is wrapped in the
          // unchecked ChainedError to leave it.
          throw new ChainedError("invitation mail", e);
        }
      }
    });
    return pendingInvitation(otherProjectId);
  }

  public void testCreateTopicCarriesSerializedFields() throws Exception {
    createTopic("created " + projectId);
    // A serialized(key) parameter lands in the form under that same key.
    request("/prepareCreateTopic", new String[] {"projectId", projectId.toString(), "serialized(CreateResourceLoop---note)", "n1"});
    verifyForward("success");
    assertEquals("n1", ((CreateTopicForm) getRequest().getAttribute("createTopicForm")).getSerialized("CreateResourceLoop---note"));
    getRequest().removeAttribute("createTopicForm");
    request("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", "looped", "startDate.dateString", today(),
        "serialized(CreateResourceLoop---note)", "n1"});
    // After creating, the action forwards on to createResource with the new topic's id, and the
    // note value n1 travels on as note=n1.
    verifyForwardPath("/createResource.do?topicId=" + topic("looped").getId() + "&note=n1");
  }

  public void testEditTopic() throws Exception {
    Integer topicId = createTopic("to edit " + projectId);
    request("/prepareEditTopic", new String[] {"topicId", topicId.toString()});
    verifyForward("success");
    // The prepare action fills the edit form's project id from the topic.
    assertEquals(projectId, ((EditTopicForm) getRequest().getAttribute("editTopicForm")).getProjectId());
    getRequest().removeAttribute("editTopicForm");
    request("/editTopic", new String[] {"topicId", topicId.toString(), "projectId", projectId.toString(),
        "topicName", "edited " + projectId, "startDate.dateString", today()});
    verifyNoActionErrors();
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?projectID=" + projectId));
    assertNotNull(topic("edited " + projectId));
  }

  public void testDeleteTopic() throws Exception {
    Integer topicId = createTopic("to delete " + projectId);
    request("/deleteTopic", new String[] {"topicId", topicId.toString()});
    // Without formAction the action only shows the topic for confirming; the second request, with
    // "Delete Topic", deletes it.
    verifyForward("success");
    assertNotNull(getRequest().getAttribute("formattedTopic"));
    request("/deleteTopic", new String[] {"topicId", topicId.toString(), "formAction", "Delete Topic"});
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?notice=notice.topic.deleted&projectID=" + projectId));
    assertNull(topic("to delete " + projectId));
  }

  public void testViewTopic() throws Exception {
    Integer topicId = createTopic("to view " + projectId);
    request("/ViewTopic", new String[] {"topicId", topicId.toString()});
    verifyForward("success");
    assertEquals("to view " + projectId, ((ViewTopicForm) getRequest().getAttribute("viewTopicForm")).getFormattedTopic().getName());
  }

  public void testThreadsBoardAndIndentedReplies() throws Exception {
    Integer topicId = createTopic("board " + projectId);
    // The leader's thread here and the member's thread below are both started at top level.
    Integer root = post(topicId, "", "", "leader thread");
    logIn(participant);
    post(topicId, "", "", "member thread");
    // A reply redirects to its thread, so post returns the same root id.
    assertEquals(root, post(topicId, root.toString(), root.toString(), "reply"));
    request("/board/viewBoard", new String[] {"topicId", topicId.toString()});
    verifyForward("success");
    ViewBoardForm board = (ViewBoardForm) getRequest().getAttribute("viewBoardForm");
    // Threads are split by who started them: one leader thread and one participant thread.
    assertEquals(1, board.getLeaderThreadIterator().size());
    assertEquals(1, board.getParticipantThreadIterator().size());
    request("/board/viewThread", new String[] {"rootCommentId", root.toString()});
    verifyForward("success");
    ArrayList comments = ((ViewBoardThreadForm) getRequest().getAttribute("viewBoardThreadForm")).getThread().getOrderedCommentSummaries();
    // Index 0 is the root, index 1 the member's reply.
    CommentsViewSummary reply = (CommentsViewSummary) comments.get(1);
    // The leader logs back in to answer the reply.
    logIn(leader);
    post(topicId, root.toString(), reply.getCommentId().toString(), "reply to reply");
    request("/board/viewThread", new String[] {"rootCommentId", root.toString()});
    comments = ((ViewBoardThreadForm) getRequest().getAttribute("viewBoardThreadForm")).getThread().getOrderedCommentSummaries();
    // Root, reply and reply to reply in thread order, each reply one level below its parent.
    assertEquals(3, comments.size());
    assertEquals(1, ((CommentsViewSummary) comments.get(1)).getLevel());
    assertEquals(2, ((CommentsViewSummary) comments.get(2)).getLevel());
  }

  public void testAcceptBoardThreadInvitation() throws Exception {
    Request invitation = inviteOtherProject(createTopic("invite " + projectId));
    logIn(otherLeader);
    request("/acceptInvitation", new String[] {"requestId", invitation.getId().toString()});
    // Accepting redirects to the home page.
    assertTrue(redirect(), redirect().endsWith("/"));
    assertEquals(Request.STATUS_ACCEPTED, status(invitation));
  }

  public void testAcceptAndRejectRotisserieInvitations() throws Exception {
    Integer topicId = createTopic("rotisserie " + projectId);
    Request first = inviteToRotisserie(topicId);
    logIn(otherLeader);
    request("/acceptInvitation", new String[] {"requestId", first.getId().toString()});
    assertEquals(Request.STATUS_ACCEPTED, status(first));
    // Made while the other leader is logged in, since inviteToRotisserie does not use the session.
    Request second = inviteToRotisserie(topicId);
    // Still logged in as the other leader, who rejects the second invitation.
    request("/rejectInvitation", new String[] {"requestId", second.getId().toString()});
    assertEquals(Request.STATUS_REJECTED, status(second));
  }

  // Rules and error paths

  public void testInvitedProjectLeaderPostsToThreadOnlyAfterAccepting() throws Exception {
    Integer topicId = createTopic("outside " + projectId);
    Request invitation = inviteOtherProject(topicId);
    String root = invitation.getActivityBoardThreadId().toString();
    logIn(otherLeader);
    // Before accepting, the invited project's leader may not even view the thread.
    assertRefused("/board/viewThread", new String[] {"rootCommentId", root});
    request("/acceptInvitation", new String[] {"requestId", invitation.getId().toString()});
    request("/board/viewThread", new String[] {"rootCommentId", root});
    verifyForward("success");
    assertTrue(((ViewBoardThreadForm) getRequest().getAttribute("viewBoardThreadForm")).canPost());
    // post checks that the reply is accepted and redirected to the thread.
    post(topicId, root, root, "outside reply");
  }

  public void testAnsweredInvitationCannotBeAnsweredOtherwise() throws Exception {
    Request invitation = inviteOtherProject(createTopic("answered " + projectId));
    logIn(otherLeader);
    request("/rejectInvitation", new String[] {"requestId", invitation.getId().toString()});
    // An answer of the other kind is turned away with a notice, and the first answer stands.
    request("/acceptInvitation", new String[] {"requestId", invitation.getId().toString()});
    verifyForwardPath("/?notice=notice.invitation.responded");
    assertEquals(Request.STATUS_REJECTED, status(invitation));
    // An id with no request gives the notFound notice.
    request("/rejectInvitation", new String[] {"requestId", "-1"});
    verifyForwardPath("/?notice=notice.invitation.notFound");
  }

  public void testOnlyTheInvitedProjectsLeadersAnswer() throws Exception {
    Request invitation = inviteOtherProject(createTopic("not yours " + projectId));
    // Still logged in as the inviting leader, who may not answer for the invited project; the
    // invitation stays pending.
    assertRefused("/acceptInvitation", new String[] {"requestId", invitation.getId().toString()});
    assertEquals(Request.STATUS_PENDING, status(invitation));
  }

  public void testParticipantMayNotCreateTopics() throws Exception {
    logIn(participant);
    // The participant is a member but not the leader, and no topic gets made.
    assertRefused("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", "member topic",
        "startDate.dateString", today()});
    assertNull(topic("member topic"));
  }

  public void testTopicNameTakenAndPastStart() throws Exception {
    createTopic("taken " + projectId);
    // The name differs only by case from the existing topic and is still reported as taken.
    request("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", "TAKEN " + projectId,
        "startDate.dateString", today()});
    verifyActionErrors(new String[] {"error.sql.topic.nameTaken"});
    verifyForwardPath("/topic/CreateTopic.jsp");
    // Removed so the next request builds a new form rather than reusing the one that holds the
    // refused name.
    getRequest().removeAttribute("createTopicForm");
    request("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", "past",
        "startDate.dateString", DateUtil.getServerTimeZoneDateFormat().format(new Date(System.currentTimeMillis() - 3 * 86400000L))});
    verifyActionErrors(new String[] {"startDate.topic.inThePast"});
  }

  public void testOutsiderMayNotPostToBoard() throws Exception {
    Integer topicId = createTopic("closed " + projectId);
    logIn(otherLeader);
    // The other leader is neither a member nor invited here, and the project's board is private.
    assertRefused("/board/postComment", new String[] {"topicId", topicId.toString(), "titleText", "intruder", "bodyText", "x"});
  }

  public void testEmptyPostIsRefused() throws Exception {
    Integer topicId = createTopic("empty " + projectId);
    // An empty title and a body of a single space are both reported as missing.
    request("/board/postComment", new String[] {"topicId", topicId.toString(), "titleText", "", "bodyText", " "});
    verifyActionErrors(new String[] {"commentTitleText.missingValue", "commentBodyText.missingValue"});
    // The errors send the user back to the add-comment page, and the board still has no leader
    // thread.
    verifyForwardPath("/board/addComment.do");
    request("/board/viewBoard", new String[] {"topicId", topicId.toString()});
    assertEquals(0, ((ViewBoardForm) getRequest().getAttribute("viewBoardForm")).getLeaderThreadIterator().size());
  }

  public void testTopicEndsAt1159PM() throws Exception {
    request("/createTopic", new String[] {"projectId", projectId.toString(), "topicName", "ends " + projectId,
        "startDate.dateString", today(), "endDate.dateString", today()});
    verifyNoActionErrors();
    Calendar end = Calendar.getInstance();
    end.setTime(topic("ends " + projectId).getEndDate());
    assertEquals("23:59", end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE));
  }
}
