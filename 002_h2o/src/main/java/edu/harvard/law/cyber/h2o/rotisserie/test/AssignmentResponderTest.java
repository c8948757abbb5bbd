/*
 * Checks AssignmentResponder.completeAssignment against preloaded assignment cases, one in the
 * current round and one late. Each test loads the assignment, confirms that a different user is
 * refused, then submits as the owner and inspects the stored response post and the assignment's
 * submit date. The current-round test then resubmits to confirm the same post is edited and the
 * date moves; the late test confirms the resubmission is refused. Sessions come from getSession,
 * and the database connection comes from DBTestAdapter.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.ResponseAssignmentCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.AssignmentResponder;
import edu.harvard.law.cyber.h2o.rotisserie.ui.AssignmentCompleteException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AssignmentResponderTest extends TestCase{

    /**
     * Supplies the assignment ids and the two user ids (owner and other user) shared by both
     * tests; it is reloaded in setUp before each test.
     */
    private ResponseAssignmentCaseLoader cases;

    public AssignmentResponderTest(String s) {
        super(s);
    }

    /**
     * JUnit runs this before every test method, so each test reads its case data from a fresh
     * loader.
     */
    protected void setUp() throws Exception {
        cases = RotisserieCases.getResponseAssignmentCases();
    }

    /**
     * Builds a registered-user session from the user row with the given id, so completeAssignment
     * sees that user as the caller.
     */
    private UserSession getSession(Connection db, Integer userId)
    throws OrbException {
        return new RegisteredUserSession(UserQuery.get(userId, db));
    }

    /**
     * The adapter is given the name of the overload below that takes a Connection; the database
     * work happens there.
     */
    public void testCurrentRoundCase() throws Throwable {
        (new DBTestAdapter(this, "testCurrentRoundCase")).runTest();
    }

    /**
     * Walks one assignment through rejection, first submission and edit; each step depends on the
     * state the previous one left in the database.
     */
    public void testCurrentRoundCase(Connection db) throws Exception {
        ResponseAssignmentCaseLoader.AssignmentCase cse =
            cases.getCurrentRoundAssignment();

        UserSession session = getSession(db, cases.getCurrentUserId());
        UserSession otherUserSession = getSession(db, cases.getOtherUserId());
        Assignment assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Assert.assertTrue("Assignment has submit date too soon",
                          assignment.getSubmittedDate() == null);

        // The other user does not own this assignment, so the call must throw
        // PermissionDeniedException; reaching Assert.fail means the permission check let it
        // through.
        try {
            AssignmentResponder.completeAssignment(
                otherUserSession,
                assignment,
                "wrong response title 1",
                "wrong response body",
                db
            );
            Assert.fail("Wrong user succeeded at submitting assignment");
        } catch (PermissionDeniedException e) {
            // pass
        }

        // Re-read from the database so the check sees what the refused call stored, not the
        // in-memory copy loaded earlier.
        assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Assert.assertTrue("Assignment has submit date too soon",
                          assignment.getSubmittedDate() == null);

        // A response is found by the assignment's post, the submitting user and the round; none
        // may exist before the owner submits.
        Post post = PostQuery.findResponse(assignment.getPostId(),
                                           session.getUserId(),
                                           assignment.getRoundId(),
                                           db);
        Assert.assertTrue("assignment has response when it should not",
                          post == null);

        // The owner's first submission must create the response post and stamp the assignment's
        // submit date.
        AssignmentResponder.completeAssignment(
            session,
            assignment,
            "test response title 1",
            "test response body",
            db
        );

        post = PostQuery.findResponse(assignment.getPostId(),
                                      session.getUserId(),
                                      assignment.getRoundId(),
                                      db);

        Assert.assertTrue("response not submitted",
                          post != null);
        Assert.assertEquals("test response title 1", post.getTitle());
        Assert.assertEquals("test response body", post.getBody());

        // Reloaded because the submit date is written to the database by completeAssignment, and
        // the date kept here is compared after the edit.
        assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Date firstSubmitDate = assignment.getSubmittedDate();
        Assert.assertTrue("Assignment has no submit date after submission",
                          firstSubmitDate != null);

        // A second submission in the current round must be accepted as an edit rather than
        // refused.
        AssignmentResponder.completeAssignment(
            session,
            assignment,
            "edited response title 1",
            "edited response body",
            db
        );

        Post editedPost = PostQuery.findResponse(assignment.getPostId(),
                                                 session.getUserId(),
                                                 assignment.getRoundId(),
                                                 db);

        // The post ids must match, meaning the existing response was updated in place instead of a
        // second one being added.
        Assert.assertTrue("post was not edited",
                          post.getId().equals(editedPost.getId()));
        Assert.assertEquals("edited response title 1", editedPost.getTitle());
        Assert.assertEquals("edited response body", editedPost.getBody());

        assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        // The edit must store a new submit date, different from the one recorded after the first
        // submission.
        Assert.assertTrue("submit date not updated",
                          !firstSubmitDate.equals(assignment.getSubmittedDate()));
    }

    public void testLateCase() throws Throwable {
        (new DBTestAdapter(this, "testLateCase")).runTest();
    }

    /**
     * Same steps as the current-round test up to the first submission, but with the late
     * assignment, where a later edit must be refused.
     */
    public void testLateCase(Connection db) throws Exception {
        ResponseAssignmentCaseLoader.AssignmentCase cse =
            cases.getLateRoundAssignment();

        UserSession session = getSession(db, cases.getCurrentUserId());
        UserSession otherUserSession = getSession(db, cases.getOtherUserId());
        Assignment assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Assert.assertTrue("Assignment has submit date too soon",
                          assignment.getSubmittedDate() == null);

        try {
            AssignmentResponder.completeAssignment(
                otherUserSession,
                assignment,
                "wrong response title 1",
                "wrong response body",
                db
            );
            Assert.fail("Wrong user succeeded at submitting assignment");
        } catch (PermissionDeniedException e) {
            // pass
        }

        assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Assert.assertTrue("Assignment has submit date too soon",
                          assignment.getSubmittedDate() == null);

        Post post = PostQuery.findResponse(assignment.getPostId(),
                                           session.getUserId(),
                                           assignment.getRoundId(),
                                           db);
        Assert.assertTrue("assignment has response when it should not",
                          post == null);

        // A late assignment still accepts its first submission; only the follow-up edit is
        // rejected.
        AssignmentResponder.completeAssignment(
            session,
            assignment,
            "test response title 1",
            "test response body",
            db
        );

        post = PostQuery.findResponse(assignment.getPostId(),
                                      session.getUserId(),
                                      assignment.getRoundId(),
                                      db);

        Assert.assertTrue("response not submitted",
                          post != null);
        Assert.assertEquals("test response title 1", post.getTitle());
        Assert.assertEquals("test response body", post.getBody());

        assignment = AssignmentQuery.get(cse.getAssignmentId(), db);
        Date firstSubmitDate = assignment.getSubmittedDate();
        Assert.assertTrue("Assignment has no submit date after submission",
                          firstSubmitDate != null);

        // Resubmitting a late assignment must throw AssignmentCompleteException; reaching
        // Assert.fail means the edit went through.
        try {
            AssignmentResponder.completeAssignment(
                session,
                assignment,
                "edited response title 1",
                "edited response body",
                db
            );
            Assert.fail("edit of late response permitted");
        } catch (AssignmentCompleteException e) {
            // pass
        }
    }
}
