package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 *  Goal is to assign {@link Post}s to be rated.
 *
 */
public class RatingRandomRouter
implements AssignmentRouter
{

  /**
   *  Number of assignments to give per {@link Post}.
   */
  public static final int DEFAULT_PER_POST = 5;

  /**
   *  Collected assignments
   */
  private ArrayList routedAssignments;


  /**
   *  Posts to assign
   */
  private ArrayList posts;


  /**
   *  Users to assign posts to
   */
  private ArrayList users;


  /**
   *  For RoutedAssignments
   */
  private Integer rndId;


  /**
   *  Set in case we want to route {@link Job}s
   */
  private Integer assignmentType;

  /**
   *  Upper limit on the number of users each post is assigned to
   */
  private int postsPerUser;


  /**
   * Defaults to TYPE_RATING and DEFAULT_PER_POST.
   */
  public RatingRandomRouter(
    ArrayList posts,
    ArrayList users,
    Integer rndId)
  {
    this(posts, users, rndId, Assignment.TYPE_RATING);
  }

  public RatingRandomRouter(
    ArrayList posts,
    ArrayList users,
    Integer rndId,
    Integer assignmentType)
  {
    this(posts, users, rndId, assignmentType, DEFAULT_PER_POST);
  }

  /**
   *  Constructor
   */
  public RatingRandomRouter(
    ArrayList posts,

    ArrayList users,
    Integer rndId,
    Integer assignmentType,
    int postsPerUser)
  {
    this.posts = (ArrayList)posts.clone();
    this.users = (ArrayList)users.clone();
    this.rndId = rndId;
    this.assignmentType = assignmentType;
    this.postsPerUser = postsPerUser;
  }


  /**
   *  Main routine that routes assignments
   */
  public ArrayList getAssignments ()
  {
    if (routedAssignments == null)
    {
      routedAssignments = new ArrayList ();

      int postsSize = posts.size();
      int usersSize = users.size();

      // Assignments per post are capped by both the post count and the user count. E.g.
      // postsPerUser 5, 3 posts and 10 users give 3 per post.
      int numPerPost = Math.min(postsPerUser, postsSize);
      numPerPost = Math.min(numPerPost, usersSize);

      // Unseeded, so each run draws differently.
      Random rnd = new Random();

      // Iterate through posts
      ArrayList usersClone = new ArrayList();
      // usersClone is one deck shared by all posts and refilled when empty, so reviews spread
      // across users instead of restarting for each post. The author's set-aside card goes back
      // into it after each post.
      Iterator postsIter = posts.iterator();
      while (postsIter.hasNext())
      {
        Post post = (Post)postsIter.next();

        /*
         * Assign the same post to P different users.  P = postsPerUser
         */

        // Map for tracking who we have assigned this post to
        Map assigned = new HashMap();

        // Holds the post author if drawn, to be put back in the deck
        ArrayList postAuthor = new ArrayList();

        // A null pick is skipped, so a post can get fewer than numPerPost assignments.
        for(int u = 0; u < numPerPost; u++)
        {
          User user = pickUser(usersClone, users, postAuthor, assigned, rnd, post.getUserId());
          if(user != null)
          {
            PostRoutedAssignment assignment = new PostRoutedAssignment(
              post,
              user,
              assignmentType,
              rndId);
            routedAssignments.add(assignment);
          }
        }

        // Reload users for a new post
        // We have one user copy we left over from last time, since we popped
        // him off -- so just reload rest of deck
        usersClone.addAll(postAuthor);
      }
    }
    return routedAssignments;
  }


  /**
   *  Pick a user who hasn't been tapped yet
   *
   */
  private User pickUser(
    ArrayList usersClone,
    ArrayList users,
    ArrayList postAuthor,
    Map assigned,
    Random rnd,
    Integer postAuthorId)
  {

    // Draws at most users.size() cards. The author's card is set aside, at most one copy, and a
    // user already given this post is discarded. Returns null when no draw qualifies. Drawn cards
    // stay out of the deck until it is refilled.
    User pick = null;
    int numUsers = users.size();

    for(int u = 0; u < numUsers; u++)
    {
      // Check if cloned users list is empty
      if(usersClone.isEmpty())
        usersClone.addAll(users);

      // Pick one quasi-randomly
      User user = (User)usersClone.remove(rnd.nextInt(usersClone.size()));

      // Not the post author
      Integer userId = user.getId();
      if(postAuthorId.equals(userId))
      {
        // Put one author back in
        if(postAuthor.isEmpty())
          postAuthor.add(user);
      }
      else
      {
        // Also, skip if already assigned
        if(assigned.get(userId) == null)
        {
          // We got one
          pick = user;
          assigned.put(userId, userId);
          break;
        }
      }
    }
    return pick;
  }


}
