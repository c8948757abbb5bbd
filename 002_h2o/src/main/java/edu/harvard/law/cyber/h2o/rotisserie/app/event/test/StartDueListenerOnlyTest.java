package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;

import java.util.ArrayList;

import junit.framework.Assert;

/** 
 *Additional junit rotisserie.app.event.StartDueListener tests
 */
public class StartDueListenerOnlyTest extends H2OTestCase {

  public StartDueListenerOnlyTest(String name) {
    super( name);
  }
  

  /**
   * test when no ratings
   */
  public void testNoRatings() throws Exception{
    
    // Records what the listener delivers, so delivered counts can be checked below.
    GenericDeliverator deliverator = new GenericDeliverator();
    StartDueListener listener = new StartDueListener( deliverator);

    // --- use common template
    int projectId = workingData.insertProject();
    int topicId = workingData.insertTopic( projectId);
    // The past start date makes the rotisserie due. A null final rating date means no ratings.
    int rotisserieId = workingData.insertRotisserie( pastDate(),
						     null, // dne, no ratings
						     topicId, // topicId
						     false, // expel on skip
						     false, // no comments
						     false); // not completed
    // The round with order 0 is the one startRotisserie is expected to return.
    int round0Id = workingData.insertRound( rotisserieId,
					    0,
					    futureDate(), // tenacity not passed
					    false, // not sent
					    false);// not routed

    // Round order 1 must not be the round started. Its id is not needed.
    workingData.insertRound( rotisserieId,
			     1,
			     futureDate(), // tenacity not passed
			     false, // not sent
			     false);

    // Five project users, each expected to get one initial-response assignment, so every count
    // below is 5.
    int[] userIds = workingData.insertUsers( 5, projectId);
    
    // **************
    Round round = listener.startRotisserie( new Integer( rotisserieId), testDb);
    
    Assert.assertEquals( round.getId().intValue(), round0Id);

  // **************
    
    // did the initial responses get inserted?
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    aqb.restrictType( Assignment.TYPE_INITIAL_RESPONSE);
    ArrayList assignments = AssignmentQuery.getList( aqb, testDb);
    Assert.assertEquals( assignments.size(), 5);

    // were they for the right stuff? guess so
    aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    assignments = AssignmentQuery.getList( aqb, testDb);
    // The query is not restricted by type, so 5 here means no assignment of another type was
    // created.
    Assert.assertEquals( assignments.size(), 5); 

    // did they get delivered?
    Assert.assertEquals( deliverator.getAssignments().size(), 5);

    for( int i=0; i<userIds.length; i++){
      UserQuery.deleteById( new Integer( userIds[i]), testDb);
    }
    ProjectQuery.deleteById( new Integer( projectId), testDb);
  }



  public void testRatings() throws Exception{
    
    GenericDeliverator deliverator = new GenericDeliverator();
    StartDueListener listener = new StartDueListener( deliverator);

    // --- use common template
    int projectId = workingData.insertProject();
    int topicId = workingData.insertTopic( projectId);
    // A final rating date in the future plus expel on skip. Start-up counts are still expected to
    // match the no-ratings case.
    int rotisserieId = workingData.insertRotisserie( pastDate(),
						     futureDate(), // ratings dne
						     topicId, // topicId
						     true, // expel on skip
						     false, // no comments
						     false); // not completed
    int round0Id = workingData.insertRound( rotisserieId,
					    0,
					    futureDate(), // tenacity not passed
					    false, // not sent
					    false);// not routed

    workingData.insertRound( rotisserieId,
			     1,
			     futureDate(), // tenacity not passed
			     false, // not sent
			     false);

    int[] userIds = workingData.insertUsers( 5, projectId);
    
    // **************
    Round round = listener.startRotisserie( new Integer( rotisserieId), testDb);
    
    Assert.assertEquals( round.getId().intValue(), round0Id);

  // **************
    
    // did the initial responses get inserted?
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    aqb.restrictType( Assignment.TYPE_INITIAL_RESPONSE);
    ArrayList assignments = AssignmentQuery.getList( aqb, testDb);
    // Ratings add no assignments at start. This is still one initial response per user.
    Assert.assertEquals( assignments.size(), 5);
    
    // were they for the right stuff? guess so
    aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    assignments = AssignmentQuery.getList( aqb, testDb);
    Assert.assertEquals( assignments.size(), 5); 
    
    // did they get delivered?
    Assert.assertEquals( deliverator.getAssignments().size(), 5);
    
    for( int i=0; i<userIds.length; i++){
      UserQuery.deleteById( new Integer( userIds[i]), testDb);
    }
    ProjectQuery.deleteById( new Integer( projectId), testDb);
  }




  /**
   * test when poll added to round, and so rototion includes
   * taking poll and an initial response (but not recycling the poll).
   */
  public void testNoRatingsWithPoll() throws Exception{
    
    GenericDeliverator deliverator = new GenericDeliverator();
    StartDueListener listener = new StartDueListener( deliverator);

    // --- use common template
    int projectId = workingData.insertProject();
    int topicId = workingData.insertTopic( projectId);
    int rotisserieId = workingData.insertRotisserie( pastDate(),
						     null, // dne, no ratings
						     topicId, // topicId
						     false, // expel on skip
						     false, // no comments
						     false); // not completed
    int round0Id = workingData.insertRound( rotisserieId,
					    0,
					    futureDate(), // tenacity not passed
					    false, // not sent
					    false);// not routed

    workingData.insertRound( rotisserieId,
			     1,
			     futureDate(), // tenacity not passed
			     false, // not sent
			     false);

    // attach poll, as an addition to the round
    // The poll is attached only to round 0, with choices at positions 0, 1 and 2.
    int pollId = workingData.insertPoll( round0Id);
    workingData.insertPollChoice( pollId, "choice0", 0);
    workingData.insertPollChoice( pollId, "choice1", 1);
    workingData.insertPollChoice( pollId, "choice2", 2);
    

    int[] userIds = workingData.insertUsers( 5, projectId);
    
    // **************
    Round round = listener.startRotisserie( new Integer( rotisserieId), testDb);
    
    Assert.assertEquals( round.getId().intValue(), round0Id);

  // **************
    
    // did the poll and initial responses get inserted?
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    aqb.restrictType( Assignment.TYPE_POLL);
    ArrayList assignments = AssignmentQuery.getList( aqb, testDb);
    // One poll assignment per user: 5.
    Assert.assertEquals( assignments.size(), 5);

    aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    aqb.restrictType( Assignment.TYPE_INITIAL_RESPONSE);
    assignments = AssignmentQuery.getList( aqb, testDb);
    Assert.assertEquals( assignments.size(), 5);

    // were they for the right stuff? (yeah, the poll and init. resp)
    aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    assignments = AssignmentQuery.getList( aqb, testDb);
    // 5 poll assignments + 5 initial responses = 10.
    Assert.assertEquals( assignments.size(), 10); 

    // did they get delivered?
    Assert.assertEquals( deliverator.getAssignments().size(), 5);

    for( int i=0; i<userIds.length; i++){
      UserQuery.deleteById( new Integer( userIds[i]), testDb);
    }
    ProjectQuery.deleteById( new Integer( projectId), testDb);
  }


  /**
   * Test when round recipients include two projects, one with 5 users, and another
   * that links to one of the original 5 users...inserts the expected 6 assignments
   */
  public void testRedundantUser() throws Exception{
    

    GenericDeliverator deliverator = new GenericDeliverator();
    StartDueListener listener = new StartDueListener( deliverator);

    // --- use common template
    int project0Id = workingData.insertProject();
    int topicId = workingData.insertTopic( project0Id);
    int rotisserieId = workingData.insertRotisserie( pastDate(),
						     null, // dne, no ratings
						     topicId, // topicId
						     false, // expel on skip
						     false, // no comments
						     false); // not completed
    int round0Id = workingData.insertRound( rotisserieId,
					    0,
					    futureDate(), // tenacity not passed
					    false, // not sent
					    false);// not routed
    workingData.insertRound( rotisserieId,
			     1,
			     futureDate(), // tenacity not passed
			     false, // not sent
			     false);

    // insert 5 users in project, then insert all as round recipients
    int[] user0Ids = workingData.insertUsers( 5, project0Id);

    // insert 1 redundant user and link to both projects
    int commonUser = user0Ids[0];
    int project1Id = workingData.insertProject();
    // Project1 gets one new user of its own plus commonUser, who is already in project0.
    int[] user1Ids = workingData.insertUsers( 1, project1Id);
    workingData.insertProjectParticipant( project1Id, commonUser);
    // Project1 becomes a second recipient project of round 0.
    workingData.insertRoundRecipient( round0Id, project1Id); //ok, link other project to round
    
    // **************
    Round round = listener.startRotisserie( new Integer( rotisserieId), testDb);
    
    Assert.assertEquals( round.getId().intValue(), round0Id);

  // **************
    
    // did the initial responses get inserted?
    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    aqb.restrictType( Assignment.TYPE_INITIAL_RESPONSE);
    ArrayList assignments = AssignmentQuery.getList( aqb, testDb);
    // 6 = 5 project0 users + 1 new project1 user. commonUser belongs to both projects but gets
    // only one assignment.
    Assert.assertEquals( assignments.size(), 6);

    // were they for the right stuff? guess so
    aqb = new AssignmentQueryBuilder();
    aqb.restrictRotisserieId( new Integer( rotisserieId));
    assignments = AssignmentQuery.getList( aqb, testDb);
    Assert.assertEquals( assignments.size(), 6); 

    // did they get delivered?
    Assert.assertEquals( deliverator.getAssignments().size(), 6);

    for( int i=0; i<user0Ids.length; i++){
      UserQuery.deleteById( new Integer( user0Ids[i]), testDb);
    }
    UserQuery.deleteById( new Integer( user1Ids[0]), testDb);
    ProjectQuery.deleteById( new Integer( project0Id), testDb);
    ProjectQuery.deleteById( new Integer( project1Id), testDb);

  }
}
