/*
 * Extends the SendDueBase fixture until the rotisserie's second round is complete, leaving the
 * state in which final ratings can be routed. Setup runs the send listener, reconfirms that
 * assignments are due under a one-hour deadline, and runs the assignment-due listener. It then
 * executes the second-round rate assignments, all inside one transaction. countRotisserieLeftovers
 * tallies the rotisserie's assignments by type and asserts the expected count of each type at
 * every checkpoint.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

public class FinalRatingRouteDueBase extends SendDueBase
{
    public FinalRatingRouteDueBase(String s)
    {
        super(s);
    }

    public EventTestBase.TestCrankEvent setupEventData() throws Exception
    {
        // The parent chain builds and commits the base rotisserie, topic and rounds.
        final EventTestBase.TestCrankEvent testEvent = super.setupEventData();

        DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {
                        //---------------------------------------
                        // upgrade to a send event
                        //---------------------------------------
                        SendDueListener sdl =
                            new SendDueListener(new StubDeliverator());
                        // The stub deliverator means only the listener's database side effects
                        // matter here.
                        sdl.dataEvent(testEvent, db);

                        // age the assignments
                        long deadline = EventTestBase.HOUR;
                        AssignmentDueDetector add =
                            new AssignmentDueDetector(deadline);
                        // Setup stops here if the aged assignments are not seen as due under the
                        // one-hour deadline.
                        assertTrue("assignments due not reconfirmed",
                                add.confirm(testEvent, db));

                        //---------------------------------------
                        // update to a assign due event
                        //---------------------------------------
                        AssignmentDueListener adl =
                            new AssignmentDueListener(new StubDeliverator(),0L);
                        adl.dataEvent(testEvent, db);

                        // Expects 5 respond and 20 rate assignments, with none of the
                        // initial-response or final-rate types yet.
                        countRotisserieLeftovers(5, 20, 0, 0, testEvent,db);

                        //--------------
                        // final ratings
                        //--------------
                        executeSomeAssignments(testEvent.getSecondRound(), 25, -1,
                                true, false, false, db);
                        // Executing 25 second-round assignments clears all 20 rate assignments,
                        // while the 5 respond assignments remain.
                        countRotisserieLeftovers(5, 0, 0, 0, testEvent,db);
                    }
                });
        return testEvent;
    }

    /**
     * Loads every assignment of the event's rotisserie and counts them by type. It asserts
     * responses, ratings, final ratings and initial responses in that order. For example, 5
     * assignments of type 1 and 20 of type 2 pass with (5, 20, 0, 0).
     */
    static void countRotisserieLeftovers(int expectedResponses,
            int expectedRatings, int expectedInitialResponses,
            int expectedFinalRatings, EventTestBase.TestCrankEvent testEvent,
            Connection db) throws OrbException
    {
        // The source is the rotisserie id that TestCrankEvent passed to its superclass.
        Integer rotId = (Integer)testEvent.getSource();
        AssignmentQueryBuilder aqb =
            new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(rotId);
        ArrayList leftovers = AssignmentQuery.getList(aqb, db);
        Iterator leftoverIter = leftovers.iterator();
        int responses = 0;
        int ratings = 0;
        int initialResponses = 0;
        int finalRatings = 0;
        while (leftoverIter.hasNext())
        {
            Assignment leftover = (Assignment)leftoverIter.next();
            int leftoverType = leftover.getType();
            // assignment types: 1 respond, 2 rate, 3 initial response, 4 final rate
            switch (leftoverType)
            {
            case 1:
                responses++;
                break;
            case 2:
                ratings++;
                break;
            case 3:
                initialResponses++;
                break;
            case 4:
                finalRatings++;
                break;
            default:
                // Any type outside 1 to 4 fails the test at once, before any count is checked.
                fail("incorrect leftover assignment type: " + leftoverType);
            }
        }
        assertEquals("incorrect number responses", expectedResponses, responses);
        assertEquals("incorrect number ratings", expectedRatings, ratings);
        assertEquals("incorrect number final ratings", expectedFinalRatings, finalRatings);
        assertEquals("incorrect number initial responses",
                expectedInitialResponses, initialResponses);
    }


}
