/*
 * Builds on the start-due fixture to reach a state where some assignments in the current round are
 * done and others are not. setupEventData first lets the inherited setup create the rotisserie
 * event. Then, in one transaction, it runs a StartDueListener with a stub deliverator and
 * completes three of the five current-round assignments. executeSomeAssignments is the helper that
 * subclasses reuse to complete ratings and responses. Each assignment is acted on through a
 * RegisteredUserSession built for its own user. getEventCurrentRnd reads the rotisserie id from
 * the event source and loads that rotisserie's current round.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.AssignmentResponder;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostRater;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.util.ChainedError;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.Assert;

public class AssignmentDueBase extends StartDueBase {
    /**
     * Number of current-round assignments completed during setup; with five assignments expected,
     * this leaves two open, the count that the due-alert and collect tests assert.
     */
    public static final int NUM_TO_EXECUTE = 3;
    /**
     * Sentinel for numToSubmit; being negative it cannot be a real count, and
     * executeSomeAssignments replaces it with the full list size.
     */
    public static final int LEAVE_ONE_RESPONSE = -1;

    AssignmentDueBase(String name) {
        super(name);
    }

    
    public TestCrankEvent setupEventData() throws Exception {
        TestCrankEvent testEvent = super.setupEventData();
        DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    // The start listener runs first so the current round has assignments to
                    // complete; its deliveries go to a stub.
                    StartDueListener startDueListener = new StartDueListener(new StubDeliverator());
                    startDueListener.dataEvent(testEvent, db);

                    // simulate "NUM_TO_EXECUTE" participants completing their assignment
                    Round currentRnd = getEventCurrentRnd(testEvent, db);
                    // Expects exactly 5 assignments in the round and completes the first 3 in list
                    // order, with ratings allowed, nothing deleted and final-rating mode off.
                    executeSomeAssignments(currentRnd, 5, NUM_TO_EXECUTE, true, false, false, db);
                }
            });
        return testEvent;
    }

    /**
     * A numToSubmit of LEAVE_ONE_RESPONSE goes through all assignments but leaves
     * the first response assignment uncompleted.
     */
    public void executeSomeAssignments
        (Round rnd, int expectedAssignments, int numToSubmit, 
         boolean allowRatings, boolean delete, boolean finalRatings, Connection db) 
        throws OrbException {

        // Final-rating mode selects every TYPE_FINAL_RATING assignment of the whole rotisserie, so
        // the round supplies only its rotisserie id; otherwise every assignment of the given round
        // is taken.
        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        if ( finalRatings ) {
            aqb.restrictRotisserieId(rnd.getRotisserieId());
            aqb.restrictType(Assignment.TYPE_FINAL_RATING);
        } else {
            aqb.restrictRoundId(rnd.getId());
        }
        ArrayList assignments = AssignmentQuery.getList(aqb, db);
        // The size check runs before anything is completed, so a wrong expectedAssignments fails
        // the test with no data changed.
        Assert.assertEquals("incorrect number assignments collected", 
                            expectedAssignments, assignments.size());
        
        // execute assignments until nearly completed -- get it all but one response
        boolean skippedOne = true;
        if ( numToSubmit == LEAVE_ONE_RESPONSE ) {
            // Example: with 5 assignments and LEAVE_ONE_RESPONSE, all 5 are walked; ratings are
            // still performed, and only the first TYPE_RESPONSE, plus any other non-rating
            // assignment before it, stays uncompleted.
            numToSubmit = assignments.size();
            skippedOne = false;
        }

        for( int i = 0 ; i < numToSubmit ; i++ ) {
            // Taking from the front walks the list in query order; a numToSubmit larger than the
            // list makes remove(0) throw IndexOutOfBoundsException.
            Assignment assignment = (Assignment) assignments.remove(0);
            UserSession userSession = getUserSessionForAssignment(assignment, db);
            Integer assignmentType = assignment.getType();
            Integer userId = assignment.getUserId();
            try {
                if ( Assignment.RATING_TYPES.contains(assignmentType) ) {
                    if ( allowRatings ) {
                        PostRater.performRating(db, userSession, assignment.getPostId(), 1);
                    } else {
                        // With ratings disallowed, a rating assignment fails the test unless its
                        // type also belongs to RESPONSE_TYPES.
                        Assert.assertTrue("got rating assignment, should have been deleted", 
                                          Assignment.RESPONSE_TYPES.contains(assignmentType));
                    }
                } else if ( skippedOne ) {
                    try {
                        // The generated message text carries the user id and the response text
                        // carries the assignment id.
                        AssignmentResponder.completeAssignment
                            (userSession, 
                             assignment, 
                             new StringBuffer().append("Respond assignment message for userid: ")
                             .append(userId).toString(), 
                             new StringBuffer().append("Response for assignmentid: ")
                             .append(assignment.getId()).toString(), 
                             db);
                    } catch ( Exception e ) {
                        // Any failure to complete is rethrown unchecked, so it ends the loop and
                        // the test instead of counting as a skip.
                        throw new ChainedError("unexpected complete assignment", e);
                    }
                    // Deletion happens only after a successful completion, and only for non-rating
                    // assignments.
                    if ( delete ) 
                        AssignmentQuery.delete(assignment, db);
                } else {
                    // Only a TYPE_RESPONSE flips the flag; after that, later responses are
                    // completed normally.
                    if ( assignmentType.equals(Assignment.TYPE_RESPONSE) ) {
                        skippedOne = true;
                    }
                }
            } catch ( AuthenticationRequiredException e ) {
                // The checked authentication failure is rewrapped as an H2OError so the method
                // declares only OrbException.
                throw new H2OError("need authentication", e);
            }
        }
    }

    /**
     * Builds the session the actions run under, so each rating or response is made as the
     * assignment's own user.
     */
    private UserSession getUserSessionForAssignment(Assignment assignment, Connection db)
        throws OrbException {
        Integer userId = assignment.getUserId();
        User user = UserQuery.get(userId, db);
        return new RegisteredUserSession(user);
    }

    public Round getEventCurrentRnd(TestCrankEvent testEvent, Connection db) 
        throws OrbException {
        // The event source carries the rotisserie id as an Integer; the current round is looked up
        // fresh so it reflects any round change already written.
        Integer rotId = (Integer)testEvent.getSource();
        Rotisserie rot = RotisserieQuery.get(rotId, db);
        return RoundQuery.get(rot.getCurrentRoundId(), db);
    }
}
