/*
 * Runs RouteDueListener.routeRotisserie against a throwaway rotisserie in the test database and
 * checks which assignments routing creates for different sets of posters. Each test builds a
 * TempRotisserieInstance with three rounds, round 1 marked current, and ten users in one project.
 * It then inserts round-0 posts, and in some tests a poll on round 1 or a second recipient
 * project, before routing. Afterwards it reloads round 1 to confirm its routed flag is set, and
 * queries assignments by rotisserie and type, counting both rows and distinct user ids. Each test
 * ends with cleanUp, which deletes the users and project the instance created.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

public class RouteDueListenerOnlyTest extends H2OTestCase
{
    public RouteDueListenerOnlyTest(String name)
    {
        super(name);
    }

    public void testAllUsersRespond()
        throws Exception
    {
        // A fresh listener is wired to a GenericDeliverator in every test; the assertions only
        // inspect database rows, never what the deliverator received.
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        // Arguments are: ratings enabled, three rounds, current round index 1, and ten users.
        // Posts go into round 0 while the routed flag is read from round 1.
        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();
        // Each of the ten users posts exactly once in round 0.
        for(int i=0; i<usersId.length; i++)
            workingData.insertPost(roundsId[0], 0, -1, usersId[i]);

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        // Round 1 must start unrouted, so the later true check proves routeRotisserie is what set
        // the flag.
        Assert.assertTrue(!round.getRouted().booleanValue() );

        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RESPONSE);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // Ten rows together with ten distinct user ids (checked below) mean every user got exactly
        // one response assignment.
        Assert.assertEquals(assignments.size(), 10);
        // The map serves as a set of user ids; its values are never read, so only the key count
        // matters.
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 10);

        aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RATING);
        assignments = AssignmentQuery.getList(aqb, testDb);
        // Rating assignments may exceed ten, but the distinct-user check below requires every one
        // of the ten users to receive at least one.
        Assert.assertTrue(assignments.size() >= 10);
        usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 10);

        rotInstance.cleanUp();
    }

    public void testNoUsersResponds()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        rotInstance.getUserIds();

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(!round.getRouted().booleanValue() );

        // With no posts at all, routing must still mark round 1 as routed.
        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        // No type restriction here, so a count of zero means routing created no assignment of any
        // type.
        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        Assert.assertEquals(assignments.size(), 0);

        rotInstance.cleanUp();
    }

    public void testOneUserResponds()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();
        // Only the user at index 5 posts; the other nine post nothing.
        workingData.insertPost(roundsId[0], 0, -1, usersId[5]);

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(!round.getRouted().booleanValue() );

        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RESPONSE);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // Nine rows for nine distinct users, and the poster excluded: one response assignment for
        // every user except the one who posted.
        Assert.assertEquals(assignments.size(), 9);
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 9);
        Assert.assertTrue( !usersMap.keySet().contains(new Integer(usersId[5])) );

        aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RATING);
        assignments = AssignmentQuery.getList(aqb, testDb);
        // Only requires that at least one rating assignment exists; no per-user spread is checked
        // in this case.
        Assert.assertTrue(assignments.size() > 0);

        rotInstance.cleanUp();
    }

    public void testHalfUsersRespond()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();

        // Holds the ids returned by insertPost so the test can later confirm each of these posts
        // was handed out.
        ArrayList postIdList = new ArrayList();
        for(int i=0; i<usersId.length; i++)
        {
            // Even indices 0, 2, 4, 6 and 8 give five posts from five different users.
            if(i%2 == 0)
                postIdList.add( new Integer(workingData.insertPost( roundsId[0], 0, -1, usersId[i])) );
        }

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(!round.getRouted().booleanValue() );

        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RESPONSE);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // All ten users, including the five who did not post, still each receive one response
        // assignment.
        Assert.assertEquals(assignments.size(), 10);
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 10);
        // Each post id seen in an assignment is removed from the list; an empty list afterwards
        // proves all five posts were assigned at least once. postId is an Integer, so remove
        // deletes by value rather than by index.
        for(int i=0; i<assignments.size(); i++)
        {
            Integer postId = ((Assignment)assignments.get(i)).getPostId();
            if( postIdList.contains(postId) )
                postIdList.remove(postId);
        }
        Assert.assertEquals(postIdList.size(), 0);
        aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RATING);
        assignments = AssignmentQuery.getList(aqb, testDb);
        // More than five rating assignments, and the check below requires them to reach all ten
        // users.
        Assert.assertTrue(assignments.size() > 5);
        usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));

        Assert.assertEquals(usersMap.keySet().size(), 10);

        rotInstance.cleanUp();
    }

    public void testMultipleProjects()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();
        for(int i=0; i<usersId.length; i++)
            workingData.insertPost(roundsId[0], 0, -1, usersId[i]);

        // A second project is made a recipient of rounds 0 and 1 and gets nine users of its own,
        // who all post in round 0.
        int joinProjectId = workingData.insertProject();
        workingData.insertRoundRecipient(roundsId[0], joinProjectId);
        workingData.insertRoundRecipient(roundsId[1], joinProjectId);
        int[] joinUsersId = workingData.insertUsers(9, joinProjectId);
        //add one user from the other project.
        workingData.insertProjectParticipant(joinProjectId, usersId[5]);
        for(int i=0; i<joinUsersId.length; i++)
            workingData.insertPost(roundsId[0], 0, -1, joinUsersId[i]);

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(!round.getRouted().booleanValue() );

        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RESPONSE);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // 10 + 9 = 19 posters yield 19 response assignments over 19 distinct users. The user at
        // index 5 is in both projects but still counts once, so it gets a single response
        // assignment.
        Assert.assertEquals(assignments.size(), 19);
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 19);

        aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_RATING);
        assignments = AssignmentQuery.getList(aqb, testDb);
        // At least 19 rating assignments, spread so that all 19 users receive one.
        Assert.assertTrue(assignments.size() >= 19);
        usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 19);

        rotInstance.cleanUp();
        // The join users and project are not owned by rotInstance, so the test deletes them itself
        // after cleanUp.
        for(int i=0; i<joinUsersId.length; i++)
            UserQuery.deleteById( new Integer(joinUsersId[i]), testDb);
        ProjectQuery.deleteById( new Integer(joinProjectId), testDb );
    }

    public void testAllUsersRespondWithPoll()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();
        for(int i=0; i<usersId.length; i++)
            workingData.insertPost(roundsId[0], 0, -1, usersId[i]);

        //insert a poll.
        int pollId = workingData.insertPoll(roundsId[1]);
        // Three choices with orders 0, 1 and 2 are attached to the poll on round 1.
        workingData.insertPollChoice(pollId, "choice0", 0);
        workingData.insertPollChoice(pollId, "choice1", 1);
        workingData.insertPollChoice(pollId, "choice2", 2);

        // Unlike the non-poll tests, there is no check that round 1 was unrouted before this call.
        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_POLL);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // With a poll on round 1, each of the ten users receives one poll assignment.
        Assert.assertEquals(assignments.size(), 10);
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 10);

        rotInstance.cleanUp();
    }

    public void testOneUserRespondsWithPoll()
        throws Exception
    {
        GenericDeliverator deliverator = new GenericDeliverator();
        RouteDueListener listener = new RouteDueListener(deliverator);

        TempRotisserieInstance rotInstance = new TempRotisserieInstance(workingData, true, 3, 1, 10);
        int rotisserieId = rotInstance.getRotisserieId();
        int[] roundsId = rotInstance.getRoundIds();
        int[] usersId = rotInstance.getUserIds();
        workingData.insertPost(roundsId[0], 0, -1, usersId[5]);

        //insert a poll.
        int pollId = workingData.insertPoll(roundsId[1]);
        workingData.insertPollChoice(pollId, "choice0", 0);
        workingData.insertPollChoice(pollId, "choice1", 1);
        workingData.insertPollChoice(pollId, "choice2", 2);

        listener.routeRotisserie( new Integer(rotisserieId), testDb);

        Round round = RoundQuery.get( new Integer(roundsId[1]), testDb);
        Assert.assertTrue(round.getRouted().booleanValue() );

        AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
        aqb.restrictRotisserieId(new Integer(rotisserieId) );
        aqb.restrictType(Assignment.TYPE_POLL);
        ArrayList assignments = AssignmentQuery.getList(aqb, testDb);
        // The poster is left out of poll assignments just as it is left out of response
        // assignments: nine rows for nine distinct users, none of them user 5.
        Assert.assertEquals(assignments.size(), 9);
        HashMap usersMap = new HashMap();
        for(int i=0; i<assignments.size(); i++)
            usersMap.put( ((Assignment)assignments.get(i)).getUserId(), new Integer(1));
        Assert.assertEquals(usersMap.keySet().size(), 9);
        Assert.assertTrue( !usersMap.keySet().contains(new Integer(usersId[5])) );

        rotInstance.cleanUp();
    }

    /**
     * Builds a project, topic, rotisserie, rounds and users through the shared
     * WorkingDataGenerator and keeps their ids so that tests can add data and cleanUp can remove
     * it.
     */
    private static class TempRotisserieInstance
    {
        /**
         * Kept so cleanUp can reach the generator's connection after construction.
         */
        private WorkingDataGenerator workingData;

        private int projectId;
        private int topicId;
        private int rotisserieId;
        private int[] roundIds;
        private int[] userIds;

        /**
         * Inserts in dependency order: project, then topic in that project, then rotisserie on
         * that topic, then rounds in that rotisserie. Users are inserted last, into the same
         * project.
         */
        TempRotisserieInstance(WorkingDataGenerator workingData, boolean ratingsEnabled, int roundCount, int currentRound, int userCount)
            throws Exception
        {
            this.workingData = workingData;

            projectId = workingData.insertProject();
            topicId = workingData.insertTopic(projectId);
            // The rotisserie gets a past start date; ratingsEnabled is passed through unchanged.
            rotisserieId = workingData.insertRotisserie(pastDate(), null, topicId, ratingsEnabled, false, false);
            // Array index i is also the sequence number passed to insertRound for that round.
            roundIds = new int[roundCount];
            for(int i=0; i<roundCount; i++)
            {
                // Rounds after currentRound get a future date with both flags true. The current
                // round gets a future date with flags false and is stored as the rotisserie's
                // current round. Earlier rounds get a past date with flags false. With three
                // rounds and currentRound 1: round 0 past, round 1 current, round 2 future.
                if(currentRound < i)
                    roundIds[i] = workingData.insertRound(rotisserieId, i, futureDate(), true, true);
                else if(currentRound == i)
                {
                    roundIds[i] = workingData.insertRound(rotisserieId, i, futureDate(), false, false);
                    workingData.updateRotisserieCurrentRound(rotisserieId, roundIds[i]);
                }
                else
                    roundIds[i] = workingData.insertRound(rotisserieId, i, pastDate(), false, false);
            }
            userIds = workingData.insertUsers(userCount, projectId);
        }

        public int getProjectId() { return projectId; }
        public int getTopicId() { return topicId; }
        public int getRotisserieId() { return rotisserieId; }
        /**
         * Returns the internal array itself, so a caller's writes to it change what cleanUp and
         * later getters see.
         */
        public int[] getRoundIds() { return roundIds; }
        public int[] getUserIds() { return userIds; }

        /**
         * Deletes each user before the project they were created in. Nothing added by a test
         * outside this instance, such as a second project, is removed here.
         */
        public void cleanUp()
            throws Exception
        {
            for(int i=0; i<userIds.length; i++)
                UserQuery.deleteById( new Integer(userIds[i]), workingData.exposeConnection() );
            ProjectQuery.deleteById( new Integer(projectId), workingData.exposeConnection() );
        }
    }

}
