/*
 * Records a user's poll vote for a round. The user's poll assignment for that round gates the
 * vote. Each distinct selected choice order is matched to a choice of the round's poll, and the
 * user is added as a supporter of that choice. The assignment is then deleted.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollAssignmentsForm;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

public class PollVoter {

    public static void processVote( Connection db, UserSession user, PollAssignmentsForm form )
        throws OrbException, AuthenticationRequiredException
    {
        Poll poll = null;
        poll = PollQuery.getByRound( form.getRoundId(), db );

        // A vote is only recorded against an open poll assignment
        Assignment assignment = AssignmentQuery.findPollAssignment( user.getUserId(), form.getRoundId(), db );
        // Without an assignment, nothing is recorded and no exception is raised.
        if( assignment == null ){
          return;
        }

        Integer[] choiceOrders = form.getSelectedChoice();
        Set<Integer> recordedOrders = new HashSet<Integer>();
        for( int i=0; i < choiceOrders.length; i++ ){
            // Duplicate orders are skipped: a selection of {2, 2, 3} adds the user to choices 2
            // and 3 once each, because the set's add returns false for the repeated 2.
            if( !recordedOrders.add( choiceOrders[i] ) ){
                continue;
            }
            // Choices are found by their order within this poll, not by their id.
            PollChoice pollChoice = PollChoiceQuery.getByChoiceOrder( poll.getId(), choiceOrders[i], db );
            PollChoiceQuery.addSupportingUser( pollChoice.getId(), user.getUserId(), db );
        }
        
        // Remove the poll assignment now that the vote has been cast
        AssignmentQuery.delete( assignment, db );
    }

}
