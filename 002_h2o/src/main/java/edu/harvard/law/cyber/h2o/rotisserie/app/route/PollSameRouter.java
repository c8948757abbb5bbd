package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PollSameRouter
extends PollRouter
{
  //
  //  Algorithm
  //
  //  pick an assignee (given)
  //    that person assigned to someone who voted
  //    that theirs before
  //    from pool of readers who supported same position
  //    random selection
  //
  //  if more assignees
  //    pick an assignee (given)
  //      that person assigned to someone who voted
  //      for same position but who was not picked before
  //      random selection
  //      continue until assigned all in this set of voters
  //
  //  then hand off remaining inactive users to the random router
  //
  //


  public PollSameRouter(ArrayList posts, ArrayList users, Integer rndId, Connection db)
  throws OrbException
  {
    super(posts, users, rndId, db);
  }


  /**
   * Closes each choice's supporters into a ring, in choiceList order. A user placed in one ring is
   * removed from all later choices, so each user is in at most one ring.
   */
  protected void routeAssignments(ArrayList choiceList)
  throws OrbException
  {
    //
    //  Build hashmaps for choiceId->userArray and user->pollArray
    //
    HashMap needAssignmentsMap = new HashMap();
    HashMap userMap = new HashMap();
    buildMaps(choiceList, needAssignmentsMap, userMap);


    //
    //  Try one-one assignements for each choice
    //
    ArrayList inactiveUsers = (ArrayList)users.clone();
    Iterator iter = choiceList.iterator();
    while(iter.hasNext())
    {
      // Get info for this choice
      PollChoice choice = (PollChoice)iter.next();
      if(! needAssignmentsMap.containsKey(choice.getId()))
        continue;

      // Assign posts in a ring
      ArrayList choiceUsers = (ArrayList)((ArrayList)needAssignmentsMap.get(choice.getId())).clone();
      // A single supporter cannot form a ring without reviewing their own post, so that user goes
      // to the random router.
      if(choiceUsers.size() > 1)
      {
        Iterator userIter = choiceUsers.iterator();

        // Pop first user
        User lastUser = (User)userIter.next();
        User firstUser = lastUser;
        while(userIter.hasNext())
        {
          User user = (User)userIter.next();
          // Each user gets the previous user's post. E.g. with A, B, C: B gets A's, C gets B's,
          // and then A gets C's.
          routedAssignments.add(createAssignment(getPost(lastUser), user));
          lastUser = user;
          removeUser(user, needAssignmentsMap);
          Iterator inactiveIter = inactiveUsers.iterator();
          while(inactiveIter.hasNext())
          {
            User inactiveUser = (User)inactiveIter.next();
            if(user.getId().equals(inactiveUser.getId()))
              inactiveIter.remove();
          }
        }

        // Assign the first user to the last user
        routedAssignments.add(createAssignment(getPost(lastUser), firstUser));
        // The first user is not removed inside the loop, so it is removed here once the ring is
        // closed.
        removeUser(firstUser, needAssignmentsMap);
        Iterator inactiveIter = inactiveUsers.iterator();
        while(inactiveIter.hasNext())
        {
          User inactiveUser = (User)inactiveIter.next();
          if(firstUser.getId().equals(inactiveUser.getId()))
            inactiveIter.remove();
        }
      }
    }

    // Hand off leftover users to default router
    ResponseRandomRouter router = new ResponseRandomRouter(posts, inactiveUsers, rndId);
    // Covers non-voters, voters without a post, and sole supporters of a choice.
    routedAssignments.addAll(router.getAssignments());
  }


}
