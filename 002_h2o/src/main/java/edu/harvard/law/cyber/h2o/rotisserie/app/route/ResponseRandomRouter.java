package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.util.CircularIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/*
  Distributes posts to users.  Last post goes to first user.  Makes sure
  author doesn't review own post.  Goal is to make sure each post has a round
  of review.
*/
public class ResponseRandomRouter
implements AssignmentRouter
{

  private ArrayList routedAssignments;
  private ArrayList posts;
  private ArrayList users;
  private Integer rndId;


  public ResponseRandomRouter (
    ArrayList posts,
    ArrayList users,
    Integer rndId)
  {
    this.posts = (ArrayList)posts.clone();
    this.users = (ArrayList)users.clone();
    this.rndId = rndId;

  }


  /**
   * Routes on the first call only. Later calls return the same list.
   */
  public ArrayList getAssignments ()
  {
    if (routedAssignments == null)
    {
      routeAssignments();
    }
    return routedAssignments;
  }


  /*
   *  Make a shuffled copy of our posts list.
   */
  protected ArrayList permutePosts ()
  {
    // Shuffles a copy, leaving this.posts in its original order.
    ArrayList posts = new ArrayList(this.posts);
    Collections.shuffle(posts);
    return posts;
  }


  private PostRoutedAssignment createAssignment(Post post, User user)
  {
    return new PostRoutedAssignment(
          post,
          user,
          Assignment.TYPE_RESPONSE,
          rndId);
  }


  /**
   * A self-assignment is dropped without notice, so that user ends up with no assignment.
   */
  private void addAssignment(PostRoutedAssignment assignment)
  {
    // Never assign a user their own post
    if(!assignment.getPost().getUserId().equals(assignment.getUser().getId()))
      routedAssignments.add(assignment);
  }


  /**
   *  ResponseRandomRouter assigns posts to users.  PollRouter and its
   *  subclasses use this as a fall back plan if things aren't working well.
   *
   *  We don't assign anyone's own post, but we might break the ring
   *  and not assign someone.  So we keep track of the assignment on one side
   *  of the ring and assign the opposite end of the ring to it while making
   *  sure that the post and user sit on opposite sides of the ring.
   *
   */
  private void routeAssignments ()
  {
    routedAssignments = new ArrayList ();
    if (posts.isEmpty () || users.isEmpty ())
    {
      return;
    }

    ArrayList posts = permutePosts ();
    // next() is called once per user, and maybe once more at the end, with no hasNext check.
    Iterator postsIter = new CircularIterator(posts);

    // Assign posts in a ring
    Iterator usersIter = users.iterator();

    // Pop first user
    PostRoutedAssignment lastAssignment = null;
    // users is non-empty here, as checked above.
    User user = (User)usersIter.next();
    Post post = (Post)postsIter.next();
    lastAssignment = createAssignment(post, user);

    while(usersIter.hasNext())
    {
      // Next assignment
      user = (User)usersIter.next();
      post = (Post)postsIter.next();
      // If either the previous pair or this one is a self-review, the two users swap posts. E.g.
      // previous (Pa, U1) and this (Pb, U2), with Pb written by U2, become U2 with Pa and U1 with
      // Pb.
      PostRoutedAssignment assignment = createAssignment(post, user);

      // Did we break the ring?
      if(lastAssignment.getPost().getUserId().equals(lastAssignment.getUser().getId()) ||
         post.getUserId().equals(user.getId()))
      {
        // This didn't work b/c a user was reviewing his own post, so we will swap
        // the assignment one position to the left instead, fixing the ring
        assignment = createAssignment(lastAssignment.getPost(), user);
        lastAssignment = createAssignment(post, lastAssignment.getUser());
      }

      // Assign previous assignment to new user
      addAssignment(lastAssignment);

      // Move pointer
      lastAssignment = assignment;
    }

    // Assign first user to last post
    // We might have to shift over one more to the left
    if(lastAssignment.getPost().getUserId().equals(lastAssignment.getUser().getId()))
    {
      // The last user takes the next post from the iterator instead. addAssignment still drops it
      // if that post is theirs too.
      lastAssignment = createAssignment((Post)postsIter.next(), lastAssignment.getUser());
    }
    addAssignment(lastAssignment);
  }
}
