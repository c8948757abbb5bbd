/*
 * Pairs a poll with the recipient user, type and round held by the base assignment. toString
 * prints the recipient's email and the poll question.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.User;

public class PollRoutedAssignment
extends RoutedAssignment
{
  protected Poll poll;

  protected PollRoutedAssignment()
  {
  }

  public PollRoutedAssignment(Poll poll, User user, Integer type, Integer rndId)
  {
    super(user, type, rndId);
    this.poll = poll;
  }

  public Poll getPoll ()
  {
    return poll;
  }

  public String toString()
  {
    // Reads user from the base class, so the user must be set.
    String result = "To: "    + user.getEmail()       + "\n" +
                    "Poll: " + poll.getQuestion()       + "\n";
    return result;
  }
}
