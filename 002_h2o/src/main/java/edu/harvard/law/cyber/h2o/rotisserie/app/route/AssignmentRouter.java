package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import java.util.ArrayList;

/**
 * Responsible for routing rotisserie assignments based on the current round and 
 * previous round's routing. Because rotisserie assignment routing must occur
 * programmatically by subclassing each router upon creation of a new rotisserie
 * round, this interface ensures that a function already exists for retrieving 
 * routed assignments. 
 *
 */
public interface AssignmentRouter {

  /**
   * Get routed assignments from the current router.
   * @return All assignments routed for the current round using this router
   */ 
  public ArrayList getAssignments();
  
}
