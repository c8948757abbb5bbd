/*
 * Exercises the resource jobs (create, licence choice, edit, view, download, delete and search)
 * through the Struts mock servlet. setUp creates an owner and, in one transaction, a project
 * holding one topic; it keeps their ids, which fields() and the assertions use. Posts that carry
 * an upload go through post(), which installs a fresh ResourceAssignmentForm holding a FormFile
 * made by file(). Results are read from the forward recorded by the dispatcher simulator, from the
 * redirect, or from the database. Upload paths collected in files are deleted in tearDown, and
 * most tests first set the project's default file licence so that add() can expect a direct
 * forward to the resource.
 */
package edu.harvard.law.cyber.h2o.directory.ui.test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.struts.upload.FormFile;

import servletunit.ServletContextSimulator;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceAssignmentForm;
import edu.harvard.law.cyber.h2o.directory.ui.SearchResourcesForm;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

/**
 * The resource web jobs through their mappings in webapp/WEB-INF/struts-config-resources.xml,
 * on the project database. Each test makes its own owner, project and topic; uploads land under
 * webapp/WEB-INF/uploads/&lt;project&gt; and are removed again. Run from 002_h2o.
 */
public class ResourceWebTest extends H2OWebCase {

  /**
   * The single licence type used by the project fixture, by fields(), by the default file licence
   * and by the assertions, so that they all agree.
   */
  private static final String LICENCE = "Creative Commons: Attribution";

  private User owner;
  private Integer projectId;
  private Integer topicId;
  /**
   * Paths of uploaded files to delete in tearDown. Each is registered before the test's
   * assertions, so the file is removed even when an assertion fails.
   */
  private ArrayList files = new ArrayList();

  public ResourceWebTest(String name) {
    super(name);
  }

  /**
   * Unlike ProjectWebTest, no indexer or mail set-up runs here. The topic's project ID and topic
   * ID are kept for the request fields.
   */
  public void setUp() throws Exception {
    super.setUp();
    H2O.init();
    setContextDirectory(new File("webapp"));
    setConfigFile("/WEB-INF/struts-config.xml,/WEB-INF/struts-config-resources.xml");
    owner = newUser("res");
    Topic topic = newTopic(owner);
    projectId = topic.getProjectId();
    topicId = topic.getId();
    logIn(owner);
  }

  public void tearDown() throws Exception {
    // Ignores the result of delete, so a path whose file was never written does not fail the test.
    for (int i = 0; i < files.size(); i++) {
      new File((String) files.get(i)).delete();
    }
    super.tearDown();
  }

  /** A new project of the user, with one topic: the topic. */
  private Topic newTopic(final User user) throws OrbException {
    // Inserts the project first, so that the topic can take project.getId(). The topic comes back
    // through setResult and getResult of the transaction.
    DBTransaction fixture = new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Project project = new Project();
        project.setOwnerUserId(user.getId());
        project.setName(new CaseInsensitiveString("resources " + user.getName()));
        project.setStartDate(new Date());
        project.setUseBoards(Boolean.TRUE);
        project.setLicense(LICENCE);
        project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
        project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
        ProjectQuery.insert(project, db);
        Topic topic = new Topic();
        topic.setName(new CaseInsensitiveString("readings"));
        topic.setProjectId(project.getId());
        topic.setStartDate(new Date());
        TopicQuery.insert(topic, db);
        setResult(topic);
      }
    };
    DBBase.executeTransaction(fixture);
    return (Topic) fixture.getResult();
  }

  /** A fresh form, as the next page's post makes, holding the file the page uploads. */
  private ResourceAssignmentForm post(String path, FormFile file, String[] params) {
    // The form gets its file before setActionForm, so the action sees the upload on the bean it
    // uses. The form is returned so the caller can read what the action wrote back, such as the
    // stored file name.
    ResourceAssignmentForm form = new ResourceAssignmentForm();
    form.getResource().setFile(file);
    setRequestPathInfo(path);
    setActionForm(form);
    request(path, params);
    return form;
  }

  private String forward() {
    // Reads the forward the servlet-context dispatcher simulator recorded, including its query
    // string, for example /viewResource.do?resourceAssignmentId=7.
    return ((ServletContextSimulator) getActionServlet().getServletContext()).getRequestDispatcherSimulator().getForward();
  }

  /** The create page's fields for a new resource of the topic, the user being its author. */
  private String[] fields(String title) {
    // The two authors are joined by a semicolon; testEditResource expects them back as Ann Author;
    // Bob Writer. resource.isAuthor and canEditResource mark the user as the author and an editor.
    return new String[] {"topicId", topicId.toString(), "projectId", projectId.toString(),
        "resource.projectID", projectId.toString(), "resource.canEditResource", "true", "resource.title", title,
        "resource.authors", "Ann Author;Bob Writer", "resource.description", title,
        "resource.isAuthor", "true", "resource.newLicenseType", LICENCE, "note", "read it"};
  }

  /** A title no other resource comes near: the duplicate check matches titles fuzzily. */
  private static String title() {
    // 14 letters drawn from a to z give 26^14 possible titles, so a clash with an earlier resource
    // title is not expected.
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < 14; i++) s.append((char) ('a' + (int) (Math.random() * 26)));
    return s.toString();
  }

  private void setDefaultLicence() throws OrbException {
    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        // Loads and saves the project in one transaction with the default file licence set.
        // Without it, a create post goes to the licence page, as
        // testAddResourceWithFileThroughLicence shows.
        Project project = ProjectQuery.get(projectId, db);
        project.setDefaultFileLicense(LICENCE);
        ProjectQuery.save(project, db);
      }
    });
  }

  /** Adds a resource (with a file, or none) to a project that has a file licence; its assignment id. */
  private Integer add(String title, FormFile file) {
    // A null file adds a resource with no upload. The anchored pattern takes the digits after the
    // equals sign, so a forward of /viewResource.do?resourceAssignmentId=15 yields 15.
    post("/processCreateResource", file, fields(title));
    verifyNoActionErrors();
    Matcher m = Pattern.compile("^/viewResource\\.do\\?resourceAssignmentId=(\\d+)$").matcher(forward());
    assertTrue(forward(), m.find());
    return new Integer(m.group(1));
  }

  private Integer resourceOf(Integer assignmentId) throws OrbException {
    Connection db = DBBase.getConnection();
    try {
      // Maps an assignment ID to its resource ID on a separate connection; close failures are
      // swallowed.
      return ResourceAssignmentQuery.get(assignmentId, db).getResourceId();
    } finally {
      try { db.close(); } catch (Exception e) {}
    }
  }

  private static String read(InputStream in) throws Exception {
    StringBuffer s = new StringBuffer();
    // Turns each byte into one char, so the text matches only for single-byte content like the
    // ASCII strings these tests upload. The stream is closed once it is drained.
    for (int c = in.read(); c != -1; c = in.read()) s.append((char) c);
    in.close();
    return s.toString();
  }

  /** An upload as Struts hands it to the form. */
  private static FormFile file(final String name, final String content) {
    // The setters ignore their input, and destroy has nothing to free. The size is
    // content.length(), while the data uses getBytes; for the ASCII content used here, the two
    // counts agree.
    return new FormFile() {
      public String getContentType() { return "text/plain"; }
      public void setContentType(String type) {}
      public int getFileSize() { return content.length(); }
      public void setFileSize(int size) {}
      public String getFileName() { return name; }
      public void setFileName(String fileName) {}
      public byte[] getFileData() { return content.getBytes(); }
      public InputStream getInputStream() { return new ByteArrayInputStream(content.getBytes()); }
      public void destroy() {}
    };
  }

  public void testAddResourceWithFileThroughLicence() throws Exception {
    // The create page must start editable and with no licence set yet. With no default file
    // licence, the upload post then forwards to the file licence page.
    request("/createResource", new String[] {"topicId", topicId.toString()});
    verifyForward("success");
    ResourceAssignmentForm page = (ResourceAssignmentForm) getActionForm();
    assertTrue(page.getResource().getCanEditResource());
    assertFalse(page.getResource().getLicenseInitialized());
    ResourceAssignmentForm form = post("/processCreateResource", file("primer.txt", "first upload\n"), fields(title()));
    verifyForwardPath("/about/file_license.jsp");
    String[] yes = {"formAction", "Yes"};
    // Confirming with Yes finishes the create. The file lands under the project's upload folder
    // with its original name, and the licence is stored as the project default.
    request("/confirmFileLicense", yes);
    assertTrue(forward(), forward().startsWith("/viewResource.do?resourceAssignmentId="));
    String path = form.getResource().getFileName();
    files.add(path);
    assertEquals(new File("webapp/WEB-INF/uploads/" + projectId + "/primer.txt").getCanonicalPath(),
        new File(path).getCanonicalPath());
    assertEquals("first upload\n", read(new FileInputStream(path)));
    Connection db = DBBase.getConnection();
    try {
      assertEquals(LICENCE, ProjectQuery.get(projectId, db).getDefaultFileLicense());
    } finally {
      db.close();
    }
  }

  public void testSimilarTitleAsksToConfirm() throws Exception {
    setDefaultLicence();
    String title = title();
    add(title, null);
    // The second post reuses the exact title, so the fuzzy duplicate check forwards to confirm and
    // lists at least one hit instead of creating the resource.
    post("/processCreateResource", null, fields(title));
    verifyForward("confirm");
    assertFalse(((ResourceAssignmentForm) getActionForm()).getResource().getHits().isEmpty());
  }

  public void testJumpToCreateTopicFirst() {
    request("/jumpResource", new String[] {"projectId", projectId.toString(), "resource.title", "later"});
    // The forward goes to topic creation and carries the entered title in its query string, so the
    // title survives the detour.
    assertTrue(forward(), forward().startsWith("/prepareCreateTopic.do?projectId=" + projectId
        + "&notice=notice.resourceCreateTopic&noticeStyleClass=formwarning&_0="));
    assertTrue(forward(), forward().indexOf("serialized(CreateResourceLoop---resource___title)=later") > 0);
  }

  public void testChangeLicenceToRestricted() throws Exception {
    request("/selectFileLicense", new String[0]);
    verifyForwardPath("/resource/SelectLicense.jsp");
    // Choosing Change with a restricted licence returns to the create page. Posting Change again
    // on a fresh form without newLicenseType yields the missingLicense error.
    request("/processSelectFileLicense", new String[] {"projectId", projectId.toString(),
        "resource.selectLicenseAction", "Change", "resource.newLicenseType", "This material is available only to my project for educational purposes"});
    verifyForwardPath("/resource/CreateResource.jsp");
    post("/processSelectFileLicense", null, new String[] {"projectId", projectId.toString(), "resource.selectLicenseAction", "Change"});
    verifyActionErrors(new String[] {"error.resource.missingLicense"});
  }

  public void testEditResource() throws Exception {
    setDefaultLicence();
    Integer id = add(title(), null);
    post("/editResource", null, new String[] {"resourceAssignmentId", id.toString()});
    verifyForward("success");
    // Authors posted as Ann Author;Bob Writer are shown back with a space after the semicolon.
    assertEquals("Ann Author; Bob Writer", ((ResourceAssignmentForm) getActionForm()).getResource().getAuthors());
    // The edit changes the title, the authors and the note, and sets a due date with a two-digit
    // year. Both the resource and its assignment are reloaded to check the change.
    String[] fields = {"resourceAssignmentId", id.toString(), "resourceId", resourceOf(id).toString(),
        "topicId", topicId.toString(), "resource.edit", "true", "resource.title", "Edited",
        "resource.authors", "Ann Author", "note", "changed", "dueDate.dateString", "12/31/30"};
    post("/processEditResource", null, fields);
    verifyForwardPath("/viewResource.do?resourceAssignmentId=" + id);
    Connection db = DBBase.getConnection();
    try {
      assertEquals("Edited", ResourceQuery.get(resourceOf(id), db).getTitle());
      assertEquals("changed", ResourceAssignmentQuery.get(id, db).getNote());
    } finally {
      db.close();
    }
  }

  /** An editor may not move an assignment out of a project he cannot edit into one he can. */
  public void testAssignmentOfAnotherProjectStays() throws Exception {
    // The other user owns a separate project and topic. Posting the first project's assignment
    // with the other user's topic ID must raise PermissionDeniedException, and afterwards the
    // assignment must still point at the original topic.
    setDefaultLicence();
    Integer id = add(title(), null);
    User other = newUser("res");
    Topic elsewhere = newTopic(other);
    logIn(other);
    assertRefused("/processEditResource", new String[] {"resourceAssignmentId", id.toString(),
        "resourceId", resourceOf(id).toString(), "topicId", elsewhere.getId().toString(), "note", "taken"});
    Connection db = DBBase.getConnection();
    try {
      assertEquals(topicId, ResourceAssignmentQuery.get(id, db).getTopicId());
    } finally {
      db.close();
    }
  }

  public void testViewResource() throws Exception {
    setDefaultLicence();
    String title = title();
    Integer id = add(title, null);
    // Viewing must return the stored title and the fixture topic's name, and must mark the owner
    // as able to edit the assignment.
    post("/viewResource", null, new String[] {"resourceAssignmentId", id.toString()});
    verifyForward("success");
    ResourceAssignmentForm form = (ResourceAssignmentForm) getActionForm();
    assertEquals(title, form.getResource().getTitle());
    assertEquals("readings", form.getTopicName());
    assertTrue(form.getCanEditResourceAssignment());
  }

  public void testDownloadResource() throws Exception {
    setDefaultLicence();
    Integer id = add(title(), file("notes.txt", "download me\n"));
    // The download forwards to the servlet with the file name URL-encoded. It is decoded and made
    // canonical before being compared with the path where the upload was stored.
    request("/download", new String[] {"resourceID", resourceOf(id).toString()});
    String path = new File("webapp/WEB-INF/uploads/" + projectId + "/notes.txt").getCanonicalPath();
    files.add(path);
    Matcher m = Pattern.compile("^/downloadServlet\\?fileName=(.*)$").matcher(forward());
    assertTrue(forward(), m.find());
    String fileName = java.net.URLDecoder.decode(m.group(1), "utf-8");
    assertEquals(path, new File(fileName).getCanonicalPath());
    assertEquals("download me\n", read(new FileInputStream(fileName)));
  }

  public void testDeleteResource() throws Exception {
    setDefaultLicence();
    Integer id = add(title(), null);
    // The first deleteResource shows the confirmation, and Drop The Resource removes it. A query
    // restricted to the ID then returns an empty list.
    request("/deleteResource", new String[] {"resourceAssignmentId", id.toString()});
    verifyForward("success");
    post("/deleteResource", null, new String[] {"resourceAssignmentId", id.toString(), "formAction", "Drop The Resource"});
    assertTrue(redirect(), redirect().endsWith("/ViewProject.do?projectID=" + projectId + "&notice=notice.resourceDeleted"));
    Connection db = DBBase.getConnection();
    try {
      ResourceAssignmentQueryBuilder qb = new ResourceAssignmentQueryBuilder();
      qb.restrictId(id);
      assertTrue(ResourceAssignmentQuery.getList(qb, db).isEmpty());
    } finally {
      db.close();
    }
  }

  public void testSearchResources() throws Exception {
    setDefaultLicence();
    // The random title serves as a search word matching only this resource. The first hit must be
    // it, and the first summary group must hold exactly one entry.
    String word = title();
    Integer resourceId = resourceOf(add(word, null));
    request("/searchResources", new String[] {"query", word});
    verifyForward("success");
    SearchResourcesForm form = (SearchResourcesForm) getActionForm();
    assertEquals(resourceId.toString(), ((Document) form.getHits().get(0)).get("id"));
    assertEquals(1, ((ArrayList) form.getResourceSummaries().get(0)).size());
  }

  public void testUploadOverQuotaReturnsWithNotice() throws Exception {
    setDefaultLicence();
    String quota = H2O.getProperties().getProperty("h2o.upload.quota");
    // A quota of 5 against the 20-byte content forces the over-quota path. The original value is
    // restored in finally, so later tests keep it even if the post throws. The file must not be
    // written.
    H2O.getProperties().setProperty("h2o.upload.quota", "5");
    try {
      post("/processCreateResource", file("big.txt", "more than five bytes"), fields(title()));
    } finally {
      H2O.getProperties().setProperty("h2o.upload.quota", quota);
    }
    verifyForwardPath("/createResource.do?projectId=" + projectId + "&notice=notice.overQuota&_0=0");
    assertFalse(new File("webapp/WEB-INF/uploads/" + projectId + "/big.txt").exists());
  }

  public void testUrlAndIsbnTogetherAreRefused() {
    // The create fields plus both resource.url and resource.isbn make 4 extra entries. The action
    // must reject the pair with the not-exclusive error and return to the input page.
    String[] fields = fields(title());
    String[] both = new String[fields.length + 4];
    System.arraycopy(fields, 0, both, 0, fields.length);
    both[fields.length] = "resource.url";
    both[fields.length + 1] = "http://localhost/";
    both[fields.length + 2] = "resource.isbn";
    both[fields.length + 3] = "0123456789";
    post("/processCreateResource", null, both);
    verifyActionErrors(new String[] {"error.url.isbn.notexclusive"});
    verifyInputForward();
  }
}
