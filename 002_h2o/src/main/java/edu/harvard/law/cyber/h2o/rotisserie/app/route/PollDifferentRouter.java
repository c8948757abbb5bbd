package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Routes each voter from the previous round's poll to a post, preferring an author who backed a
 * different choice. Users left without an assignment go to ResponseRandomRouter.
 */
public class PollDifferentRouter
extends PollRouter
{

  public PollDifferentRouter(ArrayList posts, ArrayList users, Integer rndId, Connection db)
  throws OrbException
  {
    super(posts, users, rndId, db);
  }


  protected void routeAssignments(ArrayList choiceList)
  throws OrbException
  {
    // Build maps we need
    HashMap needAssignmentsMap = new HashMap();
    HashMap userMap = new HashMap();
    buildMaps(choiceList, needAssignmentsMap, userMap);

    // Build map of unused posts
    HashMap availablePostsMap = deepClone(needAssignmentsMap);
    // This copy is never shrunk, so the last two fallbacks may hand out a post that was already
    // assigned.
    HashMap oddManOutMap = deepClone(availablePostsMap);

    // Copy of all users that we remove the assignees from
    ArrayList inactiveUsers = (ArrayList)users.clone();


    //
    //  Begin assigning
    //
    while(needAssignmentsMap.size() > 0)
    {
      // Choose best assignee
      User assignee = chooseAssignee(needAssignmentsMap, availablePostsMap);
      // Never null: the assignee came from needAssignmentsMap, and buildMaps puts every such user
      // in userMap too.
      ArrayList userChoiceList = (ArrayList)userMap.get(assignee.getId());

      // Find choices we don't support
      ArrayList userNoChoiceList = (ArrayList)choiceList.clone();
      userNoChoiceList.removeAll(userChoiceList);
      // Arrays.sort in assignUser is stable, so this shuffle decides the order among choices with
      // equal post counts.
      Collections.shuffle(userNoChoiceList);

      // Try to find post in non-supported choices
      User postUser = assignUser(assignee, userNoChoiceList, availablePostsMap);
      // Order of preference: an unused post on another choice, then an unused post on a shared
      // choice, then the same two tries allowing reused posts.
      if(postUser == null)
      {
        // no luck, try a choice we support
        postUser = assignUser(assignee, userChoiceList, availablePostsMap);
        if(postUser == null)
        {
          // hmm, that didn't work either
          postUser = assignUser(assignee, userNoChoiceList, oddManOutMap);
          if(postUser == null)
          {
            // no luck, maybe we can find one here
            postUser = assignUser(assignee, userChoiceList, oddManOutMap);
          }
        }
      }

      // Update maps regardless
      if(postUser != null) removeUser(postUser, availablePostsMap);
      // Every pass removes the assignee from all choices, so the loop ends after at most one pass
      // per voter.
      removeUser(assignee, needAssignmentsMap);
      // Only users who got nothing here stay on this list for the random router.
      Iterator iter = inactiveUsers.iterator();
      while(iter.hasNext())
      {
        User inactiveUser = (User)iter.next();
        if(postUser != null && assignee.getId().equals(inactiveUser.getId()))
          iter.remove();
      }
    }

    // Hand off leftover inactive users to random router
    ResponseRandomRouter router = new ResponseRandomRouter(posts, inactiveUsers, rndId);
    // The random router draws from all posts, including ones already assigned above.
    routedAssignments.addAll(router.getAssignments());

  }


  /**
   *  Assigns the assignee a post from the given choices, preferring choices
   *  with the most available posts.  Returns the post's author, or null.
   */
  private User assignUser(User assignee, ArrayList choiceList, HashMap availablePostsMap)
  {
    // Sort info for each choice
    CompareChoice[] cc = new CompareChoice[choiceList.size()];
    // A choice missing from the map has no posts left and counts as size 0.
    for(int i = 0; i < choiceList.size(); i++)
    {
      PollChoice choice = (PollChoice)choiceList.get(i);
      ArrayList posts = (ArrayList)availablePostsMap.get(choice.getId());

      // make a choice info object
      CompareChoice c = new CompareChoice();
      c.setIndex(i);
      if(posts == null) c.setSize(0);
      else c.setSize(posts.size());
      cc[i] = c;
    }

    // Sort
    Arrays.sort(cc);

    // Make a sorted choiceList
    ArrayList sortedChoiceList = new ArrayList();
    // Walking the ascending sort backwards puts the largest choices first. Equal sizes come out in
    // reverse input order.
    for(int i = cc.length - 1; i >= 0; i--)
    {
      sortedChoiceList.add(choiceList.get(cc[i].getIndex()));
    }

    // Find post to assign
    Iterator iter = sortedChoiceList.iterator();
    while(iter.hasNext())
    {
      PollChoice choice = (PollChoice)iter.next();
      ArrayList postUsers = (ArrayList)availablePostsMap.get(choice.getId());
      if(postUsers != null)
      {
        for(int i = 0; i < postUsers.size(); i++)
        {
          User postUser = (User)postUsers.get(i);
          // Skips the assignee's own post.
          if(! postUser.getId().equals(assignee.getId()))
          {
            // Never null: buildMaps only keeps users who have a post.
            Post post = getPost(postUser);
            // The assignment is recorded here. The caller only has to drop the author from the
            // available map.
            routedAssignments.add(createAssignment(post, assignee));
            return postUser;
          }
        }
      }
    }
    return null;
  }


  /**
   * Picks the choice with the most users still waiting, breaks ties by fewest posts left, and
   * returns its first user. E.g. A and B both have 3 waiting, A has 1 post left and B has 4: the
   * result is a user from A.
   */
  private User chooseAssignee(HashMap needAssignmentsMap, HashMap availablePostsMap)
  {
    //
    //  Choose highest match
    //
    int maxVotes = -1;
    ArrayList maxChoiceList = new ArrayList();
    Iterator iter = needAssignmentsMap.keySet().iterator();
    while(iter.hasNext())
    {
      Integer choiceId = (Integer)iter.next();
      ArrayList assignees = (ArrayList)needAssignmentsMap.get(choiceId);

      if(assignees != null)
      {
        // Strictly greater, so a new maximum restarts the tie list.
        if(assignees.size() > maxVotes)
        {
          maxVotes = assignees.size();
          maxChoiceList = new ArrayList();
          maxChoiceList.add(choiceId);
        }
        else if(assignees.size() == maxVotes)
        {
          maxChoiceList.add(choiceId);
        }
      }
    }

    //
    //  Now see which of those we can assign least
    //
    int minPosts = Integer.MAX_VALUE - 1;
    Integer minChoiceId = new Integer(-1);
    Iterator iter1 = maxChoiceList.iterator();
    while(iter1.hasNext())
    {
      Integer choiceId = (Integer)iter1.next();
      ArrayList posts = (ArrayList)availablePostsMap.get(choiceId);

      // A choice with no available posts wins the tie-break as size 0.
      if(posts == null || posts.size() < minPosts)
      {
        minPosts = 0;
        if(posts != null) minPosts = posts.size();
        minChoiceId = choiceId;
      }
    }

    // If every post has been assigned, just return
    if(minChoiceId.intValue() == -1) return null;

    // Could randomize but ok
    ArrayList assignees = (ArrayList)needAssignmentsMap.get(minChoiceId);
    // The lists were shuffled in buildMaps, so index 0 is a random supporter.
    return (User)assignees.get(0);
  }


  /**
   *  Inner helper class to sort choices
   *
   */
  public class CompareChoice
  implements Comparable
  {
    int index = -1;
    int size = -1;
    public int getSize() {return size;}
    public int getIndex() {return index;}
    public void setSize(int size) {this.size = size;}
    public void setIndex(int index) {this.index = index;}
    /**
     * Ascending by remaining post count. Sizes are list sizes and never negative, so the
     * subtraction cannot overflow.
     */
    public int compareTo(Object o)
    {
      CompareChoice c = (CompareChoice)o;
      return (size - c.getSize());
    }
  }


}
