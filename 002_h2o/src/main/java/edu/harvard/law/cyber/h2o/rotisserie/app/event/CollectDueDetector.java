package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

public class CollectDueDetector extends CrankDetector {
  
  protected RotisserieQueryBuilder getScanQueryBuilder (){
    RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();

    // collect date is in the past,
    // the current round has been sent,
    // assignment alerts have been sent,
    // and this is not the final round
    // (if the final round is due its time to close the rotisserie)

    rqb.restrictCurrentRoundCollectDate("<", new Date());
    // Requiring the assignment alert to be sent means a round is collected only after
    // AssignmentDueDetector's warnings have gone out.
    rqb.restrictCurrentRoundSent(true);
    rqb.restrictCurrentRoundAssignmentAlertSent(true);   
    // Final rounds are left to CloseDueDetector, since advanceRound throws on them.
    rqb.restrictCurrentRoundNotFinal();

    return (rqb);
  }

}
