/*
 * Generates Assignment rows for the base CRUD tests, filling the post, round and user foreign keys
 * from three static counters that cycle through the id ranges of the generated working data. The
 * counters are shared by every caller in the JVM and are never reset, so successive inserts get
 * successive keys.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.SQLException;

public class AssignmentTest extends BaseAssignmentTest
{
    public AssignmentTest(String name) {
        super(name);
    }
    
    //
    // Handle keys
    //
    private static int postId = 0;
    private static int roundId = 0;
    private static int userId = 0;
    
    /**
     * Yields ids 1 through NUM_POSTS in turn: with NUM_POSTS of 5 the calls give 1, 2, 3, 4, 5, 1;
     * getNextRoundId cycles through NUM_ROUNDS the same way.
     */
    private static int getNextPostId() { return 1 + postId++ % WorkingDataGenerator.NUM_POSTS; }
    /**
     * Shifted by half of NUM_USERS, so with NUM_USERS of 10 the first calls give 6, 7, 8, 9, 10,
     * then wrap to 1.
     */
    private static int getNextUserId() { return 1 + (userId++ + WorkingDataGenerator.NUM_USERS / 2) % WorkingDataGenerator.NUM_USERS; }
    private static int getNextRoundId() { return 1 + roundId++ % WorkingDataGenerator.NUM_ROUNDS; }

    //
    // Generate values for inserts and updates
    //

    public static void setAssignmentInsertValues (Assignment obj) {
        setBaseAssignmentInsertValues(obj);
        obj.setPostId( new Integer(getNextPostId()) );
        obj.setRoundId( new Integer(getNextRoundId()) );
        obj.setUserId( new Integer(getNextUserId()) );
        /* Fill in non-base fields here */
    }

    public static void setAssignmentUpdateValues (Assignment obj) {
        setBaseAssignmentUpdateValues (obj);
        /* Fill in non-base fields here */
    }

    public static Assignment insertAssignment (Connection db)
            throws OrbException
    {
        try {
            Assignment obj = new Assignment();
            setAssignmentInsertValues (obj);
            AssignmentQuery.insert (obj, db);
            db.commit();
            return obj;
        } catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }
}
