/*
 * Selects rotisseries due for closing, joining rating and comment flags, a routed final rating
 * whose date has passed, and a completed flag that is null or not true through the builder's or()
 * calls.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

public class CloseDueDetector extends CrankDetector {
  
  protected RotisserieQueryBuilder getScanQueryBuilder (){
    RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
    rqb.restrictUseRatings(Boolean.TRUE);
    rqb.restrictUseComments(Boolean.TRUE);
    rqb.or();
    rqb.restrictFinalRatingRouted(Boolean.TRUE);
    rqb.restrictFinalRatingDate("<", new Date());
    rqb.restrictCompleted(null);
    rqb.restrictCompleted("<>", Boolean.TRUE);
    rqb.or();
    return (rqb);
  }
}
