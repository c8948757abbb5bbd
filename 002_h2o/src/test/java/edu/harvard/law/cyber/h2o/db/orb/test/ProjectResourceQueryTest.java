package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import junit.framework.TestCase;

/**
 * Round trips of a project with its leader and participant maps and of a
 * resource with its metadata rows, through ProjectQuery and ResourceQuery on
 * the real database. Each test runs in one transaction that tearDown rolls
 * back, so it leaves no rows behind.
 */
public class ProjectResourceQueryTest extends TestCase {

  private Connection db;

  public ProjectResourceQueryTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    H2O.init();
    db = DBBase.getConnection();
  }

  protected void tearDown() throws Exception {
    db.rollback();
    DBBase.closeConnection(db);
  }

  public void testProjectWithLeadersAndParticipants() throws Exception {
    Integer owner = insertUser("owner");
    Integer first = insertUser("first");
    Integer second = insertUser("second");

    Project project = new Project();
    project.setName(new CaseInsensitiveString("Round Trip " + System.currentTimeMillis()));
    project.setOwnerUserId(owner);
    project.setStartDate(new Date(1000000000000L));
    project.setDescription("before");
    project.setUseBoards(Boolean.TRUE);
    project.setSystemShow(Boolean.FALSE);
    project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
    project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PRIVATE);
    project.setProjectRegistration(Project.PROJECT_REGISTRATION_OPEN);
    project.setRotisserieInvitationPolicy(Project.ROTISSERIE_INVITATION_POLICY_ASK);
    project.setProjectLeaders(list(owner));
    project.setProjectParticipants(list(first, second));
    Integer id = ProjectQuery.insert(project, db);

    Project read = ProjectQuery.getFull(id, db);
    assertEquals(project.getName(), read.getName());
    assertEquals(new Date(1000000000000L), read.getStartDate());
    assertEquals(Project.PROJECT_REGISTRATION_OPEN, read.getProjectRegistration());
    assertEquals(list(owner), read.getProjectLeaders());
    assertEquals(list(first, second), sorted(read.getProjectParticipants()));

    read.setDescription("after");
    read.removeFromProjectParticipants(first);
    read.addToProjectLeaders(second);
    ProjectQuery.update(read, db);
    read = ProjectQuery.getFull(id, db);
    assertEquals("after", read.getDescription());
    assertEquals(list(second), read.getProjectParticipants());
    assertEquals(list(owner, second), sorted(read.getProjectLeaders()));

    ProjectQuery.delete(read, db);
    try {
      ProjectQuery.get(id, db);
      fail("deleted project still found");
    } catch (ProjectNotFoundException expected) {
    }
    assertEquals(0, ProjectQuery.getProjectLeaders(read, db).size());
  }

  public void testResourceWithAuthorsAndTitle() throws Exception {
    Resource resource = new Resource();
    resource.setFileName("notes.txt");
    resource.setFileSize(new Integer(42));
    resource.setVisibility(Resource.PUBLIC);
    resource.setTitle("A Title");
    resource.setAuthors(new ArrayList(Arrays.asList(new String[] {"Ann", "Bob"})));
    resource.setLicenseType("");
    Integer id = ResourceQuery.insert(resource, db);

    Resource read = ResourceQuery.get(id, db);
    assertEquals("A Title", read.getTitle());
    assertEquals(Arrays.asList(new String[] {"Ann", "Bob"}), read.getAuthors());
    assertEquals(0, read.getEditors().size());
    assertEquals("", read.getLicenseType());
    assertNull(read.getIsbn());

    read.setTitle("Another Title");
    read.setAuthors(new ArrayList(Arrays.asList(new String[] {"Cy"})));
    read.setIsbn("0-00-000000-0");
    ResourceQuery.save(read, db);
    read = ResourceQuery.get(id, db);
    assertEquals("Another Title", read.getTitle());
    assertEquals(Arrays.asList(new String[] {"Cy"}), read.getAuthors());
    assertEquals("0-00-000000-0", read.getIsbn());

    ResourceQuery.delete(read, db);
    try {
      ResourceQuery.get(id, db);
      fail("deleted resource still found");
    } catch (ResourceNotFoundException expected) {
    }
    ResourceMetadataQueryBuilder qb = new ResourceMetadataQueryBuilder();
    qb.restrictResourceId(id);
    assertEquals(0, ResourceMetadataQuery.getList(qb, db).size());
  }

  private Integer insertUser(String name) throws Exception {
    User user = new User();
    user.setName(new CaseInsensitiveString(name + System.currentTimeMillis()));
    user.setEmail(name + "@example.org");
    user.setFirstName(new CaseInsensitiveString(name));
    user.setLastName(new CaseInsensitiveString("Tester"));
    user.setRegistrationDate(new Date());
    user.setIsSiteAdministrator(Boolean.FALSE);
    user.setRotisserieActionAlert(Boolean.FALSE);
    user.setPostResponseAlert(Boolean.FALSE);
    user.setInvitationAlert(Boolean.FALSE);
    return UserQuery.insert(user, db);
  }

  private static ArrayList list(Integer a) {
    return new ArrayList(Collections.singletonList(a));
  }

  /** The two ids, ascending. */
  private static ArrayList list(Integer a, Integer b) {
    return sorted(new ArrayList(Arrays.asList(new Integer[] {a, b})));
  }

  private static ArrayList sorted(ArrayList ids) {
    Collections.sort(ids);
    return ids;
  }
}
