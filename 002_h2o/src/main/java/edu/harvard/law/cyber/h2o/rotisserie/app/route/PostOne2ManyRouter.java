/*
 * Sends one post to every recipient. On the first call, getAssignments creates one
 * initial-response assignment per recipient, in recipient order, and caches that list for later
 * calls.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;

import java.util.ArrayList;
import java.util.Iterator;

public class PostOne2ManyRouter
extends One2ManyRouter
{

  private Post post;


  public PostOne2ManyRouter (
    Post post,
    ArrayList recipients,
    Integer rndId)
  {
    super(recipients, rndId);
    this.post = post;
  }


  public ArrayList getAssignments ()
  {
    if (routedAssignments == null)
    {
      routedAssignments = new ArrayList ();

      // Iterate through recipients and route the post to each
      Iterator recipientIter = recipients.iterator();
      while (recipientIter.hasNext())
      {
        /*
         * Assign same post to each recipient
         */
        User user = (User) recipientIter.next();

        // Every assignment shares the same post object, and the post's author is not excluded, so
        // an author among the recipients gets their own post.
        PostRoutedAssignment assignment = new PostRoutedAssignment(
          post,
          user,
          Assignment.TYPE_INITIAL_RESPONSE,
          rndId);

        routedAssignments.add(assignment);
      }
    }
    return routedAssignments;
  }
}
