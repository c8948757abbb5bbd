package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import java.util.ArrayList;

/**
 * Responsible for collecting a list of all rotisserie assignments
 * for an individual user and delivering these to the user. 
 * Modular implementation supports different methods for delivering
 * round or alert assignments to the user. For example, client
 * applications might send assignment messages by email via the 
 * JavaMailDeliverator, display the entire list of assignments
 * on a Web page, or simply showcase the total number of 
 * assignments a user has. 
 *
 */
public interface AssignmentDeliverator {

  /**
   * Deliver assignments to a user when a rotisserie round is created. This function
   * should contain all the operations necessary to deliver assignments.
   * 
   * @param assignmentEmails Emails to be delivered to user's mailbox
   */
  public void deliver(ArrayList assignmentEmails);

}
