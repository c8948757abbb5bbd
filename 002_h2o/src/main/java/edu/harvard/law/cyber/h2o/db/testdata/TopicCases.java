/*
 * Builds, on first use, four projects with past, present, future and open-ended date ranges, then
 * hands them to a TopicCaseLoader that creates six topics against them. checkInit runs the load in
 * one DBBase transaction. initialize(Connection) creates one owner and two participant users and
 * four projects with no leaders and one participant, reads the projects back, rewrites their dates
 * through the setUp methods, updates and commits them, and then generates the topics. All dates
 * come from the clock at load time, so the cases are relative to the day the load runs.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Combination of loaders, configured with stable parameters, suitable
 * for test cases that need to operate against a known house of data.
 *
 */
public class TopicCases {
  private final static long HOUR = 1000L * 60 * 60;
  private final static long DAY = HOUR * 24;


  /**
   * Set only after the transaction returns without an exception, so getTopicCases tries the load
   * again after a failure.
   */
  private static boolean initialized;

  private static ProjectLoader TEST_PROJECT_LOADER;
  private static UserLoader TEST_PARTICIPANT_LOADER;
  private static UserLoader TEST_OWNER_LOADER;

  private static TopicCaseLoader TOPIC_CASES;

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
            TopicCases.initialize( db );
          }
        }
      );

      initialized = true;

    } catch ( H2OException e ) {
      throw new H2OError( "TopicCases load failure", e );
    } catch ( OrbException e ) {
      throw new H2OError( "TopicCases load failure", e );
    }
  }

  private static void initialize( Connection db ) throws OrbException {
    Random random = new Random();
    random.setSeed( System.currentTimeMillis() );
    DummyTextGenerator textGen = new GibberishTextGenerator( random );

    String prefix = textGen.getName(1).toString();
    TEST_OWNER_LOADER = new UserLoader(
      1, textGen, random, "tls-" + prefix, false
    );
    TEST_PARTICIPANT_LOADER = new UserLoader(
      2, textGen, random, "tls-u" + prefix, false
    );

    TEST_OWNER_LOADER.generate( db );
    TEST_PARTICIPANT_LOADER.generate( db );

    // The participant loader is passed as both the leader and the participant source; with the
    // leader count set to 0, only one participant per project is drawn from it.
    TEST_PROJECT_LOADER = new ProjectLoader(
      4, textGen, random, TEST_OWNER_LOADER, TEST_PARTICIPANT_LOADER,
      TEST_PARTICIPANT_LOADER
    );
    TEST_PROJECT_LOADER.setLeaderCount( 0 );
    TEST_PROJECT_LOADER.setParticipantCount( 1 );
    TEST_PROJECT_LOADER.generate( db );

    // The project loader keeps only ids, so each project is read back with ProjectQuery.get before
    // its dates are rewritten.
    Project future = ProjectQuery.get(
      TEST_PROJECT_LOADER.getAnyId(), db
    );
    Project past = ProjectQuery.get(
      TEST_PROJECT_LOADER.getAnyId(), db
    );
    Project present = ProjectQuery.get(
      TEST_PROJECT_LOADER.getAnyId(), db
    );
    Project presentNoEnd = ProjectQuery.get(
      TEST_PROJECT_LOADER.getAnyId(), db
    );


    setUpPresentProject( present );
    setUpPastProject( past );
    setUpFutureProject( future );
    setUpPresentProjectNoEnd( presentNoEnd );

    // Writes the new date ranges; TopicCaseLoader later reads the dates from these same objects
    // rather than from the database.
    ProjectQuery.update( future, db );
    ProjectQuery.update( past, db );
    ProjectQuery.update( present, db );
    ProjectQuery.update( presentNoEnd, db );

    // Commits the project changes on this connection before any topics are added; a SQLException
    // is rethrown as the unchecked H2OError.
    try {
      db.commit();
    } catch (SQLException e) {
      throw new H2OError( e.getMessage(), e );
    }

    // Argument order is past, present, future, no end, matching the TopicCaseLoader constructor.
    TOPIC_CASES = new TopicCaseLoader( past, present, future, presentNoEnd );
    TOPIC_CASES.generate( db );
  }



  public static TopicCaseLoader getTopicCases() {
    checkInit();
    return TOPIC_CASES;
  }


  /**
   * Past range: starts at midnight thirty days ago and ends at 11:59 PM ten days ago. If the load
   * runs at 2:00 PM, the start is 12:00 AM thirty days earlier.
   */
  private static void setUpPastProject( Project project ) {

    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    // DAY is a long, so 30 * DAY, 2,592,000,000 ms, does not overflow.
    Date pastStart = new Date( System.currentTimeMillis() - (30 * DAY) );
    Date pastEnd = new Date( System.currentTimeMillis() - (10 * DAY) );

    cal.setTime( pastStart );
    cal.set( Calendar.HOUR, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.AM );
    project.setStartDate( cal.getTime() );

    cal.setTime( pastEnd );
    // HOUR 11 with PM and minute 59 gives 11:59:00 PM of that day.
    cal.set( Calendar.HOUR, 11 );
    cal.set( Calendar.MINUTE, 59 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.PM );
    project.setEndDate( cal.getTime() );
  }


  /**
   * Future range: midnight ten days ahead to 11:59 PM thirty days ahead, so now falls before the
   * start.
   */
  private static void setUpFutureProject( Project project ) {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    Date futureStart = new Date( System.currentTimeMillis() + (10 * DAY) );
    Date futureEnd = new Date( System.currentTimeMillis() + (30 * DAY) );

    cal.setTime( futureStart );
    cal.set( Calendar.HOUR, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.AM );
    project.setStartDate( cal.getTime() );

    cal.setTime( futureEnd );
    cal.set( Calendar.HOUR, 11 );
    cal.set( Calendar.MINUTE, 59 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.PM );
    project.setEndDate( cal.getTime() );
  }

  /**
   * Present range: midnight ten days ago to 11:59 PM ten days ahead, so now falls inside it.
   */
  private static void setUpPresentProject( Project project ) {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    Date presentStart = new Date( System.currentTimeMillis() - (10 * DAY) );
    Date presentEnd = new Date( System.currentTimeMillis() + (10 * DAY) );

    cal.setTime( presentStart );
    cal.set( Calendar.HOUR, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.AM );
    project.setStartDate( cal.getTime() );

    cal.setTime( presentEnd );
    cal.set( Calendar.HOUR, 11 );
    cal.set( Calendar.MINUTE, 59 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.PM );
    project.setEndDate( cal.getTime() );
  }

  /**
   * Same start as the present project, but the end date is cleared to null, leaving the project
   * open-ended; TopicCaseLoader gives its topic no end date either.
   */
  private static void setUpPresentProjectNoEnd( Project project ) {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    Date presentStart = new Date( System.currentTimeMillis() - (10 * DAY) );

    cal.setTime( presentStart );
    cal.set( Calendar.HOUR, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.AM );
    project.setStartDate( cal.getTime() );

    project.setEndDate( null );
  }

}
