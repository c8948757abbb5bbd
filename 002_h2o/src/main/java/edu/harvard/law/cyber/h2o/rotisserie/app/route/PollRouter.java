package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/*
  Base class for our custom Assignment Routers.  Has some shared functionality
  to be used by its subclasses.  For example, when a subclass Router should
  instantiate a default Router as a fall back plan.

  Subclasses should implement routeAssignments().
*/
public abstract class PollRouter
implements AssignmentRouter
{
  protected ArrayList routedAssignments;
  protected ArrayList posts;
  /**
   * Maps author id to that author's post.
   */
  protected HashMap postMap;
  protected ArrayList users;
  protected Integer rndId;
  protected Connection db;


  /**
   * All routing happens in the constructor, and getAssignments only returns the result. The lists
   * are copied shallowly, so later changes to the caller's lists do not affect routing.
   */
  public PollRouter (
    ArrayList posts,
    ArrayList users,
    Integer rndId,
    Connection db)
  throws OrbException
  {
    this.posts = (ArrayList)posts.clone();
    this.users = (ArrayList)users.clone();
    this.rndId = rndId;
    this.db = db;

    // Build a map for faster lookup
    postMap = new HashMap();
    Iterator iter = this.posts.iterator();
    while(iter.hasNext())
    {
      Post post = (Post)iter.next();
      // One post per author: if an author has more than one, the later one in the list wins.
      postMap.put(post.getUserId(), post);
    }

    routedAssignments = new ArrayList();
    // Empty posts or users leave the result empty without querying the database.
    if (posts.isEmpty () || users.isEmpty ())
    {
      return;
    }

    // Routing follows the poll of the previous round. No previous round or no poll means plain
    // random routing.
    Round previousRound = RoundQuery.getPreviousRound(rndId, db);
    Poll poll = null;
    if(previousRound != null)
      poll = PollQuery.getByRound(previousRound.getId(), db);

    // If no poll, fall back to response router
    if(poll == null)
    {
      ResponseRandomRouter router = new ResponseRandomRouter(posts, users, rndId);
      routedAssignments = router.getAssignments();
    }

    // Run normal algo
    else
    {
      ArrayList choiceList = PollChoiceQuery.choicesFor(poll.getId(), db);
      // Subclasses add to routedAssignments, which is an empty list at this point.
      routeAssignments(choiceList);
    }
  }


  abstract protected void routeAssignments(ArrayList choiceList)
  throws OrbException;


  public ArrayList getAssignments ()
  {
    return routedAssignments;
  }


  protected PostRoutedAssignment createAssignment(Post post, User user)
  {
    return new PostRoutedAssignment(
      post,
      user,
      Assignment.TYPE_RESPONSE,
      rndId);
  }


  /**
   * Fills choiceMap with choiceId -> supporting users who are in this router's users and have a
   * post, and userMap with userId -> the choices that user supported. Choices without such users
   * are not put in choiceMap, so a missing key means no candidates. A user who backed several
   * choices appears in several lists.
   */
  protected void buildMaps(
    ArrayList choiceList,
    HashMap choiceMap,
    HashMap userMap)
  throws OrbException
  {
    //
    //  Build hashmaps for choiceId->users and second for user->choices
    //
    Iterator iter = choiceList.iterator();
    while(iter.hasNext())
    {
      // Get the users for this choice
      PollChoice choice = (PollChoice)iter.next();
      ArrayList uList = new ArrayList();
      ArrayList supportingUsers = PollChoiceQuery.getSupportingUsers(choice, db);

      // Check they actually have posts
      Iterator userIter = supportingUsers.iterator();
      while(userIter.hasNext())
      {
        Integer userId = (Integer)userIter.next();
        User user = null;
        if((user = getUser(userId)) != null)
        {
          if(getPost(user) != null)
          {
            // Build user -> choices
            ArrayList cList = null;
            if(! userMap.containsKey(user.getId()))
            {
              cList = new ArrayList(5);
              userMap.put(user.getId(), cList);
            }
            else
            {
              cList = (ArrayList)userMap.get(user.getId());
            }
            cList.add(choice);

            // Track users we have included
            uList.add(user);
          }
        }
      }

      if(uList.size() > 0)
        choiceMap.put(choice.getId(), uList);
    }

    // Shuffle choiceMap items
    Iterator iter1 = choiceMap.keySet().iterator();
    while(iter1.hasNext())
    {
      Integer key = (Integer)iter1.next();
      // Shuffling here makes taking index 0 in subclasses a random pick.
      Collections.shuffle((ArrayList)choiceMap.get(key));
    }

    // Shuffle userMap items
    Iterator iter2 = userMap.keySet().iterator();
    while(iter2.hasNext())
    {
      Integer key = (Integer)iter2.next();
      Collections.shuffle((ArrayList)userMap.get(key));
    }
  }


  /**
   *  Helper to remove a user from the maps
   *
   */
  protected void removeUser(User user, HashMap choiceMap)
  {
    // Build a list of keys to remove from the map
    // since they became 0 length as a result of removing the user
    ArrayList emptyChoices = new ArrayList();

    // Keys are collected and removed after the loop, because removing from the map while iterating
    // its key set would throw ConcurrentModificationException.
    Iterator iter = choiceMap.keySet().iterator();
    while(iter.hasNext())
    {
      Integer choiceId = (Integer)iter.next();
      ArrayList users = (ArrayList)choiceMap.get(choiceId);

      // Remove user
      Iterator usersIter = users.iterator();
      while(usersIter.hasNext())
      {
        User checkUser = (User)usersIter.next();
        // Matches by id, not by object identity.
        if(checkUser.getId().equals(user.getId()))
          usersIter.remove();
      }

      if(users.size() < 1)
      {
        emptyChoices.add(choiceId);
      }
    }

    // Remove any empty lists from map
    Iterator iter1 = emptyChoices.iterator();
    while(iter1.hasNext())
    {
      Integer choiceId = (Integer)iter1.next();
      choiceMap.remove(choiceId);
    }
  }


  /**
   * Null when the user has no post this round.
   */
  protected Post getPost(User user)
  {
    if(postMap.containsKey(user.getId()))
    {
      return (Post)postMap.get(user.getId());
    }
    return null;
  }


  protected User getUser(Integer userId)
  {
    Iterator iter = users.iterator();
    while(iter.hasNext())
    {
      User user = (User)iter.next();
      if(user.getId().equals(userId))
      {
        return user;
      }
    }
    return null;
  }


  /**
   *  Copies the map with a shallow copy of each user list
   */
  protected HashMap deepClone(HashMap originalMap)
  {
    // Each list is copied, so removing users from the clone leaves the original lists intact. The
    // User objects are shared.
    HashMap clone = new HashMap();
    Iterator iter = originalMap.keySet().iterator();
    while(iter.hasNext())
    {
      Integer choiceId = (Integer)iter.next();
      ArrayList userList = (ArrayList)originalMap.get(choiceId);
      clone.put(choiceId, userList.clone());
    }
    return clone;
  }

}
