/*
 * JUnit tests checking that AssignmentEmailCreator builds an email holding the expected text for
 * different mixes of assignment types. setUp inserts one rotisserie with two rounds (order 0 and
 * 1) and five users, then reloads them as objects. Each test picks a round and a list of types and
 * hands them to internalTestAssignmentEmails. That method builds in-memory posts, calls the
 * creator twice per user and validates both results. tearDown deletes the users and the rotisserie
 * by id and commits.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.email.test.H2OEmailTest;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

public class AssignmentEmailCreatorTest extends H2OTestCase {
  private Date startDate = H2OTestCase.getDate(60000);
  private Date finalRatingDate = H2OTestCase.getDate(86400000);
  
  private Round round1;
  private Round round2;
  private Rotisserie rot;
  private ArrayList usersList;
  
  public AssignmentEmailCreatorTest(String name) {
    super(name);
  }
  
  public void setUp() throws Exception {
    super.setUp();
    int rotisserieId = workingData.insertRotisserie(startDate, finalRatingDate, -1, true, false, false);
    int[] orders = new int[]{0,1};
    int round1Id = workingData.insertRound(rotisserieId, orders[0]);
    int round2Id = workingData.insertRound(rotisserieId, orders[1]);
    round1 = RoundQuery.get(new Integer(round1Id), testDb);
    round2 = RoundQuery.get(new Integer(round2Id), testDb);
    rot = RotisserieQuery.get(new Integer(rotisserieId), testDb);
    
    // Each inserted id is reloaded through UserQuery so the tests work with User objects; tearDown
    // uses this same list to delete them.
    int[] users = workingData.insertUsers(5);
    usersList = new ArrayList();
    for (int i = 0; i < users.length; i++) {
      usersList.add(UserQuery.get(new Integer(users[i]), testDb));
    }  
    
  }
  
  /**
   * Deletes what setUp inserted by id, the five users and the rotisserie, then commits testDb so
   * the deletions persist.
   */
  protected void tearDown() throws Exception {
    for (int i = 0; i < usersList.size(); i++) {
      UserQuery.deleteById(((User)usersList.get(i)).getId(), testDb);
    }  
    RotisserieQuery.deleteById(rot.getId(), testDb);
    testDb.commit();
  }
  
  /**
   * Only the round-1 question is expected; the TYPE_INITIAL_RESPONSE entry makes the helper use
   * StartDueListener's initial post instead of a generated one.
   */
  public void testInitialQuestionEmail() throws Exception {
    ArrayList expectedContent = new ArrayList();
    expectedContent.add(round1.getQuestion());
    Integer[] assignmentTypes = new Integer[]{ Assignment.TYPE_INITIAL_RESPONSE };
    internalTestAssignmentEmails(round1, assignmentTypes, expectedContent);
  }
  
  /**
   * expectedContent starts empty; the helper appends the generated post's title and body for the
   * TYPE_RESPONSE entry.
   */
  public void testRoundResponseEmail() throws Exception {
    ArrayList expectedContent = new ArrayList();
    Integer[] assignmentTypes = new Integer[]{ Assignment.TYPE_RESPONSE };
    internalTestAssignmentEmails(round2, assignmentTypes, expectedContent);
  }
  
  /**
   * One response plus five ratings per user; only the response adds expected title and body text.
   */
  public void testRoundResponseRatingsEmail() throws Exception {
    ArrayList expectedContent = new ArrayList();
    Integer[] assignmentTypes = new Integer[]{ Assignment.TYPE_RESPONSE,
            Assignment.TYPE_RATING, Assignment.TYPE_RATING, Assignment.TYPE_RATING,
            Assignment.TYPE_RATING, Assignment.TYPE_RATING};
    internalTestAssignmentEmails(round2, assignmentTypes, expectedContent);
  }
  
  /**
   * Passes null as the current round; the test only requires a non-null email that validates
   * against an empty expectation list.
   */
  public void testFinalRatingsEmail() throws Exception {
    ArrayList expectedContent = new ArrayList();
    Integer[] assignmentTypes = new Integer[]{
      Assignment.TYPE_FINAL_RATING, Assignment.TYPE_FINAL_RATING, Assignment.TYPE_FINAL_RATING,
      Assignment.TYPE_FINAL_RATING, Assignment.TYPE_FINAL_RATING};
    internalTestAssignmentEmails(null, assignmentTypes, expectedContent);
  }

  private void internalTestAssignmentEmails(Round currentRnd, Integer[] assignmentTypes,
          ArrayList expectedContent) throws Exception{

    // For each user, builds one PostRoutedAssignment per entry in assignmentTypes, all tied to
    // round 1 whatever currentRnd is. It creates the email with the fourth argument false and
    // again with true, and both results must be non-null and pass validateEmail.
    for (int i = 0; i < usersList.size(); i++) {
      User user = (User)usersList.get(i);
      ArrayList assignments = new ArrayList();
      for (int j = 0; j < assignmentTypes.length; j++) {
        // Post ids follow the index j, so the first entry gets id 0 and title "post- 0 title".
        Post post = createPost(new Integer(j), round1.getId());
        if (assignmentTypes[j] == Assignment.TYPE_INITIAL_RESPONSE) {
          post = StartDueListener.createInitialPost(round1.getId());
        } else if (assignmentTypes[j] == Assignment.TYPE_RESPONSE) {
          // expectedContent is the caller's list and is appended on every user pass, so later
          // users are validated against the accumulated entries as well.
          expectedContent.add(post.getTitle());
          expectedContent.add(post.getBody());
        }
        PostRoutedAssignment assignment = new PostRoutedAssignment(post, user, assignmentTypes[j], round1.getId());
        assignments.add(assignment);
      } 
      
      AssignmentEmail email = AssignmentEmailCreator.create(assignments, rot, currentRnd, false, testDb);
      Assert.assertNotNull(email);
      H2OEmailTest.validateEmail(email, expectedContent);
      
      email = AssignmentEmailCreator.create(assignments, rot, currentRnd, true, testDb);
      Assert.assertNotNull(email);
      H2OEmailTest.validateEmail(email, expectedContent);
    }
  }

  /**
   * Builds the Post in memory only, with nothing written to testDb; title and body embed the id,
   * e.g. id 3 gives "post- 3 title" and "post- 3 body".
   */
  private Post createPost(Integer postId, Integer rndId) {
    Post post = new Post();
    Date now = new Date();
    post.setSubmittedDate(now);
    post.setId(postId);
    post.setRoundId(rndId);
    post.setTitle(new StringBuffer().append("post- ").append(postId).append(" title").toString());
    post.setBody(new StringBuffer().append("post- ").append(postId).append(" body").toString());
    return post;
  }
}
