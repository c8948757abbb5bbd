/*
 * Fills the database with a larger general data set: three groups of users, twenty projects owned,
 * led and joined by them, and fifty topics spread over those projects. The random source has a
 * fixed seed, so each run draws the same sequence. main opens a JDBC connection from the H2O
 * properties, runs generate with autocommit off and commits once at the end.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Random;

import org.apache.log4j.Category;

/**
 * Loads test data into the database.
 *
 */
public class TestDataLoader {

  static Category logger = Category.getInstance( TestDataLoader.class );

  /**
   * Fixed seed, shared with the text generator, so names and picks repeat from run to run.
   */
  private Random random = new Random( 6505551212L );
  private DummyTextGenerator textGen = new GibberishTextGenerator( random );

  public TestDataLoader() {
  }

  /**
   * Order matters: projects draw owner, leader and user ids from the user loaders, and topics draw
   * project ids from the project loader.
   */
  public void generate( Connection db ) throws OrbException {

    //
    // Users
    //
    UserLoader projectOwners = new UserLoader(
      10, textGen, random, "ts-owner", false
    );
    projectOwners.generate( db );

    UserLoader projectLeaders = new UserLoader(
      50, textGen, random, "ts-leader", false
    );
    projectLeaders.generate( db );

    UserLoader users = new UserLoader(
      50, textGen, random, "ts-user", false
    );
    users.generate( db );

    //
    // Projects
    //
    ProjectLoader projects = new ProjectLoader(
      20, textGen, random, projectOwners, projectLeaders, users
    );
    projects.generate( db );

    //
    // Topics
    //
    TopicLoader topics = new TopicLoader(
      50, textGen, random, projects
    );
    topics.generate( db );
  }

  public static void main( String[] args ) {
    Connection db = null;

    try {
      try {
        H2O.init();

        Properties properties = H2O.getProperties();

        Class.forName( properties.getProperty("h2o.database.driver") );
        db = DriverManager.getConnection(
          properties.getProperty("h2o.database.url"),
          properties.getProperty("h2o.database.username"),
          properties.getProperty("h2o.database.password")
        );
        // With autocommit off nothing is kept unless generate completes and commit runs; an
        // exception skips the commit.
        db.setAutoCommit( false );

        TestDataLoader loader = new TestDataLoader();
        loader.generate( db );

        db.commit();

      } finally {
        if ( db != null ) {
          db.close();
        }
      }

    } catch ( Exception e ) {
      // Any failure, including driver loading or connecting, is only logged.
      logger.fatal( "Unable to load test data", e );
    }
  }


}
