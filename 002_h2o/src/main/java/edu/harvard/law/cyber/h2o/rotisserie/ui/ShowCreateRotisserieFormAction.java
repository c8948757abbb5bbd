package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Show the form display for creating a new rotisserie.
 */
public class ShowCreateRotisserieFormAction extends ShowRotisserieFormAction {

  /**
   * Get the list of IDs for projects that this user has confirmed as
   * being able to receive the current rotisserie, or an empty list
   * if the user has not made a decision (these are quasi-confirmations
   * since a select list checkbox was initially checked).
   * 
   * @param form
   * @param userID
   * @param db
   * @return an ArrayList of Integers for project IDs that the recipient
   *  has verified are OK to include in the poll.
   */
  public ArrayList getAcceptedRecipientProjectIds(RotisserieForm form,
                                                  Integer userID,
                                                  Connection db)
          throws OrbException {
    
    // A new rotisserie has no id yet, so null is passed. The cast gives the null literal the
    // Integer type.
    return InvitationProcessor.getConfirmedRecipientProjects(
      (Integer) null, userID, form.getInvitationsForm().getRecipientProjects(), db);
    
  }
}
