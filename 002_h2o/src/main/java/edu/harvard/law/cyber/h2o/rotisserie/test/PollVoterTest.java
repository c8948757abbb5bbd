/*
 * Runs PollVoter.processVote against rows it inserts into the test database: a rotisserie, a
 * round, a poll with three choices, one user and a poll assignment for that user. A
 * PollAssignmentsForm carries the selected choice and the assignment, round and rotisserie ids.
 * The test then re-reads each choice and expects exactly one vote on the selected one, and it
 * finishes by deleting the user and the rotisserie it created.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.rotisserie.app.PollVoter;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollAssignmentsForm;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;

import junit.framework.Assert;

public class PollVoterTest extends H2OTestCase {

    public PollVoterTest(String name) {
        super(name);
    }

    public void testProcessVote() throws Exception {
                        
        // Each insert returns the new row's id, which the later inserts and the form depend on, so
        // the order here matters.
        int rotisserieId = workingData.insertRotisserie();
        int roundId = workingData.insertRound(rotisserieId, 0);
        String [] choices = {"choice1", "choice2", "choice3"};
        int pollId = workingData.insertPoll(roundId);
        // The third argument is 0, 1 and 2 for the three choices; the form below selects the value
        // 1.
        int choice0Id = workingData.insertPollChoice(pollId, "choice0", 0);
        int choice1Id = workingData.insertPollChoice(pollId, "choice1", 1);
        int choice2Id = workingData.insertPollChoice(pollId, "choice2", 2);
            
        int [] users = workingData.insertUsers(1);
        User user = UserQuery.get(new Integer(users[0]), testDb);
                
        UserSession userSession = new RegisteredUserSession(user);
        // The assignment is of poll type and belongs to the only inserted user, whose session
        // casts the vote.
        int assignmentId = workingData.insertAssignment(
            rotisserieId, -1, roundId, Assignment.TYPE_POLL, users[0]
        );

        PollAssignmentsForm form = new PollAssignmentsForm();
        // A single selected value, 1; the assertions below expect only the choice inserted as
        // "choice1" with 1 as its last argument to gain a vote.
        form.setSelectedChoice(new Integer [] { new Integer(1) });
        form.setAssignmentId(new Integer(assignmentId));
        form.setRoundId(new Integer(roundId));
        form.setRotisserieId(new Integer(rotisserieId));

        // Votes as the session's user using the form's ids and selection, then the choices are
        // re-read from the database to see the stored counts.
        PollVoter.processVote(testDb, userSession, form);

        PollChoice choice0 = PollChoiceQuery.get(new Integer(choice0Id), testDb);
        Assert.assertEquals(choice0.getVotes().intValue(), 0);

        PollChoice choice1 = PollChoiceQuery.get(new Integer(choice1Id), testDb);
        Assert.assertEquals(choice1.getVotes().intValue(), 1);

        PollChoice choice2 = PollChoiceQuery.get(new Integer(choice2Id), testDb);
        Assert.assertEquals(choice2.getVotes().intValue(), 0);

        // Removes the rows this test inserted; the user and the rotisserie are deleted by id.
        UserQuery.deleteById(new Integer(users[0]), testDb);
        RotisserieQuery.deleteById(new Integer(rotisserieId), testDb);
    }
}
