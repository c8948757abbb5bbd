/*
 * Drives a manual rotisserie through start and several cranks, with two project members and
 * individually registered users. After each step it reads the shared GenericDeliverator to check
 * how many assignments were delivered. The deliverator is cleared after each check, so every count
 * covers only the latest step.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RotisserieRegistrar;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.ManualRotisserie;
import edu.harvard.law.cyber.h2o.testutil.ManualRotisserieException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

/**
 * Tests assignments when participants join before and after the rotisserie
 * starts, ensuring a participant joining after the start is given an
 * assignment of type RESPOND.
 */
public class RotisserieRegistrarTest extends ManualRotisserie
{
    public RotisserieRegistrarTest(String s) throws Exception
    {
        super(s);
    }

    public void testIndividualJoinBeforeAndAfterStart()
    throws ManualRotisserieException, WorkingDataException, OrbException, 
    SQLException
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        boolean isFinalRatings = true;
        boolean isExpelOnSkip = true;
        int numRounds = 3;
        // Sets up final ratings, three rounds, random routing and expel-on-skip. The deliverator
        // passed here is the one read after each start and crank.
        setupData(isFinalRatings, numRounds, deliverator, 
                Round.ROUTING_METHOD_RANDOM.intValue(), isExpelOnSkip);
//        Start joined project
        ArrayList projectUsers = generateUsers(2);
        // Two users join through the project.
        joinProject(projectUsers);
        
//        Join before start
        db.setAutoCommit(false);
        ArrayList indivUsers = registerIndividualParticipants(1);
        db.commit(); db.setAutoCommit(true);
        
        start();
        ArrayList assignments = deliverator.getAssignments();
        // Three participants exist at start: two project members and one individual, and three
        // assignments are delivered.
        Assert.assertEquals(3, assignments.size());
        deliverator.clearAssignments();
        
//        Join after start
        db.setAutoCommit(false);
        ArrayList lateIndivJoiners = registerIndividualParticipants(1);
        db.commit(); db.setAutoCommit(true);
				// Checked right after registration, before any crank, so the late joiner's
				// assignment comes from registration itself.
				Assert.assertEquals(true,
						isResponseAssignment((User) lateIndivJoiners.get(0)));
        
//        Assign-only round #1
        completeUserAssignments(User.getIds(projectUsers));
        // All four participants finish their round-one work.
        completeUserAssignments(User.getIds(indivUsers));
        completeUserAssignments(User.getIds(lateIndivJoiners));
        
        crank();
        assignments = deliverator.getAssignments();
        // Four deliveries, one more than at start, now that the late joiner takes part.
        Assert.assertEquals(4, assignments.size());
        deliverator.clearAssignments();
        
//        Assign-only round #2
        completeUserAssignments(User.getIds(projectUsers));
        // The late joiner's work is left undone in this round, and the next crank delivers 3
        // rather than 4.
        completeUserAssignments(User.getIds(indivUsers));
        
        crank();
        assignments = deliverator.getAssignments();
        Assert.assertEquals(3, assignments.size());
        deliverator.clearAssignments();
        
        completeUserAssignments(User.getIds(projectUsers));
        completeUserAssignments(User.getIds(indivUsers));
        
        crank();
        assignments = deliverator.getAssignments();
        // Another round with only the original three completing gives 3 again.
        Assert.assertEquals(3, assignments.size());
        deliverator.clearAssignments();
        
        // Final crank with no assertion on its deliveries.
        crank();
    }

    
    /**
     * generateUsers turns autocommit back on, so the caller's autocommit-off does not cover the
     * inserts. Each participant is then added and committed on its own, and autocommit is restored
     * to true on return. rotisserieId comes from the inherited fixture.
     */
    private ArrayList registerIndividualParticipants(int numUsers) 
    throws OrbException, SQLException, WorkingDataException
    {
        ArrayList rotisserieUsers = generateUsers(numUsers);

        Rotisserie rotisserie = RotisserieQuery.get(new Integer(rotisserieId), db);
        db.setAutoCommit(false);
        for (Iterator i = rotisserieUsers.iterator(); i.hasNext();) {
            User user = (User) i.next();
            RotisserieRegistrar.addParticipant(rotisserie, user, db);
            db.commit();
        }
        db.setAutoCommit(true);
        return rotisserieUsers;
    }

    
    /**
     * insertUsers returns the new user ids, and each one is loaded as a User in the same order.
     */
    private ArrayList generateUsers(int numUsers) throws WorkingDataException, 
    OrbException, SQLException
    {
        db.setAutoCommit(true);
        ArrayList users = new ArrayList();
        int[] u = workingData.insertUsers(numUsers);
        for (int i = 0; i < u.length; i++)
        {
            User user = UserQuery.get(new Integer(u[i]), db);
            users.add(user);
        }
        return users;
    }

}
