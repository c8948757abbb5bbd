/*
 * Supplies static helpers that fill and insert a Project with the base test values, used by other
 * tests such as ProjectSummaryTest, and tests two ProjectQuery operations. testGetDisplayName
 * checks that the display name is the owner's user name, the project name and the medium-format
 * start date, first for a random base project and then for a freshly inserted user and project.
 * testRestrictUserHasPost checks that the user-has-post restriction finds no project before a user
 * posts, and exactly the project of the post's topic afterwards.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

public class ProjectTest extends BaseProjectTest
{
  public ProjectTest(String name)
  {
    super(name);
  }

  /**
   * Uses the base-class values unchanged, adding none of its own.
   */
  public static void setProjectInsertValues(Project obj)
  {
    BaseProjectTest.setBaseProjectInsertValues(obj);
  }

  public static void setProjectUpdateValues(Project obj)
  {
    BaseProjectTest.setBaseProjectUpdateValues(obj);
  }

  /**
   * Inserts and commits in one call and turns a SQLException from either step into an OrbException
   * from DBBase; callers read the returned object's id afterwards.
   */
  public static Project insertProject(Connection db)
    throws OrbException
  {
    try {
      Project obj = new Project();
      setProjectInsertValues(obj);
      ProjectQuery.insert(obj, db);
      db.commit();
      return(obj);
    } catch (SQLException e) {
      throw(DBBase.getOrbException(e));
    }
  }

  public void testGetDisplayName()
    throws Exception
  {
    // pick a random project from our base data
    Integer randomProjectId = new Integer(random.nextInt(WorkingDataGenerator.NUM_PROJECTS) + 1);
    // Assumes the base working data holds projects with ids 1 to NUM_PROJECTS, each owned by a
    // stored user.
    Project project = ProjectQuery.get(randomProjectId, testDb);
    User user = UserQuery.get(project.getOwnerUserId(), testDb);
    CaseInsensitiveString ciUserName = user.getName();

    // compose what we expect getDisplayName to return,
    // formatting the date with the default locale

    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    // The same formatter builds both expected strings, so the assertions hold under any default
    // locale and time zone.
    String dateString = df.format(project.getStartDate());

    // compose the expected display name
    String expectedDisplayName = new String();
    // The CaseInsensitiveString values enter the concatenation through their toString.
    expectedDisplayName = ciUserName + ", " + project.getName() + " (" + dateString + ")";

    String givenDisplayName = ProjectQuery.getDisplayName(project);
    Assert.assertEquals("displayName", expectedDisplayName, givenDisplayName);

    // now let's try a known user, and a known date

    // insert a registered user in the database
    user = new User();
    // The millisecond tag makes the user's name, password and time zone strings differ from run to
    // run.
    String tag = Long.toString(System.currentTimeMillis());
    String userName = new StringBuffer().append("name_").append(tag).toString();
    user.setName(new CaseInsensitiveString(userName));
    user.setPassword("hash_" + tag);
    user.setTimeZone("tz_" + tag);
    user.setRegistrationDate(new Date());
    user.setIsSiteAdministrator(new Boolean(false));
    UserQuery.insert(user, testDb);
    // commit the new user
    testDb.commit();

    // set up a project
    project = new Project();
    CaseInsensitiveString name = new CaseInsensitiveString("Name of Project");
    project.setName(name);
    // March 5, 2002 GMT
    long longTime = 1015366095000L;
    // A fixed millisecond value gives a start date that does not depend on when the test runs.
    project.setStartDate(new Date(longTime));
    project.setOwnerUserId(user.getId());
    project.setUseBoards(new Boolean(true));
    project.setLicense("Copyright");
    project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
    project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
    ProjectQuery.insert(project, testDb);
    // commit the new project
    testDb.commit();

    // get the display name
    String dn = ProjectQuery.getDisplayName(project);
    // The expected date is formatted with the default locale and time zone, as above.
    Assert.assertEquals("displayName", 
      new StringBuffer().append(userName).append(", Name of Project (").append(df.format(new Date(longTime))).append(")").toString(), dn);

    // delete user and project
    ProjectQuery.delete(project, testDb);
    // The project, which names the user as owner, is deleted before the user.
    UserQuery.delete(user, testDb);
  }

  /**
   * With a null expectedProjectId the restriction must match no project; otherwise it must match
   * exactly one, with that id.
   */
  private void checkUserHasPost(UserSession viewingUserSession,
      User postingUser,
      Integer expectedProjectId,
      String assertMessage)
    throws Exception
  {
    ProjectQueryBuilder qb = new ProjectQueryBuilder();
    qb.restrictUserHasPost(postingUser.getId());
    ArrayList projects = ProjectQuery.getList(qb, testDb);
    assertMessage = "checkUserHasPost: " + assertMessage;
    if (expectedProjectId == null) {
      Assert.assertEquals(assertMessage + " num returned", 0,
        projects.size());
    } else {
      Assert.assertEquals(assertMessage + " num returned", 1,
        projects.size());
      Integer projectId = ((Project)projects.get(0)).getId();
      Assert.assertEquals(assertMessage + " project returned", expectedProjectId,
        projectId);
    }
  }
  public void testRestrictUserHasPost()
    throws Exception
  {
    Rotisserie rotisserie = null;
    User viewingUser = null;
    User postingUser = null;
    Round round = null;
    Post post = null;
    rotisserie = RotisserieTest.insertRotisserie(testDb);
    // separate viewing and posting users
    viewingUser = UserTest.insertUser(testDb);
    // A freshly inserted user has no posts yet, so the first check expects no project.
    postingUser = UserTest.insertUser(testDb);
    UserSession viewingUserSession = new RegisteredUserSession(viewingUser);
    // check if user has posts (none exist yet)
    checkUserHasPost(viewingUserSession, postingUser, null,
      "no posts exist");
    // now add a post from postingUser
    Topic topic = TopicQuery.get(rotisserie.getTopicId(), testDb);
    // add a fresh round to the rotisserie
    round = RoundTest.insertRound(testDb);
    // The post reaches a project through its round, the round's rotisserie and that rotisserie's
    // topic, which is why the expected id is the topic's project id.
    round.setRotisserieId(rotisserie.getId());
    RoundQuery.save(round, testDb);
    post = PostTest.insertPost(testDb);
    post.setRoundId(round.getId());
    post.setUserId(postingUser.getId());
    PostQuery.save(post, testDb);
    checkUserHasPost(viewingUserSession, postingUser, topic.getProjectId(),
      "post exists");
    // The checks run before this commit, on the same connection that made the saves.
    testDb.commit();
  }
}
