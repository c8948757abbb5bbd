/*
 * Exercises the rotisserie Struts actions end to end on the RotisserieCases test data. setUp logs
 * in as the fixture's owner, and tests that need another user log in again through sessionOf.
 * createRotisserie runs the three-step create flow and returns the id parsed from its redirect,
 * and the edit, crank, cancel and delete tests build on it. The session-form tests keep the
 * CreateRotisserieForm that /createRotisserie puts in the HTTP session and check that the later
 * round and invitation actions change that same object. Unlike UserWebTest, request attributes are
 * not cleared between requests here, so tests remove stale form beans by hand before a post that
 * must rebuild its form from the parameters. The search tests write posts to the Lucene posts
 * index and query or lock it directly.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui.test;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import servletunit.FilterConfigSimulator;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.util.search.H2OIndexer;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.ui.test.H2OWebCase;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.AddCommentForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.CreateRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.EditRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;

/**
 * The rotisserie web jobs through their mappings in webapp/WEB-INF/struts-config.xml and
 * struts-config-rotisserie.xml, on the test database (RotisserieCases). Run from 002_h2o.
 */
public class RotisserieWebTest extends H2OWebCase {

  public RotisserieWebTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    H2O.init();
    // The standalone indexer runs before every test, so the search index exists before any request
    // reads it.
    H2OIndexer.runStandaloneIndexer();
    setContextDirectory(new File("webapp"));
    setConfigFile("/WEB-INF/struts-config.xml,/WEB-INF/struts-config-rotisserie.xml");
    // Every test starts as the fixture's owner, who may create, edit, crank, censor and delete
    // rotisseries on the test topic.
    logIn(RotisserieCases.getOwnerUserSession());
  }

  /**
   * Loads the user by id and wraps it in a registered session that logIn can install, closing the
   * connection whatever happens.
   */
  private UserSession sessionOf(Integer userId) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      return new RegisteredUserSession(UserQuery.get(userId, db));
    } finally {
      db.close();
    }
  }

  private Integer firstPostId(Integer rotisserieId) throws Exception {
    Connection db = DBBase.getConnection();
    try {
      PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
      qb.restrictRotisserieId(rotisserieId);
      ArrayList posts = PostsViewSummaryQuery.getList(qb, db);
      // The first post of the list is taken, so this throws if the rotisserie has no posts.
      return ((PostsViewSummary) posts.get(0)).getPostId();
    } finally {
      db.close();
    }
  }

  /** PrepareCreate, ShowCreate, ProcessCreate; returns the new rotisserie's id. */
  private Integer createRotisserie(String name) {
    // The first step starts a create session for the test topic; the second shows the form; the
    // third saves it.
    request("/createRotisserie", new String[] {"topicId", RotisserieCases.getTestTopicId().toString()});
    verifyForward("success");
    request("/showCreateRotisserieForm", new String[0]);
    verifyForward("success");
    request("/processCreateRotisserie", new String[] {"rotisserieName", name, "initialQuestion", "Why?"});
    verifyNoActionErrors();
    // A successful save removes the create form from the HTTP session.
    assertNull(getSession().getAttribute(CreateRotisserieForm.HTTP_SESSION_KEY));
    // The new id is read from the end of the redirect: ".../viewRotisserie.do?rotisserieId=42"
    // gives 42.
    Matcher m = Pattern.compile("/viewRotisserie\\.do\\?rotisserieId=(\\d+)$").matcher(redirect());
    assertTrue(redirect(), m.find());
    return new Integer(m.group(1));
  }

  /** Edit and crank: save, then Crank, then the crank confirm page posts to crankRotisserie. */
  public void testEditAndCrank() {
    Integer id = createRotisserie("web edit " + System.currentTimeMillis());
    request("/editRotisserie", new String[] {"rotisserieId", id.toString()});
    verifyForward("success");
    request("/showEditRotisserieForm", new String[] {"rotisserieId", id.toString()});
    verifyForward("success");
    // Saving with formAction Crank does not crank at once; it forwards to "crank", the confirm
    // page.
    request("/processEditRotisserie", new String[] {"rotisserieId", id.toString(), "rotisserieName", "web edited " + id, "formAction", "Crank"});
    verifyNoActionErrors();
    verifyForward("crank");
    // With formAction Crank the crank runs and redirects back to the edit page with the cranked
    // notice.
    request("/crankRotisserie", new String[] {"rotisserieId", id.toString(), "currentRoundId", "-1", "formAction", "Crank"});
    assertTrue(redirect(), redirect().endsWith("/editRotisserie.do?notice=notice.rotisserieCranked&rotisserieId=" + id));
    // The same post without formAction is treated as invalid and redirected to the CrankInvalid
    // page.
    request("/crankRotisserie", new String[] {"rotisserieId", id.toString(), "currentRoundId", "-1"});
    assertTrue(redirect(), redirect().endsWith("/errors/CrankInvalid.jsp?rotisserieId=" + id));
  }

  /** The edit page's Cancel posts the whole form (here with an emptied name): nothing is saved. */
  public void testCancelEdit() throws Exception {
    String name = "web cancel " + System.currentTimeMillis();
    Integer id = createRotisserie(name);
    request("/editRotisserie", new String[] {"rotisserieId", id.toString()});
    request("/showEditRotisserieForm", new String[] {"rotisserieId", id.toString()});
    // The form bean left in the request by the show step is removed, so Cancel builds its form
    // from the posted, emptied fields.
    getRequest().removeAttribute("editRotisserieForm");
    request("/cancelEditRotisserieForm", new String[] {"rotisserieId", id.toString(), "rotisserieName", "",
        "roundDueDate[0].dayString", "1", "formAction", "Cancel"});
    assertTrue(redirect(), redirect().endsWith("/viewRotisserie.do?rotisserieId=" + id));
    assertNull(getSession().getAttribute(EditRotisserieForm.HTTP_SESSION_KEY));
    // A second Cancel finds no edit session: the filter sends the browser to the page the error names
    final String[] again = {"rotisserieId", id.toString(), "rotisserieName", "", "formAction", "Cancel"};
    // The filter is started by hand on the test's servlet context, so it can turn the missing edit
    // session into a redirect.
    AuthenticationFilter filter = new AuthenticationFilter();
    filter.init(new FilterConfigSimulator(getSession().getServletContext()));
    // The response simulator has no buffer to size
    HttpServletResponseWrapper response = new HttpServletResponseWrapper(getResponse()) {
      public void setBufferSize(int size) {}
    };
    // The chain sends the second Cancel from inside the filter, so the error it raises passes
    // through the filter.
    filter.doFilter(getRequest(), response, new FilterChain() {
      public void doFilter(ServletRequest request, ServletResponse response) {
        request("/cancelEditRotisserieForm", again);
      }
    });
    // The stored name still equals the one given at creation, so neither Cancel saved the emptied
    // name.
    assertTrue(redirect(), redirect().endsWith("/errors/NoSession.jsp"));
    Connection db = DBBase.getConnection();
    try {
      assertEquals(name, RotisserieQuery.get(id, db).getName().toString());
    } finally {
      db.close();
    }
  }

  /** The create page posts what was typed before it goes on to add a round. */
  public void testCreatePageKeepsTyping() {
    request("/createRotisserie", new String[] {"topicId", RotisserieCases.getTestTopicId().toString()});
    // Going on to add a round first copies the typed name and question into the session form, then
    // forwards to the add-round page in create mode.
    request("/createRotisserieAddRound", new String[] {"rotisserieName", "Typed", "initialQuestion", "Typed?"});
    verifyForwardPath("/showRotisserieAddRound.do?sessionType=create");
    CreateRotisserieForm form = (CreateRotisserieForm) getSession().getAttribute(CreateRotisserieForm.HTTP_SESSION_KEY);
    assertEquals("Typed", form.getRotisserieName());
    assertEquals("Typed?", form.getInitialQuestion());
  }

  /** Add a round with a poll, edit it, delete round 1 of the create session form. */
  public void testRoundsOfSessionForm() {
    request("/createRotisserie", new String[] {"topicId", RotisserieCases.getTestTopicId().toString()});
    // The form is fetched once, and the later assertions read this same object, which shows the
    // round actions change the session form in place.
    CreateRotisserieForm form = (CreateRotisserieForm) getSession().getAttribute(CreateRotisserieForm.HTTP_SESSION_KEY);
    // With usePoll on, the add-round page starts with a poll of two choices.
    request("/showRotisserieAddRound", new String[] {"sessionType", "create", "usePoll", "on"});
    verifyForward("success");
    assertEquals(2, ((RoundForm) getRequest().getAttribute("roundForm")).getPoll().getChoiceList().size());
    // The roundForm from the show step is removed, so the posted round and poll fields build a
    // fresh one.
    getRequest().removeAttribute("roundForm");
    request("/processRotisserieAddRound", new String[] {"sessionType", "create", "formAction", "Add Round",
        "question", "Third?", "usePoll", "on", "poll.question", "Which?", "poll.selectionType", "1",
        "poll.choice[0].text", "a", "poll.choice[1].text", "b"});
    verifyNoActionErrors();
    verifyForward("success-create");
    // The new create form holds two rounds, so after one is added there are three, and the new
    // round is named "3".
    assertEquals(3, form.getRoundsInfo().getRounds().size());
    assertEquals("Which?", form.getRoundsInfo().getRound("3").getPoll().getQuestion());
    getRequest().removeAttribute("roundForm");
    // Rounds of the session form are addressed by name: this updates round "3".
    request("/processRotisserieEditRound", new String[] {"sessionType", "create", "formAction", "Update Round",
        "name", "3", "question", "Changed?"});
    verifyForward("success-create");
    assertEquals("Changed?", form.getRoundsInfo().getRound("3").getQuestion());
    // The first delete request, without formAction, only asks for confirmation; the second, with
    // Delete Round, deletes.
    request("/deleteRotisserieRound", new String[] {"sessionType", "create", "roundId", "1"});
    verifyForward("confirm");
    request("/deleteRotisserieRound", new String[] {"sessionType", "create", "roundId", "1", "formAction", "Delete Round"});
    verifyForward("success-create");
    // After round 1 is deleted, the round that was named "3" is found under "2", so the remaining
    // rounds are renumbered.
    assertEquals("Changed?", form.getRoundsInfo().getRound("2").getQuestion());
  }

  /** Invite a project into the create session form. */
  public void testInvitations() {
    request("/createRotisserie", new String[] {"topicId", RotisserieCases.getTestTopicId().toString()});
    CreateRotisserieForm form = (CreateRotisserieForm) getSession().getAttribute(CreateRotisserieForm.HTTP_SESSION_KEY);
    request("/showRotisserieInvitations", new String[] {"sessionType", "create"});
    verifyForward("success");
    getRequest().removeAttribute("invitationsForm");
    String projectId = RotisserieCases.getTestProjectId().toString();
    request("/processRotisserieInvitations", new String[] {"sessionType", "create", "formAction", "Add/Update Invitations", "recipientProjects", projectId});
    verifyForward("success-create");
    // Posting one recipient project leaves exactly one in the invitations held by the session
    // form.
    assertEquals(1, form.getInvitationsForm().getRecipientProjects().length);
  }

  /** The confirm page, then Delete Rotisserie. */
  public void testDeleteRotisserie() {
    Integer id = createRotisserie("web delete " + System.currentTimeMillis());
    request("/deleteRotisserie", new String[] {"rotisserieId", id.toString()});
    verifyForward("success");
    // The confirm page is given the rotisserie's status to show before deletion.
    assertNotNull(getRequest().getAttribute("rotisserieStatus"));
    request("/deleteRotisserie", new String[] {"rotisserieId", id.toString(), "formAction", "Delete Rotisserie"});
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?notice=notice.rotisserieDeleted&projectID=" + RotisserieCases.getTestProjectId()));
  }

  /** A rotisserie with posts. */
  public void testViewRotisserie() {
    Integer id = RotisserieCases.getRotisserieCases().getRoundRating().getId();
    // The posts are requested in author order.
    request("/viewRotisserie", new String[] {"rotisserieId", id.toString(), "order", "author"});
    verifyForward("success");
    assertNotNull(getRequest().getAttribute("viewRotisserieSummary"));
    assertNotNull(getRequest().getAttribute("postViewer"));
  }

  /** The response page, Update Word Count, Post Response. */
  public void testRespondToAssignment() throws Exception {
    // The response-assignment fixture's current user is the one who has an assignment open in this
    // rotisserie.
    logIn(sessionOf(RotisserieCases.getResponseAssignmentCases().getCurrentUserId()));
    Integer id = RotisserieCases.getResponseAssignmentCases().getCurrentRoundAssignment().getRotisserieId();
    request("/responseAssignments", new String[] {"rotisserieId", id.toString()});
    verifyForward("success");
    // The assignment id is read from the request attribute the response page set, and null stays
    // null so the assertion below fails plainly.
    String assignmentId = getRequest().getAttribute("assignment") == null ? null
        : ((edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary) getRequest().getAttribute("assignment")).getAssignmentId().toString();
    assertNotNull(assignmentId);
    request("/processResponseAssignments", new String[] {"rotisserieId", id.toString(), "assignmentId", assignmentId,
        "responseTitleText", "My title", "responseBodyText", "one two three", "formAction", "Update Word Count"});
    // Update Word Count only recounts and forwards back to the response page; nothing is posted.
    verifyForwardPath("/responseAssignments.do");
    // The form bean from the recount is removed, so Post Response binds the posted fields afresh.
    getRequest().removeAttribute("responseAssignmentsForm");
    request("/processResponseAssignments", new String[] {"rotisserieId", id.toString(), "assignmentId", assignmentId,
        "responseTitleText", "My title", "responseBodyText", "one two three", "formAction", "Post Response"});
    verifyNoActionErrors();
    // Posting forwards to the confirmation page, which is given the isLateAssignment flag.
    verifyForwardPath("/rotisserie/ConfirmSubmission.jsp");
    assertNotNull(getRequest().getAttribute("isLateAssignment"));
  }

  /** The rating page, then the form posted with "no rating" (the test data route users their own posts). */
  public void testRatePosts() throws Exception {
    logIn(sessionOf(RotisserieCases.getRotisserieCases().getCurrentUserId()));
    Integer id = RotisserieCases.getRotisserieCases().getRoundRating().getId();
    // The rating assignments of the fixture's current user list the posts routed to that user.
    request("/Assignments", new String[] {"rotisserieId", id.toString()});
    verifyForward("success");
    ArrayList assignments = (ArrayList) getRequest().getAttribute("assignments");
    edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary a = (edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary) assignments.get(0);
    getRequest().removeAttribute("ratingAssignmentsForm");
    String i = a.getAssignmentId().toString();
    // Rating fields are indexed by assignment id: for assignment 12 the posted names are
    // postId[12] and rating[12].
    request("/processRatingAssignments", new String[] {"rotisserieId", id.toString(),
        "postId[" + i + "]", a.getPostId().toString(), "rating[" + i + "]", "-1024"});
    verifyNoActionErrors();
    assertTrue(redirect(), redirect().indexOf("/responseAssignments.do?") >= 0);
  }

  /** Thread and comments, censor, on one post of a rotisserie. */
  public void testThreadAndCensor() throws Exception {
    Integer id = RotisserieCases.getRotisserieCases().getRoundRating().getId();
    String postId = firstPostId(id).toString();
    request("/viewThread", new String[] {"postId", postId});
    verifyForward("success");
    assertNotNull(getRequest().getAttribute("postViewer"));
    request("/viewThreadComments", new String[] {"rotisserieId", id.toString(), "rootPostId", postId});
    verifyForward("success");
    // A censor request without formAction forwards to the confirm page for that post.
    request("/censorPost", new String[] {"postId", postId});
    verifyForwardPath("/rotisserie/ConfirmCensorPost.jsp?postId=" + postId);
    // The form from the confirm step is removed, so the Yes post binds its own title and body.
    getRequest().removeAttribute("censorPostForm");
    request("/censorPost", new String[] {"postId", postId, "formAction", "Yes", "title", "Censored", "body", "Removed"});
    assertTrue(redirect(), redirect().endsWith("/viewRotisserie.do?rotisserieId=" + id));
  }

  /** A participant of a project invited to the rotisserie comments on a post. */
  public void testCommentOnPost() throws Exception {
    final Integer id = RotisserieCases.getRotisserieCases().getRoundRating().getId();
    final Integer projectId = RotisserieCases.getTestProjectId();
    // The transaction invites only the test project to every round of the rotisserie and returns
    // the project's first participant, which it fails on if the project has none.
    Integer participant = (Integer) DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        ArrayList recipients = new ArrayList();
        recipients.add(projectId);
        Iterator rounds = RoundQuery.roundsFor(RotisserieQuery.get(id, db), db).iterator();
        while (rounds.hasNext()) {
          Round round = (Round) rounds.next();
          // Setting the same one-project list on every round replaces any earlier invitations.
          round.setRecipientProjects(recipients);
          RoundQuery.update(round, db);
        }
        // Commenting needs a participant of an invited project, so the user comes from the project
        // just invited.
        setResult(ProjectQuery.getFull(projectId, db).getProjectParticipants().get(0));
      }
    });
    logIn(sessionOf(participant));
    String postId = firstPostId(id).toString();
    request("/addComment", new String[] {"postId", postId, "projectId", projectId.toString()});
    verifyForward("success");
    getRequest().removeAttribute("addCommentForm");
    request("/processAddComment", new String[] {"postId", postId, "rotisserieId", id.toString(),
        "projectId", projectId.toString(), "formAction", "Add Comment",
        "commentTitleText", "A comment", "commentBodyText", "Some words"});
    verifyNoActionErrors();
    verifyForward("success");
    assertNotNull(((AddCommentForm) getRequest().getAttribute("addCommentForm")).getCommentPostsViewSummary());
  }

  /**
   * Search the posts of a rotisserie, indexed as a crank indexes a round's posts (the fixture is
   * newer than the index), for a word of one post's title: the hits hold that post.
   */
  public void testSearchPosts() throws Exception {
    Integer id = RotisserieCases.getRotisserieCases().getRoundRating().getId();
    ArrayList posts;
    Connection db = DBBase.getConnection();
    try {
      PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
      qb.restrictRotisserieId(id);
      posts = PostsViewSummaryQuery.getList(qb, db);
    } finally {
      db.close();
    }
    // The posts are added to the index the way a crank adds a round's posts, because the fixture
    // posts are newer than the index built in setUp.
    edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter.addPosts(posts);
    PostsViewSummary post = (PostsViewSummary) posts.get(0);
    String word = "";
    // The longest run of letters in the first post's title becomes the query, and ties keep the
    // earlier run because the comparison is strict: "Round 2 rating" gives "rating".
    Matcher m = Pattern.compile("[A-Za-z]+").matcher(post.getTitle());
    while (m.find()) {
      if (m.group().length() > word.length()) word = m.group();
    }
    request("/searchRotisseriePosts", new String[] {"rotisserieId", id.toString(), "query", word});
    verifyForward("success");
    Iterator hits = ((edu.harvard.law.cyber.h2o.util.search.SearchForm) getRequest().getAttribute("searchForm")).getHits().iterator();
    while (hits.hasNext()) {
      String url = ((edu.harvard.law.cyber.h2o.rotisserie.app.search.ScoredDocument) hits.next()).getUrl();
      // A hit's URL ends in "#" and a post id, so a match on this post's id ends the test as
      // passed.
      if (url.endsWith("#" + post.getPostId())) return;
    }
    // Reached only when no hit points to the post.
    fail("post " + post.getPostId() + " not found by " + word);
  }

  /**
   * While another writer holds the posts index, adding posts gives up with an IOException (the
   * lock timeout and the wait between attempts shortened) instead of waiting for ever.
   */
  public void testAddPostsToHeldIndex() throws Exception {
    // This writer opens the existing posts index, without creating it, and holds its write lock
    // until closed in the finally block.
    org.apache.lucene.index.IndexWriter holder = new org.apache.lucene.index.IndexWriter(
        edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexReader.getIndexDir(),
        edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter.analyzer, false);
    // Both settings are static and shared across the JVM, so the original values are saved here
    // and restored in the finally block.
    long timeout = org.apache.lucene.index.IndexWriter.WRITE_LOCK_TIMEOUT;
    long poll = org.apache.lucene.store.Lock.LOCK_POLL_INTERVAL;
    // With a 10 ms timeout and a 10 ms wait between attempts, the blocked addPosts gives up
    // quickly instead of waiting out the usual timeout.
    org.apache.lucene.index.IndexWriter.WRITE_LOCK_TIMEOUT = 10;
    org.apache.lucene.store.Lock.LOCK_POLL_INTERVAL = 10;
    // A one-element array lets the anonymous thread hand its exception back to the test.
    final Exception[] thrown = new Exception[1];
    Thread adder = new Thread() {
      public void run() {
        try {
          edu.harvard.law.cyber.h2o.rotisserie.app.search.PostSearchIndexWriter.addPosts(new ArrayList());
        } catch (Exception e) {
          thrown[0] = e;
        }
      }
    };
    try {
      adder.start();
      // The wait is bounded at 30 seconds; if addPosts is still waiting then, thrown[0] is still
      // null and the assertion fails with its message.
      adder.join(30000);
      assertTrue("addPosts still waiting", thrown[0] instanceof java.io.IOException);
    } finally {
      org.apache.lucene.index.IndexWriter.WRITE_LOCK_TIMEOUT = timeout;
      org.apache.lucene.store.Lock.LOCK_POLL_INTERVAL = poll;
      // Closing the holder releases the write lock, so later tests can write to the index again.
      holder.close();
    }
  }
}
