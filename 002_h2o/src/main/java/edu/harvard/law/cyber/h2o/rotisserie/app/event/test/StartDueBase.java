/*
 * Builds and later removes the database fixture for start-due event tests. The fixture is a
 * project owned by the first of several newly inserted users, with each user registered as a
 * participant, plus one topic, one rotisserie and two rounds whose recipients are those users and
 * the project. buildStartData runs the whole build inside one DBBase transaction and keeps that
 * transaction's connection in startDb so exposeDataConnection can hand it out. It returns a
 * TestCrankEvent bundling the created objects. deleteEventData removes the first round's recipient
 * users, then the rotisserie, topic and project; setupEventData fixes the recipient count at
 * NUM_RECIPIENTS.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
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
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.test.UserTest;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import junit.framework.Assert;

/**
 * Generic behavior for testing rotisserie StartDue -wrappers.
 * Used or inherited by StartDueDetectorTest and StartDueListenerTest.
 * Sets up/ create test data and verifies it.
 */
public class StartDueBase extends EventTestBase{

  /**
   * Default recipient count; the verifier in StartDueListenerTest expects exactly this many
   * deliveries.
   */
  protected final static int NUM_RECIPIENTS = 5;

  // db connection used to build data for this test
  private Connection startDb = null;
  
  public StartDueBase( String name){
    super( name);
  }

  /**
   * Expose the high-level data building transaction connection,
   * so the listener or detector can play in that transaction too.
   */
  public Connection exposeDataConnection() {
    // Null until buildStartData has run its transaction; after that it is the connection that
    // transaction used, and it stays set once the transaction returns.
    return startDb;
  }
  
  /**
   * Return the data created by buildData()
   */
  public TestCrankEvent setupEventData() throws Exception {
    return buildStartData( NUM_RECIPIENTS);
  }

  
  /**
   * Creates and commits all the data necessary for the test to proceed.
   */
  public TestCrankEvent buildStartData( final int numRecipients)
    throws Exception {
				      
    // A one-slot array lets the anonymous DBTransaction pass a checked exception out, since
    // execute may only throw OrbException and captured locals must be final.
    final Exception[] txnExceptionPtr = { null};
    TestCrankEvent testEvent = (TestCrankEvent)DBBase.executeTransaction( new DBTransaction() {
      public void execute( Connection db) throws OrbException {
	// Stored before building so that exposeDataConnection returns the same connection that
	// buildData writes through.
	startDb = db;
	try {
	  // The cast on the executeTransaction result relies on this being the TestCrankEvent that
	  // buildData returns.
	  setResult( buildData( numRecipients, startDb));
	} catch( Exception e){
	  // Any failure, not only OrbException, is caught here so the body returns normally; it is
	  // rethrown once executeTransaction has returned.
	  txnExceptionPtr[0] = e;
	}
      }
    });

    if( txnExceptionPtr[0] != null){
      throw txnExceptionPtr[0];
    }
    return testEvent;
    }

  /**
   * @param numRecipients number of users to insert into round.
   */
  private TestCrankEvent buildData( int numRecipients,
				    Connection db)
    throws Exception {

    // Two hours before now (1000*60*60*2 = 7,200,000 ms), so the start dates and the registration
    // deadline are already past.
    Date rotStart = new Date( System.currentTimeMillis() - (1000 * 60 * 60 * 2));
    
    // Users are inserted first because the project owner is taken from the first recipient id.
    ArrayList recipientIds = insertRoundRecipients( numRecipients, db);
    
    Project project = new Project();
    // The current millisecond count makes the project name differ on each run.
    String tag = Long.toString( System.currentTimeMillis());
    String testString = "name " + tag;
    project.setName( new CaseInsensitiveString( testString));
    project.setStartDate( rotStart);
    project.setOwnerUserId( (Integer)recipientIds.get( 0));
    project.setRegistrationDeadline( rotStart);
    project.setDescription( "basic rotisserie test project");
    project.setProjectRegistration( Project.PROJECT_REGISTRATION_CLOSE);
    project.setUseBoards( new Boolean( true));
    project.setLicense( "Copyright");
    project.setRotisserieVisibility( Project.ROTISSERIE_VISIBILITY_PRIVATE);
    project.setMessageBoardVisibility( Project.BOARD_VISIBILITY_PUBLIC);
    Integer projectId = ProjectQuery.insert( project, db);


      // add all recipient users to project, preferencing board posting
    Iterator i = recipientIds.iterator();
    while( i.hasNext()){
      Integer userId = (Integer) i.next();
      ProjectParticipantPreferences pref = new ProjectParticipantPreferences();
      pref.setUserId( userId);
      pref.setProjectId( projectId);
      pref.setBoards( Boolean.TRUE);
      pref.setRotisseries( Boolean.TRUE);
      ProjectParticipantPreferencesQuery.insert( pref, db);
    }
    
    Topic topic = new Topic();
    topic.setProjectId( projectId);
    topic.setName( new CaseInsensitiveString( "topic for basic rotisserie test"));
    topic.setStartDate( rotStart);
    // The end date is one day ahead (86,400,000 ms), so the topic is still open during the test.
    topic.setEndDate( new Date( System.currentTimeMillis() + (1000 * 60 * 60 * 24)));
    topic.setDescription( "basic rotisserie test topic description");
    Integer topicId = TopicQuery.insert( topic, db);

    Rotisserie rot = new Rotisserie();
    rot.setName( new CaseInsensitiveString( "rotisserie for basic rotisserie test"));
    rot.setStartDate( rotStart);
    rot.setTopicId( topicId);
    rot.setUseRatings( Boolean.TRUE);
    // No round is current yet; starting the rotisserie is left to the code under test.
    rot.setCurrentRoundId( null);
    rot.setFinalRatingRouted( Boolean.FALSE);
    // Three ms after the start, which is later than both round due dates (start+1 and start+2),
    // keeping the order round 0, round 1, final rating.
    rot.setFinalRatingDate( new Date( rotStart.getTime() + 3));
    rot.setCompleted( Boolean.FALSE);
    rot.setExpelOnSkip( Boolean.FALSE);
    rot.setUseComments( Boolean.TRUE);

    Integer eventRotId = RotisserieQuery.insert( rot,db);
    
    // Round order 0 falls due 1 ms after the start, so it is already past, and it carries a
    // question; round 1 falls due at start+2 with no question. Both rounds share the same
    // recipient users.
    Round firstRnd =insertRound( eventRotId,
				 projectId,
				 new Integer( 0),
				 rotStart.getTime() + 1,
				 "Eeaaahhh, whats up doc?",
				 recipientIds,
				 db);
    
    Round secondRnd = insertRound( eventRotId,
				   projectId, 
				   new Integer( 1),
				   rotStart.getTime() + 2,
				   null,
				   recipientIds,
				   db);


    // Commits inside the transaction so the data is stored before the event object is returned.
    db.commit();
    
    // The rounds passed here are the copies read back with their recipients attached, which
    // deleteEventData iterates.
    TestCrankEvent testEvent = new TestCrankEvent( project,
								   topic,
								   rot,
								   firstRnd,
								   secondRnd);
								   
    return testEvent;
  }

  private Round insertRound( Integer rotId,
			     Integer projectId,
			     Integer order,
			     long dueDate,
			     String roundQuestion,
			     ArrayList recipientIds,
			     Connection db)
    throws OrbException{


    // This list becomes the round's recipient projects, in addition to the recipient users.
    ArrayList recipientProjectIds = new ArrayList();
    recipientProjectIds.add( projectId);     // add a test recipient

    Round rnd = new Round();
    rnd.setRotisserieId( rotId);
    rnd.setRoundOrder( order);
    rnd.setSent( Boolean.FALSE);
    rnd.setRouted( Boolean.FALSE);
    rnd.setUseGracePeriod( Boolean.TRUE);
    rnd.setRecipientUsers( recipientIds);
    rnd.setRecipientProjects( recipientProjectIds);
    rnd.setQuestion( roundQuestion);
    rnd.setDueDate( new Date( dueDate));

    RoundQuery.insert( rnd, db);

    // Reads the round back by rnd.getId(), which relies on insert having set the id; the attached
    // recipient users make getRecipientUsers usable on the result.
    RoundQueryBuilder rqb = new RoundQueryBuilder();
    rqb.setAttachRecipientUsers( true);
    rqb.restrictId( rnd.getId());
    
    return RoundQuery.get( rqb, db);
    }
  

  // inserts recipient users and sets their email notification prefs correctly
  private ArrayList insertRoundRecipients( int numRecipients,
					   Connection db)
      throws Exception{
    
    // build table of new recipient users' ids
    int[] userIds = insertUsers( numRecipients,
				 db);

    // Ids are kept in insertion order; index 0 becomes the project owner.
    ArrayList userList = new ArrayList();
    for( int i=0; i<userIds.length; i++){
      Integer id = new Integer( userIds[i]);
      userList.add( id);

      // insure each user has the correct rotisserie pref
      User user = UserQuery.get( id, db);
      // Turns on the rotisserie action alert and gives each user a distinct email address built
      // from the loop index.
      user.setRotisserieActionAlert( Boolean.TRUE);
      user.setEmail( "testUser" + i + "@no.where");
      // Autocommit is turned off before each update so the change stays in the enclosing
      // transaction until buildData commits.
      db.setAutoCommit( false);
      UserQuery.update( user, db);
    }
    return userList;
  }
  

  // inserts numUsers many new test recipient users, returns array of their ids
  private int[] insertUsers( int numUsers,
			     Connection db)
    throws OrbException{

    int[] userIds = new int[numUsers];
    for( int u=0; u < numUsers; u++){
      // Each user is created through UserTest.insertUser on the same connection.
      User user = UserTest.insertUser( db);
      userIds[u] = user.getId();
    }
    return userIds;
  }
  
  

  /**
   * Requires the event produced by buildStartData and asserts that it is non-null before touching
   * it.
   */
  public void deleteEventData( TestCrankEvent event, Connection db)
    throws OrbException{

    
    try {
      Assert.assertTrue( "cant delete, test event null (probably because of an earlier failure?)",
			 event!=null);
      // Only the first round's recipients are deleted; in buildData both rounds share the same
      // user list.
      Round currentRnd = event.getFirstRound();
      Rotisserie rot = event.getRotisserie();
      
  // delete from bottme up, in case not cascaded by user deletion
      Iterator userIter = currentRnd.getRecipientUsers().iterator();
      while( userIter.hasNext()){
	Integer userId = (Integer) userIter.next();
	UserQuery.deleteById( userId, db);
	// Committing after each user keeps earlier deletions in place if a later one fails.
	db.commit();
      }
      
    // Deletes child before parent (rotisserie, then topic, then project) and commits all three
    // together.
    RotisserieQuery.deleteById( rot.getId(), db);
    TopicQuery.deleteById( event.getTopic().getId(), db);
    ProjectQuery.deleteById( event.getProject().getId(), db);
    db.commit();
    
    }catch( SQLException e){
      // The SQLException thrown by commit is converted into the OrbException this method declares.
      throw DBBase.getOrbException( e);
    }
  }
}
