package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import java.util.ArrayList;

/**
 * One2ManyRouter serves as a base class for routers that
 * rely on a list of recipients as well as round information
 * to create routed assignments. 
 * 
 */
public abstract class One2ManyRouter implements AssignmentRouter {

  protected ArrayList recipients;
  protected Integer rndId;
  protected ArrayList routedAssignments;

  /**
   * Construct a new router.
   * @param recipients The initial pool of users for the first round
   * @param rndId ID of the round
   */
  public One2ManyRouter(ArrayList recipients, Integer rndId) {
	// The list is stored by reference rather than cloned, so later changes by the caller are
	// visible to subclasses.
	this.recipients = recipients;
	this.rndId = rndId;
  }

}
