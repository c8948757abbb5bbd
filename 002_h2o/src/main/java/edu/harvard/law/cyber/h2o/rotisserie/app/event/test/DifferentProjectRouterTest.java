/*
 * Exercises the different-project routing method end to end on a manually driven rotisserie. Two
 * groups of ten users are created: one joins through joinProject, the other is inserted into a
 * second project, which is then invited. After start, the twenty users receive their assignments,
 * and both groups complete them. crank then routes the next round. The test checks that every
 * user's response assignment points at a post written by someone in the other group.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentRoundEmail;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.testutil.ManualRotisserie;
import edu.harvard.law.cyber.h2o.testutil.ManualRotisserieException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

public class DifferentProjectRouterTest extends ManualRotisserie {


    public DifferentProjectRouterTest(String name) throws Exception {
        super(name);
    }

    
    public void testDifferentProjectRouting() throws ManualRotisserieException, 
    WorkingDataException, OrbException, SQLException {
        GenericDeliverator deliverator = new GenericDeliverator();
            
        boolean isFinalRatings = true;
        boolean isExpelOnSkip = true;
        int numRounds = 2;
        int numParticipantsPerProject = 10;
        // Setup options: final ratings on, two rounds, expel on skip, routing by
        // Round.ROUTING_METHOD_DIFFERENT_PROJECT, with deliveries recorded by the
        // GenericDeliverator.
        setupData(isFinalRatings, numRounds, deliverator, 
                  Round.ROUTING_METHOD_DIFFERENT_PROJECT.intValue(),
                  isExpelOnSkip);

        //generate project users
        ArrayList projectUsers = generateUsers(numParticipantsPerProject);
        ArrayList projectUserIds = User.getIds(projectUsers);
        joinProject(projectUsers);
        //generate invited users
        int projectId = workingData.insertProject();
        int[] userIds = workingData.insertUsers(numParticipantsPerProject);
        ArrayList invitedUserIds = new ArrayList();
        // Each inserted user is recorded for the later group check and added as a participant of
        // the second project, before that project is invited.
        for ( int i = 0 ; i < userIds.length ; i++ ) {
            invitedUserIds.add(new Integer(userIds[i]));
            workingData.insertProjectParticipant(projectId, userIds[i]);
        }
        //invite the invited users
        inviteProject(new Integer(projectId), db);
        
        //launch rotisserie
        start();

        //verify all project users and invited users got assignments
        ArrayList assignments = deliverator.getAssignments();
        // Expects ten deliveries from each group; clearing afterwards makes the post-crank count
        // start from zero.
        Assert.assertEquals(numParticipantsPerProject * 2, assignments.size());
        deliverator.clearAssignments();
        
        //complete the assignments of the project users and the invited users
        completeUserAssignments(projectUserIds);
        completeUserAssignments(invitedUserIds);
        //advance the rotisserie and verify each response is routed to a post
        //from the other group
        crank();
        assignments = deliverator.getAssignments();
        Assert.assertEquals(numParticipantsPerProject*2, assignments.size());

        Iterator i = assignments.iterator();
        while ( i.hasNext() ) {
            // Each delivered item is an AssignmentRoundEmail, and its first TYPE_RESPONSE
            // assignment is the one checked; every email is expected to hold one, since a stays
            // null otherwise and getPost then throws.
            AssignmentRoundEmail email = (AssignmentRoundEmail) i.next();
            ArrayList emailAssignments = email.getAssignments();
            PostRoutedAssignment a = null;
            Iterator j = emailAssignments.iterator();
            while ( j.hasNext() ) {
                PostRoutedAssignment assignment = (PostRoutedAssignment) j.next();
                if ( Assignment.TYPE_RESPONSE.equals(assignment.getType()) ) {
                    a = assignment;
                    break;
                }
            }
            Post p = a.getPost();
            Integer userId = a.getUser().getId();
            // A user in neither group is not checked; each user in one group must have been routed
            // a post whose author is in the other group.
            if ( projectUserIds.contains(userId )) {
                Assert.assertTrue(invitedUserIds.contains(p.getUserId()));
            }
            if ( invitedUserIds.contains(userId)) {
                Assert.assertTrue(projectUserIds.contains(p.getUserId()));
            }
        }
        deliverator.clearAssignments();
    }

    /**
     * Insert the specified number of users.
     */
    private ArrayList generateUsers(int numUsers) throws OrbException, SQLException, 
        WorkingDataException {
        ArrayList users = new ArrayList();
        //commit user inserts
        db.setAutoCommit(true);
        int u[] = workingData.insertUsers(numUsers);
        for ( int i = 0 ; i < u.length ; i++ ) {
            // Each inserted id is reloaded as a full User object, which the caller needs for
            // User.getIds and joinProject.
            User user = UserQuery.get(new Integer(u[i]), db);
            users.add(user);
        }
        db.setAutoCommit(false);
        return users;
    }
    

}
