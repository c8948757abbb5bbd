package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadata;
import edu.harvard.law.cyber.h2o.orb.DBBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Random;

import org.apache.log4j.Category;

/**
 *  This generates a set of random working data objects in the database and then
 *  provides an interface for generating more.
 */
public class WorkingDataGenerator { 

  //init logger
  private static Category logger = Category.getInstance(WorkingDataGenerator.class);

  public static final int NUM_PROJECTS = 25;
  public static final int NUM_RESOURCES = 10;
  public static final int NUM_REQUESTS = 500;
  public static final int NUM_APPLICATIONS = 5;
  public static final int NUM_ROTISSERIES = 10;
  public static final int NUM_ROUNDS_PER_ROTISSERIE = 5;
  public static final int NUM_POLLS_ROUNDS_PER_POLL = 2;
  public static final int NUM_POLL_CHOICES_PER_POLL = 5;
  public static final int NUM_THREADS_PER_ROTISSERIE = 20;
  public static final int NUM_TOPICS = 200;
  public static final int NUM_COMMENTS = 500;
  public static final int NUM_BOARD_INVITATIONS = 10;
  public static final int NUM_USERS = 500;
  /**
   * Worked values: NUM_ROUNDS = 5 * 10 = 50, NUM_POLLS = 50 / 2 = 25, NUM_POLL_CHOICES = 25 * 5 =
   * 125, NUM_THREADS = 20 * 10 = 200 and NUM_POSTS = 200 * 5 = 1000. These match what
   * loadRotisseries creates, so random picks over these ranges land on existing ids.
   */
  public static final int NUM_ROUNDS = NUM_ROUNDS_PER_ROTISSERIE * NUM_ROTISSERIES;
  public static final int NUM_POLLS = (NUM_ROUNDS / NUM_POLLS_ROUNDS_PER_POLL);
  public static final int NUM_POLL_CHOICES = NUM_POLLS * NUM_POLL_CHOICES_PER_POLL;
  public static final int NUM_THREADS = NUM_THREADS_PER_ROTISSERIE * NUM_ROTISSERIES;
  public static final int NUM_POSTS = NUM_THREADS * NUM_ROUNDS_PER_ROTISSERIE;
  public static final int SCALE = 10;
  private Connection db;
  private Random random = new Random();

  public static void main( String[] args ) {
    try { 
      // Init runs before the generator is built, because the default constructor takes its
      // connection from DBBase.
      H2O.init();
      WorkingDataGenerator wd = new WorkingDataGenerator();
      wd.load();
    } catch( Throwable e ) {
      // Errors are printed, not rethrown, so main returns normally after a failure.
      e.printStackTrace();
    }
  } 

  /**
   * @param	db	If you have your own connection, pass it here.
   */
  public WorkingDataGenerator( Connection db ) throws WorkingDataException {
    // The caller keeps ownership of the connection. Nothing here closes it.
    this.db = db;
  }
  /**
   * This constructor uses the default DBBase connection.
   */
  public WorkingDataGenerator() throws WorkingDataException {
    try {
      // Failures to get a connection are wrapped so every constructor throws only
      // WorkingDataException.
      this.db = DBBase.getConnection();
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  private void commit() throws WorkingDataException {
    try {
      db.commit();
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *  This is a locked version of commit.  It commits the rotisserie info, then locks
   *  all of the relevant tables again and checks that no other rows were inserted
   *  in between.
   */
  private void lockedCommitRotisserie() throws WorkingDataException { 
    // The ids are read from each sequence's last_value, which moves when any session calls
    // nextval. Call this only after at least one row has gone into each of the four tables.
    int rotisserieId = getCurId( "rotisseries" );
    int roundId = getCurId( "rounds" );
    int postId = getCurId( "posts" );
    int ratingPointPoolId = getCurId( "rating_point_pools" );
    // The commit ends the transaction and with it the table locks, so the four tables are locked
    // again for the next rotisserie.
    commit();
    lockTable( "rotisseries" );
    lockTable( "rounds" );
    lockTable( "posts" );
    lockTable( "rating_point_pools" );
    // Any change in an id between before and after the commit means the tables can no longer be
    // assumed to hold only this run's rows, so loading stops.
    if( 
      getCurId( "rotisseries" ) == rotisserieId &&
      getCurId( "rounds" ) == roundId &&
      getCurId( "posts" ) == postId &&
      getCurId( "rating_point_pools" ) == ratingPointPoolId
    ) {
      return;
    }
    throw new WorkingDataException( 
      "Unable to reclaim lock cleanly.  You will need to delete all rows from the " +
      "rotisseries, rounds, posts, and rating_point_pool tables before reloading the " +
      "rotisserie data" 
    );
  }
  /**
   *  Danger, danger.  Here's the underlying connection for your high jacking needs.
   */
  public Connection exposeConnection() {
    // This is the generator's own connection, and load changes its autocommit setting.
    return db;
  }
  private boolean getAutoCommit() throws WorkingDataException {
    try {
      return db.getAutoCommit();
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *	Assumes the sequence is named table + _seq.
   */
  private int getCurId( String table ) throws WorkingDataException {
    PreparedStatement st;
    try {
      // The table name is pasted into the SQL text, so callers pass only fixed table names.
      st = db.prepareStatement( "select last_value from " + table + "_seq" );
      ResultSet rs = st.executeQuery();
      if( rs.next() ) {
        int id = rs.getInt( 1 );
        st.close();
        return id; 
      } else {
        throw new WorkingDataException( "unable to get id for " + table );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *	Assumes the sequence is named table + _seq.
   */
  public int getNextId( String table ) throws WorkingDataException {
    PreparedStatement st;
    try {
      // Each call takes a new id from the sequence even if the insert that follows fails.
      st = db.prepareStatement( "select nextval('" + table + "_seq')" );
      ResultSet rs = st.executeQuery();
      if( rs.next() ) {
        int id = rs.getInt( 1 );
        st.close();
        return id; 
      } else {
        throw new WorkingDataException( "unable to get id for " + table );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @return    A timestamp anywhere from now to one year in the past.
   */
  public long getRandomTime() {
    long time = System.currentTimeMillis();
    // The multiplication is done in long. 364 days * 86400 * 1000 = 31,449,600,000 ms, which would
    // overflow an int. The offset is whole days from 0 to 364.
    time -= random.nextInt( 365 ) * 86400L * 1000;
    return time;
  }
  /**
   * @param roundId           ID of the round to submit post to
   * @return                  ID of the newly created post
   */
  public int insertPost( int roundId ) throws WorkingDataException {
    // A rating of -1 means a random rating.
    return insertPost( roundId, -1 );
  }
  /**
   * @param roundId           ID of the round to submit post to
   * @param rating            rating to be assigned to post
   * @return                  ID of the newly created post
   */
  public int insertPost( int roundId, int rating ) throws WorkingDataException {
    // choose random parent post
    return insertPost( roundId, rating, random.nextInt( NUM_POSTS ) + 1 );
  }
  /**
   * @param roundId           ID of the round to submit post to
   * @param rating            rating to be assigned to post
   * @param parentPostId      ID of the post to make the new post a child of
   * @return                  ID of the newly created post
   */
  public int insertPost( int roundId, int rating, int parentPostId )
  throws WorkingDataException {
    int postId = insertPost( roundId, rating, parentPostId, -1 );
    return postId;
  }
  /**
   * @param roundId           ID of the round to submit post to
   * @param rating            rating to be assigned to post
   * @param parentPostId      ID of the post to make the new post a child of
   * @param usersId           ID of the user submitting (random if negative)
   * @return                  ID of the newly created post
   */
  public int insertPost( int roundId, int rating, int parentPostId, int usersId )
  throws WorkingDataException {
    try {
      int postId = getNextId( "posts" );
      logger.debug( "insert post: " + postId );
      // Any negative rating is replaced, so ratings -5 to -1 cannot be set explicitly.
      if( rating < 0 ) {
        // random rating if none specified (range of values -5 to 4)
        rating = random.nextInt( 10 ) - 5;
      }
      PreparedStatement st = db.prepareStatement(
        "insert into posts (" + 
          "posts_id, users_id, parent_posts_id, rounds_id, title, body, " +
          "submitted_date, rating, ad_hoc" +
        ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)"
      );
      st.setInt( 1, postId );
      if( usersId < 0 ) {
        // User ids are drawn from 1..NUM_USERS.
        st.setInt( 2, random.nextInt( NUM_USERS ) + 1 );
      } else {
        st.setInt( 2, usersId );
      }
      // 0 and above are stored as the parent. Any negative value stores NULL, making the post a
      // thread start.
      if( parentPostId >= 0 ) {
        st.setInt( 3, parentPostId );
      } else {
        st.setObject( 3, null );
      }
      st.setInt( 4, roundId );
      st.setString( 5, Gibberish.generate( 8 ) );
      st.setString( 6, Gibberish.generate( 500 ) );
      st.setLong( 7, getRandomTime() );
      st.setInt( 8, rating );
      st.setBoolean( 9, false );
      int count = st.executeUpdate();
      st.close();
      if( count == 1 ) {
        return postId;
      } else {
        throw new Exception( "insert #" + postId + " failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  public int[] insertPosts( int numPosts ) throws WorkingDataException {
    int[] ids = new int[ numPosts ];
    for( int i=0 ; i<numPosts ; i++ ) {
      // Round ids are drawn from 1..NUM_ROUNDS.
      int roundId = random.nextInt( NUM_ROUNDS ) + 1;
      ids[i] = insertPost( roundId );
    }
    return ids;
  }
  /**
   * @param rotisserieId      ID of rotisserie the assignment is made in
   * @param postId            ID of post to be assigned (a response, or the post to rate), -1 if NULL
   * @param roundId           ID of round of assignment (e.g. to respond/rate), -1 if NULL
   * @param type              type of assignment, e.g. responder or rater
   * @param userId            ID of user to make the assignment to
   */
  public int insertAssignment( 
    int rotisserieId, int postId, int roundId, int type, int userId 
  ) throws WorkingDataException {
    try {
      int assignmentId = getNextId( "assignments" );
      logger.debug( 
        "insert assignment: " + assignmentId + "(" + postId + " / " + 
        roundId + " / " + type + " / " + userId + ")"
      );
      PreparedStatement st = db.prepareStatement(
        "insert into assignments (assignments_id, " + 
          "rotisseries_id, posts_id, rounds_id, users_id, type) " + 
          "values(?, ?, ?, ?, ?, ?)"
      );
      st.setInt( 1, assignmentId );
      st.setInt( 2, rotisserieId );
      // NULL if missing
      if( postId >= 0 ) {
        st.setInt( 3, postId );
      } else {
        st.setObject( 3, (Integer)null );
      }
      // NULL if missing
      if( roundId >= 0 ) {
        st.setInt( 4, roundId );
      } else {
        st.setObject( 4, (Integer)null );
      }
      st.setInt( 5, userId );
      st.setInt( 6, type );
      int count = st.executeUpdate();
      st.close();
      if( count == 1 ) {
        return assignmentId;
      } else {
        throw new Exception( "insert assignment failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param rotisserieId      ID of rotisserie the assignment is made in
   * @param postId            ID of post to be assigned (the post to rate)
   * @param roundId           ID of round of assignment (e.g. to rate)
   * @param raterId           ID of user to make the assignment to
   */
  public void insertPostRater( 
    int rotisserieId, int postId, int roundId, int raterId 
  ) throws WorkingDataException {
    insertAssignment( rotisserieId, postId, roundId, 2, raterId );
  }
  /**
   * @param rotisserieId      ID of rotisserie the assignment is made in
   * @param postId            ID of post to be assigned (a response)
   * @param roundId           ID of round of assignment (e.g. to respond)
   * @param responderId       ID of user to make the assignment to
   */
  public void insertPostResponder( 
    int rotisserieId, int postId, int roundId, int responderId 
  ) throws WorkingDataException {
    insertAssignment( 
      rotisserieId, postId, roundId, 1, responderId 
    );
  }
  /**
   * @param projectId         Id of the project to make leader.
   * @param userId            Id of the user to make project leader.
   */
  public void insertProjectLeader( int projectId, int userId ) throws WorkingDataException {
    try {
      logger.debug( "insert project leader: " + projectId + " / " + userId );
      PreparedStatement st = db.prepareStatement(
        "insert into projects_users_leader_map (projects_id, users_id) " + 
          "values(?, ?)"
      );
      st.setInt( 1, projectId );
      st.setInt( 2, userId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert leader failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param projectId         Id of the project to make participant.
   * @param userId            Id of the user to make project participant.
   */
  public void insertProjectParticipant( int projectId, int userId ) throws WorkingDataException {
    try {
      logger.debug( "insert project participant: " + projectId + " / " + userId );
      PreparedStatement st = db.prepareStatement(
        "insert into projects_users_participant_map (projects_id, users_id) " + 
          "values(?, ?)"
      );
      st.setInt( 1, projectId );
      st.setInt( 2, userId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert participant failed" );
      }
      // Every new participant also gets preferences with both update flags on. Both rows live in
      // the same uncommitted transaction.
      insertParticipantPreferences( projectId, userId, true, true );
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param projectId         Id of the project making participants preferences for.
   * @param userId            Id of the participant.
   * @param rotisseries       Preference for updates from rotisseries.
   * @param boards            Preference for updates from project boards.
   */
  public void insertParticipantPreferences( 
    int projectId, int userId, boolean rotisseries, boolean boards 
  ) throws WorkingDataException {
    try {
      logger.debug( "insert project participant preferences: " + projectId + " / " + userId );
      PreparedStatement st = db.prepareStatement( 
        "insert into projects_users_preferences " +
        "(projects_id, users_id, rotisseries, boards) values(?, ?, ?, ?)"
      );
      st.setInt( 1, projectId );
      st.setInt( 2, userId );
      st.setBoolean( 3, rotisseries );
      st.setBoolean( 4, boards );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert participant preferences failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param roundId           Id of the round to make recipient.
   * @param projectId         Id of the project to make recipient of round.
   */
  public void insertRoundRecipient( int roundId, int projectId ) throws WorkingDataException {
    try {
      logger.debug( "insert round recipient: " + roundId + " / " + projectId );
      PreparedStatement st = db.prepareStatement(
        "insert into rounds_projects_recipient_map (rounds_id, projects_id) " + 
          "values(?, ?)"
      );
      st.setInt( 1, roundId );
      st.setInt( 2, projectId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert round project recipient failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @return                  ID of the newly created project
   */
  public int insertProject() throws WorkingDataException {
    // Delegates to the bulk insert with a count of 1 and returns its only id.
    return insertProjects( 1 )[0];
  }
  /**
   * @return                  IDs of the newly created projects
   */
  public int[] insertProjects( int numProjects ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into projects (" + 
          "projects_id, name, start_date, end_date, owner_users_id, registration_deadline, " +
          "description, use_boards, license, default_file_license, rotisserie_visibility, " +
          "board_visibility" +
        ") values(" +
          "?, ?, ?, ?, ?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?" +
        ")"
      );
      int[] ids = new int[ numProjects ];
      for( int j=0 ; j<numProjects ; j++ ) {
        ids[j] = getNextId( "projects" );
        logger.debug( "insert project: " + ids[j] );
        st.setInt( 1, ids[j] );
        st.setString( 2, "project_" + ids[j] );
        st.setLong( 3, getRandomTime() );
        st.setLong( 4, getRandomTime() );
        // The owner is drawn from 1..NUM_USERS, so users must be loaded first.
        st.setInt( 5, random.nextInt( NUM_USERS ) + 1 );
        st.setLong( 6, getRandomTime() );
        // Description length is 0 to 199.
        st.setString( 7, Gibberish.generate( random.nextInt(200) ) );
        st.setBoolean( 8, true );
        st.setString( 9, Gibberish.generate( random.nextInt( 1 ) ) );
        st.setString( 10, "Copyright" );
        st.setInt( 11, Project.ROTISSERIE_VISIBILITY_PUBLIC );
        st.setInt( 12, Project.BOARD_VISIBILITY_PUBLIC );
        if( st.executeUpdate() == 1 ) {
        } else {
          throw new Exception( "insert failed" );
        }
      }
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param userId            ID of user who has rating points
   * @param roundId           ID of round that has rating points in pool
   * @return                  ID of newly created rating point pool
   */
  public int insertRatingPointPool( int userId, int roundId ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into rating_point_pools (" +
          "rating_point_pools_id, users_id, points, rounds_id, type" +
        ") values(?, ?, ?, ?, ?)"
      );
      int id = getNextId( "rating_point_pools" );
      logger.debug( "insert rating_point_pool: " + id );
      st.setInt( 1, id );
      st.setInt( 2, userId );
      // Each pool starts with 5 points and type 1.
      st.setInt( 3, 5 );
      st.setInt( 4, roundId );
      st.setInt( 5, 1 );
      if( st.executeUpdate() == 1 ) {
        return id;
      } else {
        throw new Exception( 
          "insert failed (" + userId + " / " + roundId + ")" 
        );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *  @param user	ID of user making the request.
   *  @param project	ID of project user's asking to join.
   *  @param status	Status of the request.
   */
  public int insertRequest( int user, int project, int status ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into requests ( " +
          "requests_id, joiner_users_id, joiner_projects_id, activity_projects_id, " +
          "activity_rotisseries_id, type, status, last_updated, message, " +
          "issuer_users_id, position" +
         ") values (" +
          "?, ?, ?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?, ?" +
        ")"
      );
      int id = getNextId( "requests" );
      logger.debug( "insert request: " + id );
      st.setInt( 1, id );
      st.setInt( 2, user );
      st.setNull( 3, Types.INTEGER );
      st.setInt( 4, project );
      st.setNull( 5, Types.INTEGER );
      st.setInt( 6, 1 );
      st.setInt( 7, status );
      st.setLong( 8, getRandomTime() );
      st.setString( 9, Gibberish.generate( 50 ) );
      st.setInt( 10, random.nextInt( NUM_USERS ) + 1 );
      st.setInt( 11, 1 );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      return id;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *  @param numRequests	Request count.
   */
  public int[] insertRequests( int numRequests ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into requests ( " +
          "requests_id, joiner_users_id, joiner_projects_id, activity_projects_id, " +
          "activity_rotisseries_id, type, status, last_updated, message, " +
          "issuer_users_id, position" +
         ") values (" +
          "?, ?, ?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?, ?" +
        ")"
      );
      int[] ids = new int[ numRequests ];
      for( int j=0 ; j<numRequests ; j++ ) {
        ids[j] = getNextId( "requests" );
        logger.debug( "insert request: " + ids[j] );
        st.setInt( 1, ids[j] );
        // joiner is mostly a user, otherwise a project
        if( random.nextInt( 3 ) > 0 ) {
          st.setInt( 2, random.nextInt( NUM_USERS ) + 1 );
          st.setNull( 3, Types.INTEGER );
        } else {
          st.setNull( 2, Types.INTEGER );
          st.setInt( 3, random.nextInt( NUM_PROJECTS ) + 1 );
        }
        // either a project or a rotisserie invitation
        if( random.nextInt( 2 ) > 0 ) {
          st.setInt( 4, random.nextInt( NUM_PROJECTS ) + 1 );
          st.setNull( 5, Types.INTEGER );
        } else {
          st.setNull( 4, Types.INTEGER );
          int n = random.nextInt( NUM_ROTISSERIES ) + 1;
          st.setInt( 5, n );
        }
        st.setInt( 6, 1 );
        // Every bulk request gets status 3, while insertRequest takes its status from the caller.
        st.setInt( 7, 3 );
        st.setLong( 8, getRandomTime() );
        st.setString( 9, Gibberish.generate( 50 ) );
        st.setInt( 10, random.nextInt( NUM_USERS ) + 1 );
        st.setInt( 11, 1 );
        if( st.executeUpdate() == 1 ) {
        } else {
          throw new Exception( "insert failed" );
        }
      }
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *  Generate board thread invitations for random threads and projects.
   *  @param numInvitations	Invitation count.
   */
  public int[] insertBoardThreadInvitations( int numInvitations ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into requests ( " +
          "requests_id, joiner_users_id, joiner_projects_id, activity_projects_id, " +
          "activity_rotisseries_id, activity_board_thread_id, type, status, " +
          "last_updated, message, issuer_users_id, position" +
         ") values (" +
          "?, ?, ?, ?, " +
          "?, ?, ?, ?, " +
          "?, ?, ?, ?" +
        ")"
      );
      int[] ids = new int[ numInvitations ];
      for( int j=0 ; j<numInvitations ; j++ ) {
        // The invitation's joiner is this project. The user and activity columns stay NULL.
        int projectId = random.nextInt( NUM_PROJECTS ) + 1;
        ids[j] = getNextId( "requests" );
        logger.debug( "insert board invitation request: " + ids[j] );
        st.setInt( 1, ids[j] );
        // invite.
        st.setNull( 2, Types.INTEGER );
        st.setInt( 3, projectId );
        st.setNull( 4, Types.INTEGER );
        st.setNull( 5, Types.INTEGER );
        // board thread.
        st.setInt( 6, random.nextInt( NUM_COMMENTS ) + 1 );
        st.setInt( 7, 1 );
        st.setInt( 8, 1 );
        st.setLong( 9, getRandomTime() );
        st.setString( 10, Gibberish.generate( 50 ) );
        st.setInt( 11, random.nextInt( NUM_USERS ) + 1 );
        st.setInt( 12, 1 );
        if( st.executeUpdate() == 1 ) {
        } else {
          throw new Exception( "insert failed" );
        }
      }
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   *  Generate Project Applications for a random number of projects.
   *  @param numApplications	Request count.
   */
  public int[] insertApplications( int numApplications ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into requests ( " +
          "requests_id, joiner_users_id, joiner_projects_id, activity_projects_id, " +
          "activity_rotisseries_id, type, status, last_updated, message, " +
          "issuer_users_id, position" +
         ") values (" +
          "?, ?, ?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?, ?" +
        ")"
      );
      int[] ids = new int[ numApplications ];
      for( int j=0 ; j<numApplications ; j++ ) {
        int projectId = random.nextInt( NUM_PROJECTS ) + 1;
        ids[j] = getNextId( "requests" );
        logger.debug( "insert request: " + ids[j] );
        st.setInt( 1, ids[j] );
        st.setInt( 2, random.nextInt( NUM_USERS ) + 1 );
        st.setNull( 3, Types.INTEGER );
        // ...not specific to a rotisserie.
        st.setInt( 4, projectId );
        st.setNull( 5, Types.INTEGER );
        // application.
        st.setInt( 6, 2 );
        st.setInt( 7, 1 );
        st.setLong( 8, getRandomTime() );
        st.setString( 9, Gibberish.generate( 50 ) );
        st.setInt( 10, random.nextInt( NUM_USERS ) + 1 );
        st.setInt( 11, 1 );
        if( st.executeUpdate() == 1 ) {
        } else {
          throw new Exception( "insert failed" );
        }
        // also make a random user a leader of the project
        boolean tryAgain = true;
        while( tryAgain ) {
          tryAgain = false;
          try {
            insertProjectLeader( projectId, random.nextInt( NUM_USERS ) + 1 );
          } catch( WorkingDataException e ) {
            if( e.getMessage().indexOf( "Cannot insert a duplicate key" ) >= 0 ) {
              tryAgain = true;
            } else {
              throw e;
            }
          }
        }
      }
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param rotisserieId      ID of rotisserie the round appears in
   * @param roundOrder        Position of round in rotisserie
   * @return                  ID of newly created round
   */
  public int insertRound( int rotisserieId, int roundOrder ) throws WorkingDataException {
    return insertRound( rotisserieId, roundOrder, null );
  }
  /**
   * @param rotisserieId      ID of rotisserie the round appears in
   * @param roundOrder        Position of round in rotisserie
   * @return                  ID of newly created round
   */
  public int insertRound( int rotisserieId, int roundOrder, Date dueDate ) 
  throws WorkingDataException {
    return insertRound( rotisserieId, roundOrder, dueDate, true, true );
  }
  /**
   * @param rotisserieId      ID of rotisserie the round appears in
   * @param roundOrder        Position of round in rotisserie
   * @param routed            If true, then the routing event already occured.
   * @param sent              If true, the round emails have been sent.
   * @return                  ID of newly created round
   */
  public int insertRound( 
    int rotisserieId, 
    int roundOrder, 
    Date dueDate, 
    boolean routed, 
    boolean sent, 
    int routingMethod 
  ) throws WorkingDataException {
    try {
      int id = getNextId( "rounds" );
      logger.debug( "insert round: " + id );
      PreparedStatement st = db.prepareStatement(
        "insert into rounds (" + 
          "rounds_id, rotisseries_id, round_order, due_date, use_grace_period, " +
          "routing_method, maximum_post_length, minimum_post_length, question, " +
          "routed, sent" + 
        ") values(" +
          "?, ?, ?, ?, ?, " +
          "?, ?, ?, ?, " +
          "?, ?" +
        ")"
      );
      st.setInt( 1, id );
      st.setInt( 2, rotisserieId );
      st.setInt( 3, roundOrder );
      // A null due date gets a random time within the past year.
      st.setLong( 4, dueDate == null ? getRandomTime() : dueDate.getTime() );
      st.setBoolean( 5, true );
      st.setInt( 6, routingMethod );
      st.setInt( 7, random.nextInt( 1000 ) );
      st.setInt( 8, random.nextInt( 1000 ) );
      st.setString( 9, Gibberish.generate( 100 ) );
      st.setBoolean( 10, routed );
      st.setBoolean( 11, sent );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      // assign target project.
      PreparedStatement selectSt = db.prepareStatement( 
        "select t.projects_id from rotisseries r, topics t " +
        "where r.topics_id=t.topics_id and r.rotisseries_id = ?"
      );
      selectSt.setInt( 1, rotisserieId );
      ResultSet rs = selectSt.executeQuery();
      // Needs the rotisserie and its topic to exist already. If the lookup fails, the round row is
      // already inserted but not committed.
      if( rs.next() ) {
        int projectId = rs.getInt( 1 );
        selectSt.close();
        insertRoundRecipient( id, projectId );
      } else {
        selectSt.close();
        throw new Exception( "select round's project id failed" );
      }
      return id;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param rotisserieId      ID of rotisserie the round appears in
   * @param roundOrder        Position of round in rotisserie
   * @param dueDate		Round's due date.
   * @param routed            If true, then the routing event already occured.
   * @param sent              If true, the round emails have been sent.
   * @return                  ID of newly created round
   */
  public int insertRound( 
    int rotisserieId, 
    int roundOrder, 
    Date dueDate, 
    boolean routed, 
    boolean sent
  ) throws WorkingDataException {
    return insertRound( 
      rotisserieId, roundOrder, dueDate, routed, sent,
      1
    );
  }
  /**
   * @param numRounds         Number of rounds to make
   * @return                  IDs of newly created rounds
   */
  public int[] insertRounds( int numRounds ) throws WorkingDataException {
    // get the highest round order, and increment it by one
    int maxOrder;
    PreparedStatement st;
    try {
      st = db.prepareStatement( "select max(round_order) from rounds" );
      ResultSet rs = st.executeQuery();
      rs.next();
      // max() over an empty table yields SQL NULL, which getInt reads as 0, so the first order
      // becomes 1.
      maxOrder = rs.getInt( 1 ) + 1;
    } catch( SQLException e ) {
    throw new WorkingDataException( e );
    }
    // send in rounds in increasing order
    int[] ids = new int[ numRounds ];
    for( int i=0 ; i<numRounds ; i++ ) {
      // Each round goes to a random rotisserie 1..NUM_ROTISSERIES. Orders continue upward from the
      // current maximum.
      int rotisserieId = random.nextInt( NUM_ROTISSERIES ) + 1;
      ids[i] = insertRound( rotisserieId, (i + maxOrder ) );
    }
    return ids;
  }
  /**
   * @param numPolls          Number of polls to make
   * @return                  IDs of newly created polls
   */
  public int[] insertPolls( int numPolls ) throws WorkingDataException {
    // assign each poll to a round
    int[] ids = new int[ numPolls ];
    for( int i=0 ; i<numPolls ; i++ ) {
      // Round ids are drawn from 1..NUM_ROUNDS, so rotisseries must be loaded first.
      int roundId = random.nextInt( NUM_ROUNDS ) + 1;
      ids[i] = insertPoll( roundId );
    }
    return ids;
  }
  /**
   * @param numPollChoices    Number of poll choices to make
   * @return                  IDs of newly created poll choices
   */
  public int[] insertPollChoices( int numPollChoices ) throws WorkingDataException {
    // assign each to a poll
    int[] ids = new int[ numPollChoices ];
    for( int i=0 ; i<numPollChoices ; i++ ) {
      // Poll ids are drawn from 1..NUM_POLLS.
      int pollId = random.nextInt( NUM_POLLS ) + 1;
      // Bulk choices all get text "0" and order 0.
      ids[i] = insertPollChoice( pollId, "0", 0 );
    }
    return ids;
  }
  /**
   * @param roundId           ID of round poll applies to
   * @return                  ID of newly created poll
   */
  public int insertPoll( int roundId ) throws WorkingDataException {
    return insertPoll( roundId, null );
  }
  /**
   * @param roundId           ID of round poll applies to
   * @param choices           Array of strings of the question's choices 
   * @return                  ID of newly created poll
   */
  public int insertPoll( int roundId, String[] choices ) throws WorkingDataException {
    try {
      int id = getNextId( "polls" );
      logger.debug( "insert poll: " + id );
      PreparedStatement st = db.prepareStatement(
        "insert into polls (polls_id, question, rounds_id, type, selection_type) " +
        "values(?, ?, ?, ?, ?)"
      );
      st.setInt( 1, id );
      st.setString( 2, Gibberish.generate( 50 ) );
      st.setInt( 3, roundId );
      st.setInt( 4, 1 );
      st.setInt( 5, 1 );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      // add question choices, if any
      if( choices != null ) {
        for( int i=0 ; i<choices.length ; i++ ) {
          insertPollChoice( id, choices[i], i );
        }
      }
      return id;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param pollId            Id of poll choice applies to
   * @param choice            text of poll choice
   * @param order             order of choice in the list
   * @return                  ID of newly created poll choice
   */
  public int insertPollChoice( int pollId, String choice, int order ) 
  throws WorkingDataException {
    try {
      int id = getNextId( "polls_choices" );
      logger.debug( "insert poll choice: " + id );
      PreparedStatement st = db.prepareStatement(
        "insert into polls_choices (polls_choices_id, polls_id, text, choice_order, votes) " +
        "values(?, ?, ?, ?, ?)"
      );
      st.setInt( 1, id );
      st.setInt( 2, pollId );
      st.setString( 3, choice );
      st.setInt( 4, order );
      st.setInt( 5, 0 );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      return id;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param userId            User who made the vote
   * @param pollChoiceId      Id of the poll choice the user voted for
   */
  public void insertPollVote( int pollChoiceId, int userId ) throws WorkingDataException {
    try {
      logger.debug( "insert poll vote: " + pollChoiceId + " " + userId );
      PreparedStatement st = db.prepareStatement(
        "insert into polls_choices_users_map (polls_choices_id, users_id) " +
        "values(?, ?)"
      );
      st.setInt( 1, pollChoiceId );
      st.setInt( 2, userId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param numResources      Number of resources to make
   * @return                  IDs of newly created resources 
   */
  public int[] insertResources( int numResources ) throws WorkingDataException {
    int[] ids = new int[ numResources ];
    for( int i=0 ; i<numResources ; i++ ) {
      int projectId = random.nextInt( NUM_PROJECTS ) + 1;
      ids[i] = insertResource( projectId );
    }
    return ids;
  }
  /**
   * @param projectId         Project that owns resource.
   * @return                  ID of newly created resource.
   */
  public int insertResource( int projectId ) throws WorkingDataException {
    int id = -1;
    try { 
      id = getNextId( "resources" );
      logger.debug( "insert resource: " + id );
      PreparedStatement st = db.prepareStatement(
        "insert into resources (resources_id, file_size, file_name, visibility) " +
        "values(?, ?, ?, ?)"
      );
      st.setInt( 1, id );
      // File size is 1 to 100,000,000.
      st.setInt( 2, random.nextInt( 100000000 ) + 1 );
      st.setString( 3, Gibberish.generate( 1 ) );
      // Visibility is 1 or 2.
      st.setInt( 4, random.nextInt( 2 ) + 1 );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      //update as an owner too
      insertResourceOwner( id, projectId );
      generateResourceMetadata( id );
      return id;
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param resourceId        Id of resource that is shared
   * @param projectId         Id of project that shared it
   */
  public void insertResourceOwner( int resourceId, int projectId ) 
  throws WorkingDataException {
    try {
      logger.debug( "insert resource owner: " + resourceId + ", " + projectId );
      PreparedStatement st = db.prepareStatement(
        "insert into resources_projects_owners_map (resources_id, projects_id) " +
        "values(?, ?)"
      );
      st.setInt( 1, resourceId );
      st.setInt( 2, projectId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param resourceId        Resource to add the metadata record to.
   * @param type              Id of resource metadata type used to get value attribute generated.
   */
  public void insertResourceMetadata( int resourceId, int type ) 
  throws WorkingDataException {
    try {
      logger.debug( "insert metadata record for: " + resourceId );
      PreparedStatement st = db.prepareStatement(
        "insert into resources_metadata (" + 
          "resources_metadata_id, resources_id, dc_element_id, dc_value" +
        ") values(?, ?, ?, ?)"
      );
      // The id is taken after the statement is prepared, just before the values are bound.
      int id = getNextId( "resources_metadata" );
      st.setInt( 1, id );
      st.setInt( 2, resourceId );
      st.setInt( 3, type );
      st.setString( 4, Gibberish.generate( 1 ) );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param id                Resource to add set of metadata records for.
   */
  public void generateResourceMetadata( int id ) 
  throws WorkingDataException { 
    try {
      logger.debug( "generating metadata for: " + id );
      int RIGHTS = ResourceMetadata.RIGHTS;
      int TITLE = ResourceMetadata.TITLE;
      int CONTRIBUTOR_AUTHOR = ResourceMetadata.CONTRIBUTOR_AUTHOR;
      int LANGUAGE_ISO632 = ResourceMetadata.LANGUAGE_ISO632;
      int TYPE_IEEE1484_LOM_LEARNING_TYPE = ResourceMetadata.TYPE_IEEE1484_LOM_LEARNING_TYPE ;
      // One metadata row is made per listed element, each with a generated value.
      insertResourceMetadata( id, CONTRIBUTOR_AUTHOR );
      insertResourceMetadata( id, TITLE );
      insertResourceMetadata( id, LANGUAGE_ISO632 );
      insertResourceMetadata( id, RIGHTS );
      insertResourceMetadata( id, TYPE_IEEE1484_LOM_LEARNING_TYPE );
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * Assigns each resource to the lowest numbered topic of its owning project.
   * @param resources         IDs of the resources to assign
   * @return                  IDs of newly created resource assignments
   */
  public int[] insertResourceAssignments( int[] resources ) 
  throws WorkingDataException {
    int ids[] = new int[ resources.length ];
    // One statement is reused for every resource. Only the bound resource id changes per query.
    try {
      PreparedStatement pstmt = db.prepareStatement(
        "select min(t.topics_id) from topics t, resources_projects_owners_map r " +
        "where r.projects_id = t.projects_id and " + 
        "r.resources_id = ?"
      );
      for( int i=0 ; i<resources.length ; i++ ) {
        pstmt.setInt( 1, resources[i] );
        ResultSet rs = pstmt.executeQuery();
        // An aggregate query always returns one row. When the owning project has no topic, min()
        // is NULL and getInt reads it as 0.
        if( rs.next() ) {
          int topic = rs.getInt( 1 );
          rs.close();
          ids[i] = insertResourceAssignment( topic, resources[i] );
        } else {
          throw new Exception( "select resource assignment's topic failed" );
        }
      }
      pstmt.close();
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param topicId         Parent topic of resource.
   * @param resourceId      Resource being assigned to
   */
  public int insertResourceAssignment( int topicId, int resourceId ) 
  throws WorkingDataException {
    int id = -1;
    try {
      logger.debug( 
        "insert resource assignment record for: " + resourceId 
      );
      PreparedStatement st = db.prepareStatement(
        "insert into resources_assignment (" +
          "resources_assignment_id, topics_id, resources_id, note, due_date, optional" +
        ") values(?, ?, ?, ?, ?, ?)"
      );
      id = getNextId( "resources_assignment" );
      st.setInt( 1, id );
      st.setInt( 2, topicId );
      st.setInt( 3, resourceId );
      st.setString( 4, Gibberish.generate( 20 ) );
      st.setLong( 5, getRandomTime() );
      st.setBoolean( 6, false );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      return id;
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param projectId         ID of parent project
   * @return                  ID of newly created topic
   */
  public int insertTopic( int projectId ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement( 
        "insert into topics (" + 
          "topics_id, name, start_date, projects_id, end_date, description" +
        ") values(?, ?, ?, ?, ?, ?)"
      );
      int id = getNextId( "topics" );
      logger.debug( "insert topic: " + id );
      st.setInt( 1, id );
      st.setString( 2, "topic_" + id );
      st.setLong( 3, getRandomTime() );
      // pick random project?
      if( projectId == -1 ) {
        // -1 draws a project from 1..NUM_PROJECTS. Other values are used as given.
        projectId = random.nextInt( NUM_PROJECTS ) + 1;
      }
      st.setInt( 4, projectId );
      st.setLong( 5, getRandomTime() );
      st.setString( 6, Gibberish.generate( 100 ) );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      return id;
    }
    catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param numTopics         Number of topics to make
   * @return                  IDs of newly created topics
   */
  public int[] insertTopics( int numTopics ) throws WorkingDataException {
    int[] ids = new int[ numTopics ];
    for( int i=0 ; i<numTopics ; i++ ) {
      ids[i] = insertTopic( -1 );
    }
    return ids;
  }
  /**
   * The id of the topic this rotisserie belongs to is chosen randomly.
   * @return                  ID of newly created rotisserie
   */
  public int insertRotisserie() throws WorkingDataException {
    // Random start and final rating dates and a random topic.
    return insertRotisserie( null, null, -1 );
  }
  /**
   * @param topicId           ID of the topic the rotisserie belongs to, -1 for random
   * @return                  ID of newly created rotisserie
   */
  public int insertRotisserie( Date startDate, Date finalRatingDate, int topicId ) 
  throws WorkingDataException {
    // Defaults: ratings off, final rating routed, completed.
    return insertRotisserie( startDate, finalRatingDate, topicId, false, true, true );
  }
  /**
   * @param topicId             ID of the topic the rotisserie belongs to, -1 for random
   * @param useRatings          If true, then allow ratings.
   * @return                    ID of newly created rotisserie
   */
  public int insertRotisserie( 
    Date startDate, 
    Date finalRatingDate, 
    int topicId, 
    boolean useRatings, 
    boolean finalRatingRouted, 
    boolean completed
  ) throws WorkingDataException {
    return insertRotisserie( 
      startDate, finalRatingDate, topicId, useRatings, finalRatingRouted, completed, 
      false
    );
  }
  /**
   * @param topicId             ID of the topic the rotisserie belongs to, -1 for random
   * @param useRatings          If true, then allow ratings.
   * @return                    ID of newly created rotisserie
   */
  public int insertRotisserie( 
    Date startDate, 
    Date finalRatingDate, 
    int topicId, 
    boolean useRatings, 
    boolean finalRatingRouted, 
    boolean completed,
    boolean expelOnSkip
  ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into rotisseries (" + 
          "rotisseries_id, name, start_date, topics_id, use_ratings, " +
          "final_rating_routed, final_rating_date," + 
          "completed, use_comments, expel_on_skip" +
        ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
      );
      int id = getNextId( "rotisseries" );
      logger.debug( "insert rotisserie: " + id );
      st.setInt( 1, id );
      st.setString( 2, "rotiserie_" + id );
      if( startDate == null ) {
        st.setLong( 3, getRandomTime() );
      } else {
        st.setLong( 3, startDate.getTime() );
      }
      // pick a random topic?
      if( topicId == -1 ) {
        // -1 draws a topic from 1..NUM_TOPICS. Other values are used as given.
        topicId = random.nextInt( NUM_TOPICS ) + 1;
      }
      st.setInt( 4, topicId );
      st.setBoolean( 5, useRatings );
      st.setBoolean( 6, finalRatingRouted );
      if( finalRatingDate == null ) {
        st.setLong( 7, getRandomTime() );
      } else {
        st.setLong( 7, finalRatingDate.getTime() );
      }
      st.setBoolean( 8, completed );
      // use_comments is always true.
      st.setBoolean( 9, true );
      st.setBoolean( 10, expelOnSkip );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert failed" );
      }
      return id;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param rotisserieId      Id of the rotisserie to make participant.
   * @param userId            Id of the user to make rotisserie participant.
   */
  public void insertRotisserieParticipant( int rotisserieId, int userId ) 
  throws WorkingDataException {
    try {
      logger.debug( "insert project participant: " + rotisserieId + " / " + userId );
      PreparedStatement st = db.prepareStatement(
        "insert into rotisseries_users_individuals_map (rotisseries_id, users_id) " + 
          "values(?, ?)"
      );
      st.setInt( 1, rotisserieId );
      st.setInt( 2, userId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert participant failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param numRotisseries    Number of rotisseries to make
   * @return                  IDs of newly created rotisseries
   */
  public int[] insertRotisseries( int numRotisseries ) throws WorkingDataException {
    int[] ids = new int[ numRotisseries ];
    for( int i=0 ; i<numRotisseries ; i++ ) {
      ids[i] = insertRotisserie( null, null, -1 );
    }
    return ids;
  }
  /**
   * @param rotisserieId      ID of rotisserie to update
   * @param currentRoundId    ID of new current round
   */
  public void updateRotisserieCurrentRound( int rotisserieId, int currentRoundId ) 
  throws WorkingDataException {
    try {
      String query = "update rotisseries set current_rounds_id = ? " +
        "where rotisseries_id = ?";
      logger.debug( "update: " + query + " [" + rotisserieId + "," + currentRoundId + "]" );
      PreparedStatement st = db.prepareStatement( query );
      st.setInt( 1, currentRoundId );
      st.setInt( 2, rotisserieId );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "update failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param numUsers          Number of users to make
   * @return                  IDs of newly created users 
   */
  public int[] insertUsers( int numUsers ) throws WorkingDataException {
    return insertUsers( numUsers, -1 );
  }
  /**
   * @param projectId     project to make all new users participants in, -1: none
   * @return                  IDs of newly created users 
   */
  public int[] insertUsers( int numUsers, int projectId ) throws WorkingDataException { 
    return insertUsers( numUsers, projectId, -1 ); 
  }
  /**
   * @param projectId     project to make all new users participants in, -1: none
   * @param namespaceProjectsId     namespace project of the new users, -1: none
   * @return                  IDs of newly created users 
   */
  public int[] insertUsers( int numUsers, int projectId, int namespaceProjectsId ) 
  throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into users (" +
          "users_id, name, md5_password, registration_date, is_site_administrator, " +
          "email, first_name, last_name, confirmation_key, timezone, " +
          "rotisserie_action_alert, post_response_alert, real_name_visibility, biography, " +
          "namespace_projects_id" + 
        ") values(" +
          "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
        ")"
      );
      db.prepareStatement(
        "insert into projects_users_participant_map (users_id, projects_id) " +
        "values(?, ?)"
      );
      int[] ids = new int[ numUsers ];
      for( int j=0 ; j<numUsers ; j++ ) {
        ids[j] = getNextId( "users" );
        logger.debug( "insert user: " + ids[j] );
        st.setInt( 1, ids[j] );
        st.setString( 2, "user_" + ids[j] );
        st.setString( 3, "hash_" + ids[j] );
        st.setLong( 4, getRandomTime() );
        st.setBoolean( 5, false );
        st.setString( 6, "user_" + ids[j] + "@no.where" );
        st.setString( 7, "First_" + ids[j] );
        st.setString( 8, "Last_" + ids[j] );
        // Every user gets the same confirmation key, "EST" timezone and visibility 1.
        st.setString( 9, "1234567890123456" );
        st.setString( 10, "EST" );
        st.setBoolean( 11, false ); 
        st.setBoolean( 12, true ); 
        st.setInt( 13, 1 );
        st.setString( 14, Gibberish.generate( 50 ) );
        // -1 stores NULL. Other values are stored as the namespace project.
        if( namespaceProjectsId == -1 ) {
          st.setNull( 15, Types.BIGINT );
        } else {
          st.setInt( 15, namespaceProjectsId );
        }
        if( st.executeUpdate() == 1 ) {
        } else {
          throw new Exception( "insert user failed" );
        }
        // -1 skips the participant row. Otherwise every new user joins that project and gets
        // preferences.
        if( projectId != -1 ) {
          insertProjectParticipant( projectId, ids[j] );
        }
      }
      return ids;
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param topicId           ID of parent topic
   * @return                  ID of newly created comment
   */
  public int insertComment( int topicId ) throws WorkingDataException {
    return insertComment( topicId, -1 );
  }
  /**
   * @param topicId           ID of parent topic
   * @param parentCommentId   ID of the comment to make the new comment a child of
   * @return                  ID of newly created comment
   */
  public int insertComment( int topicId, int parentCommentId )
  throws WorkingDataException {
    return insertComment( topicId, parentCommentId, -1 );
  }
  /**
   * @param topicId           ID of parent topic
   * @param parentCommentId   ID of the comment to make the new comment a child of
   * @param usersId           ID of the user posting the comment (random if negative)
   * @return                  ID of the newly created comment
   */
  public int insertComment( int topicId, int parentCommentId, int usersId )
  throws WorkingDataException {
    try {
      int commentId = getNextId( "comments" );
      logger.debug( "insert comment: " + commentId );
      PreparedStatement st = db.prepareStatement(
        "insert into comments (" + 
          "comments_id, users_id, parent_comments_id, topics_id, title, " + 
          "body, submitted_date" + 
        ") values(?, ?, ?, ?, ?, ?, ?)"
      );
      st.setInt( 1, commentId );
      if( usersId < 0 ) {
        st.setInt( 2, random.nextInt( NUM_USERS ) + 1 );
      } else {
        st.setInt( 2, usersId );
      }
      // 0 and above are stored as the parent. Any negative value stores NULL.
      if( parentCommentId >= 0 ) {
        st.setInt( 3, parentCommentId );
      } else {
        st.setObject( 3, null );
      }
      st.setInt( 4, topicId );
      st.setString( 5, Gibberish.generate( 8 ) );
      st.setString( 6, Gibberish.generate( 500 ) );
      st.setLong( 7, getRandomTime() );
      if( st.executeUpdate() == 1 ) {
        return commentId;
      } else {
        throw new Exception( "insert comment #" + commentId + " failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * @param numComments       Number of comments to make
   * @return                  IDs of newly created comments 
   */
  public int[] insertComments( int numComments ) throws WorkingDataException {
    int[] ids = new int[ numComments ];
    for( int i=0 ; i<numComments ; i++ ) {
      // Topic ids are drawn from 1..NUM_TOPICS, so topics must be loaded first.
      int topicId = random.nextInt( NUM_TOPICS ) + 1;
      ids[i] = insertComment( topicId );
    }
    return ids;
  }
  /**
   * This method is not locked, careful!  
   * If the table is empty its sequence is reset.
   * @param table             table to test, make sure sequence is also named table + _seq
   * @return true if table is empty, false otherwise
   */
  private boolean isEmpty( String table ) throws WorkingDataException {
    try {
      PreparedStatement st = db.prepareStatement( "select 1 from " + table + " limit 1" );
      ResultSet rs = st.executeQuery();
      if( rs.next() ) {
        logger.debug( table + " is not empty" );
        return false;
      }
      // reset sequence
      st = db.prepareStatement( "select setval('" + table + "_seq', 1, false)" );
      rs = st.executeQuery();
      rs.next();
      // setval returns the value it set, so anything other than 1 means the reset did not take.
      if( rs.getInt( 1 ) != 1 ) {
        throw new WorkingDataException( "Unable to reset sequence for " + table );
      }
      return true;
    } catch( Exception e ) {
      e.printStackTrace();
      throw new WorkingDataException( e );
    }
  }
  private boolean loadProjectLeaders() throws WorkingDataException { 
    for( int i=0 ; i<NUM_PROJECTS ; i++ ) {
      int numLeaders = random.nextInt( 4 ) + 1;
      // Start user is 1..496 and up to 4 consecutive leaders follow, so the ids stay within
      // 1..499.
      int usersId = random.nextInt( NUM_USERS - 4 ) + 1;
      for( int j=0 ; j<numLeaders ; j++ ) {
        try {
          insertProjectLeader( i + 1, usersId++ );
        } catch( WorkingDataException e ) {
          // Duplicate leader rows are expected from the random picks and are skipped. The skip
          // depends on the driver's error message containing this exact text.
          if( e.getMessage().indexOf( "Cannot insert a duplicate key" ) < 0 ) {
            throw e;
          }
        }
      }
      // Commits per project, so one project's leaders survive a failure on a later one.
      commit();
    }
    return true;
  }
  private boolean loadProjectParticipants() throws WorkingDataException { 
    for( int i=0 ; i<NUM_PROJECTS ; i++ ) {
      int numParticipants = random.nextInt( 100 ) + 1;
      // Start user is 1..400 and up to 100 consecutive participants follow, so the ids stay within
      // 1..499.
      int usersId = random.nextInt( NUM_USERS - 100 ) + 1;
      for( int j=0 ; j<numParticipants ; j++ ) {
        try {
          insertProjectParticipant( i + 1, usersId++ );
        } catch( WorkingDataException e ) {
          if( e.getMessage().indexOf( "Cannot insert a duplicate key" ) < 0 ) {
            throw e;
          }
        }
      }
      commit();
    }
    return true;
  }
  private boolean loadProjects() throws WorkingDataException {
    lockTable( "projects" );
    // On a filled table the commit only releases the lock. Nothing is inserted.
    if( ! isEmpty( "projects" ) ) {
      commit();
      return false;
    }
    logger.info( "loading projects" );
    // Projects are committed before leaders and participants, so the project rows stay even if a
    // map insert fails.
    insertProjects( NUM_PROJECTS );
    commit();
    loadProjectLeaders();
    loadProjectParticipants();
    commit();
    return true;
  }
  private boolean loadRequests() throws WorkingDataException {
    lockTable( "requests" );
    if( ! isEmpty( "requests" ) ) {
      commit();
      return false;
    }
    logger.info( "loading requests" );
    insertRequests( NUM_REQUESTS );
    insertApplications( NUM_APPLICATIONS );
    insertBoardThreadInvitations( NUM_BOARD_INVITATIONS );
    commit();
    return true;
  }
  private boolean loadRotisseries() throws WorkingDataException {
    lockTable( "rotisseries" );
    lockTable( "rounds" );
    lockTable( "polls" );
    lockTable( "polls_choices" );
    lockTable( "posts" );
    lockTable( "rating_point_pools" );
    // The lock on rotisseries is held while emptiness is checked, so the check and the inserts
    // happen under one lock.
    if( ! isEmpty( "rotisseries" ) ) {
      commit();
      return false;
    }
    logger.info( "loading rotisseries" );
    // A filled rounds, posts or rating_point_pools table next to an empty rotisseries table would
    // leave the new rows pointing at the wrong ids, so that case throws instead of loading.
    if( 
      isEmpty( "rounds" ) && 
      isEmpty( "posts" ) && 
      isEmpty( "rating_point_pools" )
    ) {
      int[] parentPosts = new int[ NUM_THREADS_PER_ROTISSERIE ];
      for( int i=0 ; i<NUM_ROTISSERIES ; i++ ) {
        int rotisserieId = insertRotisserie();
        // Resetting to -1 gives the first round's posts a NULL parent. Each later round's post k
        // then replies to the previous round's post k, which makes 20 chains of 5 posts per
        // rotisserie.
        for( int k=0 ; k<NUM_THREADS_PER_ROTISSERIE ; k++ ) {
          parentPosts[k] = -1;
        }
        for( int j=0 ; j<NUM_ROUNDS_PER_ROTISSERIE ; j++ ) {
          int roundId = insertRound( rotisserieId, j );
          if( j == 0 ) {
            updateRotisserieCurrentRound( rotisserieId, roundId );
            // Only the first round gets a pool, always for user (0 % 500) + 1 = 1.
            insertRatingPointPool( ( j % NUM_USERS ) + 1, roundId );
          }
          for( int k=0 ; k<NUM_THREADS_PER_ROTISSERIE ; k++ ) {
            parentPosts[k] = insertPost( roundId, -1, parentPosts[k] );
            insertPostRater( 
              rotisserieId, parentPosts[k], roundId, 
              random.nextInt( NUM_USERS ) + 1 
            );
            insertPostResponder( 
              rotisserieId, parentPosts[k], roundId, 
              random.nextInt( NUM_USERS ) + 1 
            );
          }
          // This tests the round id, not its position. With round ids 1..50 from a reset sequence,
          // the even ids give 25 polls, matching NUM_POLLS.
          if( roundId % NUM_POLLS_ROUNDS_PER_POLL == 0 ) {
            int pollId = insertPoll( roundId );
            for( int m=0 ; m<NUM_POLL_CHOICES_PER_POLL ; m++ ) {
              insertPollChoice( pollId, Integer.toString(m), m );
            }
          }
        }
        // Commits after each rotisserie, so a failure loses at most the rotisserie in progress.
        lockedCommitRotisserie();
      }
      commit();
      return true;
    } else {
      throw new WorkingDataException( 
        "rotisserie is empty but one or more of rounds, posts, or rating_point_pools is not" );
    }
  }
  private boolean loadEmailParams() throws WorkingDataException { 
    try {
      PreparedStatement st = db.prepareStatement(
        "insert into rotisseries_email_params(" +
          "rotisseries_email_params_id, rotisseries_id, application_name, host, from_address, " +
          "response_script" +
        ") values(?, ?, ?, ?, ?, ?)"
      );
      int id = getNextId( "rotisseries_email_params" );
      // The rotisserie is drawn from 1..NUM_ROTISSERIES.
      int rotId = random.nextInt( NUM_ROTISSERIES ) + 1;
      logger.debug( "insert email params: " + id );
      st.setInt( 1, id );
      st.setInt( 2, rotId);
      // Properties.getProperty returns null for an absent key, which is stored as NULL.
      st.setString( 3, H2O.getProperties().getProperty( "h2o.applicationName" ) );
      st.setString( 4, H2O.getProperties().getProperty( "h2o.webserver.name" ) );
      st.setString( 5, H2O.getProperties().getProperty( "h2o.mail.systemFromAddress" ) );
      st.setString( 6, H2O.getProperties().getProperty( "h2o.mail.responseScript" ) );
      if( st.executeUpdate() == 1 ) {
      } else {
        throw new Exception( "insert email params failed" );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
    // Unlike the other loaders, this one does not check for existing rows, so every load adds one
    // more row.
    commit();
    return true;
  }
  private boolean loadTopics() throws WorkingDataException {
    lockTable( "topics" );
    lockTable( "comments" );
    if( ! isEmpty( "topics" ) ) {
      commit();
      return false;
    }
    logger.info( "loading topics" );
    insertTopics( NUM_TOPICS );
    insertComments( NUM_COMMENTS );
    commit();
    return true;
  }
  private boolean loadUsers() throws WorkingDataException { 
    lockTable( "users" );
    if( ! isEmpty( "users" ) ) {
      commit();
      return false;
    }
    logger.info( "loading users" );
    insertUsers( NUM_USERS );
    commit();
    return true;
  }
  private boolean loadResources() throws WorkingDataException {
    lockTable( "resources" );
    lockTable( "resources_assignment" );
    if( ! isEmpty( "resources" ) ) {
      commit();
      return false;
    }
    logger.info( "loading resources" );
    int[] resources = insertResources( NUM_RESOURCES );
    // Resources and their owner maps are committed before assignments, which look up each
    // resource's owning project.
    commit();
    insertResourceAssignments( resources );
    commit();
    return true;
  }
  /**
   * Loads each data set only when its table is empty, in an order where every step finds the rows
   * it picks ids from. Users come first because projects, posts, comments and requests draw user
   * ids from 1..NUM_USERS. Projects come before topics, which draw project ids. Topics come before
   * resources and rotisseries, which look up or draw topic ids. Rotisseries come before email
   * params and requests, which draw rotisserie ids.
   */
  public void load() throws WorkingDataException { 
    boolean ac = getAutoCommit();
    boolean loaded = false;
    setAutoCommit( false );
    // The loader call must stay on the left of the ||. Written as "loaded || loadX()", the loaders
    // after the first one to return true would be skipped.
    loaded = loadUsers() || loaded;
    loaded = loadProjects() || loaded;
    loaded = loadTopics() || loaded;
    loaded = loadResources() || loaded;
    loaded = loadRotisseries() || loaded;
    loaded = loadEmailParams() || loaded;
    loaded = loadRequests() || loaded;
    // The last commit runs before autocommit is set back to the caller's value, so the connection
    // leaves as it came in. The vacuum only runs if at least one table was filled.
    commit();
    if( loaded ) {
      vacuumDatabase();
    }
    setAutoCommit( ac );
  }
  private void lockTable( String table ) throws WorkingDataException {
    try {
      // The exclusive lock is held until the transaction ends, so the next commit releases it.
      PreparedStatement st = db.prepareStatement( "begin; lock table " + table + " in exclusive mode;" );
      st.execute();
    } catch( Exception e ) {
      e.printStackTrace();
      throw new WorkingDataException( e );
    }
  }
  private void setAutoCommit( boolean autoCommit ) throws WorkingDataException {
    try {
      db.setAutoCommit( autoCommit );
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
  /**
   * With the same seed and the same sequence of calls, the random choices repeat. Ids still come
   * from the database sequences.
   */
  public void setSeed( long seed ) { 
    random.setSeed( seed ); 
  }
  
  /**
   * VACUUM cannot run inside a PostgreSQL transaction block. Pending work is committed first and
   * autocommit is turned on just for this statement. Autocommit is then left off, whatever it was
   * before load started.
   */
  private void vacuumDatabase() throws WorkingDataException {
    try { 
      if( db != null ) {
        logger.info( "vacuuming database" );
        commit();
        db.setAutoCommit( true );
        PreparedStatement st = db.prepareStatement( "vacuum analyze" );
        st.execute();
        db.setAutoCommit( false );
      }
    } catch( Exception e ) {
      throw new WorkingDataException( e );
    }
  }
}
// vim:tabstop=2:shiftwidth=2
