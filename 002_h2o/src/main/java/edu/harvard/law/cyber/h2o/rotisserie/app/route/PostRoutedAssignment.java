/*
 * Pairs a post with the recipient user, type and round held by the base assignment, and renders
 * them as a plain-text message.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;

public class PostRoutedAssignment
extends RoutedAssignment
{
  protected Post post;

  protected PostRoutedAssignment()
  {
  }

  public PostRoutedAssignment(Post post, User user, Integer type, Integer rndId)
  {
    super(user, type, rndId);
    this.post = post;
  }

  public Post getPost ()
  {
    return post;
  }

  public String toString()
  {
    // A null post, as left by the protected no-argument constructor, prints "none" for title and
    // body instead of failing.
    String title = (post == null) ? "none" : post.getTitle();
    String body = (post == null) ? "none" : post.getBody();
    String result = "To: "    + user.getEmail()       + "\n" +
                    "Title: " + title                 + "\n" +
                    "Type: "  + getType()             + "\n" +
                    "Body: \n-----\n"  + body        + "\n";
    return result;
  }
}
