/*
 * Builds, once per JVM on first use, a small data set of fixed shape for rotisserie tests: one
 * owner, six participant users, one project, one topic under it, and four case loaders that hang
 * their rows on that topic. Every public getter calls checkInit, which runs the whole load inside
 * a single DBBase transaction and only then marks it done. initialize(Connection) fills the static
 * fields in dependency order and the getters read them back; main only forces the load so it can
 * be run by hand.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Combination of loaders, configured with stable parameters, suitable
 * for test cases that need to operate against a known house of data.
 *
 */
public class RotisserieCases {

  /**
   * Set only after the transaction returns without an exception, so a failed load is tried again
   * on the next getter call.
   */
  private static boolean initialized;

  private static UserLoader TEST_PARTICIPANT_LOADER;
  private static UserLoader TEST_OWNER_LOADER;
  private static Integer TEST_PROJECT_ID;
  private static Integer TEST_TOPIC_ID;
  private static RotisserieCaseLoader ROTISSERIE_CASES;
  private static PostViewCaseLoader POST_VIEW_CASES;
  private static PostCountCaseLoader POST_COUNT_CASES;
  private static ResponseAssignmentCaseLoader RESPONSE_ASSIGNMENTS_CASES;

  /**
   * Session for the project owner, built from the User row read back after the owner loader has
   * inserted it.
   */
  private static UserSession OWNER_USER_SESSION;

  private static void checkInit() {
    if ( !initialized ) {
      initialize();
    }
  }

  private static void initialize() {
    try {
      H2O.init();
      DBBase.executeTransaction(
        new DBTransaction() {
          public void execute(Connection db) throws OrbException {
            RotisserieCases.initialize( db );
          }
        }
      );

      initialized = true;

    } catch ( H2OException e ) {
      throw new H2OError( "RotisserieCases load failure", e );
    } catch ( OrbException e ) {
      throw new H2OError( "RotisserieCases load failure", e );
    }
  }

  private static void initialize( Connection db ) throws OrbException {
    // Seeded from the clock, so the name prefix drawn below, and with it the user names, vary from
    // run to run.
    Random random = new Random();
    random.setSeed( System.currentTimeMillis() );
    DummyTextGenerator textGen = new GibberishTextGenerator( random );

    String prefix = textGen.getName(1).toString();

    TEST_OWNER_LOADER = new UserLoader(
      1, textGen, random, "ts-" + prefix, false
    );
    TEST_PARTICIPANT_LOADER = new UserLoader(
      6, textGen, random, "ts-u" + prefix, false
    );

    // Users must exist before the project, because its owner, leader and participant ids are drawn
    // from these two loaders.
    TEST_OWNER_LOADER.generate( db );
    TEST_PARTICIPANT_LOADER.generate( db );

    Project project = new Project();

    long now = System.currentTimeMillis();
    Date nowDate = new Date(now);

    DateFormat format = DateFormat.getDateTimeInstance(
      DateFormat.LONG,
      DateFormat.LONG
    );

    project.setName(
      new CaseInsensitiveString(
        "RotisserieCase Project for " + format.format(nowDate)
      )
    );

    // 1000L makes the product a long; thirty days is 2,592,000,000 ms, which would overflow an
    // int. The start date is thus thirty days before now.
    project.setStartDate( new Date( now - (1000L * 60 * 60 * 24 * 30) ) );
    project.setOwnerUserId( TEST_OWNER_LOADER.getAnyId() );
    User user = UserQuery.get( project.getOwnerUserId(), db );
    OWNER_USER_SESSION = new RegisteredUserSession( user );
    // One leader and four participants are drawn from the six participant users; whether picks can
    // repeat depends on UserLoader.
    project.setProjectLeaders( TEST_PARTICIPANT_LOADER.getAnyUsersIds(1) );
    project.setProjectParticipants( TEST_PARTICIPANT_LOADER.getAnyUsersIds(4) );
    project.setProjectRegistration( Project.PROJECT_REGISTRATION_APPLICATION );
    project.setUseBoards( new Boolean(true) );
    project.setLicense( "Copyright" );
    project.setRotisserieVisibility( Project.ROTISSERIE_VISIBILITY_PUBLIC );
    project.setMessageBoardVisibility( Project.BOARD_VISIBILITY_PUBLIC );

    ProjectQuery.insert( project, db );

    // The id is read back from the object after insert; the topic below is tied to this project
    // through it.
    TEST_PROJECT_ID = project.getId();

    Topic topic = new Topic();
    topic.setStartDate( new Date( now - (1000L * 60 * 60 * 24 * 30) ) );
    topic.setName(
      new CaseInsensitiveString(
        "RotisserieCase Topic for " + format.format(nowDate)
      )
    );
    topic.setProjectId( TEST_PROJECT_ID );
    topic.setDescription( "RotisserieCase topic" );

    TopicQuery.insert( topic, db );

    // Every case loader below is built with this topic id, so the topic must be inserted before
    // any of them generate.
    TEST_TOPIC_ID = topic.getId();

    ROTISSERIE_CASES = new RotisserieCaseLoader( TEST_TOPIC_ID );
    ROTISSERIE_CASES.generate( db );

    POST_VIEW_CASES = new PostViewCaseLoader( TEST_TOPIC_ID );
    POST_VIEW_CASES.generate( db );

    POST_COUNT_CASES = new PostCountCaseLoader( TEST_TOPIC_ID );
    POST_COUNT_CASES.generate( db );

    RESPONSE_ASSIGNMENTS_CASES = new ResponseAssignmentCaseLoader(
      TEST_TOPIC_ID
    );
    RESPONSE_ASSIGNMENTS_CASES.generate( db );
  }

  public static Integer getTestTopicId() {
    checkInit();

    return TEST_TOPIC_ID;
  }

  public static Integer getTestProjectId() {
    checkInit();

    return TEST_PROJECT_ID;
  }


  public static RotisserieCaseLoader getRotisserieCases() {
    checkInit();
    return ROTISSERIE_CASES;
  }

  public static PostViewCaseLoader getPostViewCases() {
    checkInit();
    return POST_VIEW_CASES;
  }

  public static PostCountCaseLoader getPostCountCases() {
    checkInit();
    return POST_COUNT_CASES;
  }

  /**
   * Running the class directly just triggers the same one-time load the getters use.
   */
  public static void main( String[] args ) throws Throwable {
    checkInit();
  }

  public static ResponseAssignmentCaseLoader getResponseAssignmentCases() {
    checkInit();
    return RESPONSE_ASSIGNMENTS_CASES;
  }

  public static UserSession getOwnerUserSession() {
    checkInit();
    return OWNER_USER_SESSION;
  }


}
