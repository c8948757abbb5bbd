/*
 * Sends one poll to every recipient. On the first call, getAssignments builds one poll-type
 * assignment per recipient, in recipient order, and keeps that list so later calls return the same
 * list.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.User;

import java.util.ArrayList;
import java.util.Iterator;

public class PollOne2ManyRouter
extends One2ManyRouter
{

  private Poll poll;


  public PollOne2ManyRouter (
    Poll poll,
    ArrayList recipients,
    Integer rndId)
  {
    super(recipients, rndId);
    this.poll = poll;
  }


  public ArrayList getAssignments ()
  {
    // A null list means nothing has been routed yet. Once built, the list is reused, so later
    // changes to the recipients are not picked up.
    if (routedAssignments == null)
    {
      routedAssignments = new ArrayList ();

      // Iterate through recipients and route the poll to each
      Iterator recipientIter = recipients.iterator();
      while (recipientIter.hasNext())
      {
        /*
         * Assign same poll to each recipient
         */
        User user = (User) recipientIter.next();

        PollRoutedAssignment assignment = new PollRoutedAssignment(
          poll,
          user,
          Assignment.TYPE_POLL,
          rndId);

        routedAssignments.add(assignment);
      }
    }
    return routedAssignments;
  }
}
