package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

/**
 * This event detector searches for rotisseries whose final round collect
 * date has passed and whose final ratings have not yet been routed
 */

public class FinalRatingRouteDueDetector extends CrankDetector {

    /**
    * Return a query suitable for finding final rounds which are ready
    * to have their final ratings routed.
    */
    protected RotisserieQueryBuilder getScanQueryBuilder() {
        // All conditions must hold. The current round is final, its assignment alert and round
        // mail were sent, its collect date has passed, and final ratings are not yet routed.
        RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
        rqb.restrictCurrentRoundFinal();
        rqb.restrictCurrentRoundAssignmentAlertSent(true);
        rqb.restrictCurrentRoundSent(true);
        rqb.restrictCurrentRoundCollectDate("<", new Date());
        // The listener sets this flag TRUE, which keeps a rotisserie from being routed twice.
        rqb.restrictFinalRatingRouted(Boolean.FALSE);
        return rqb;
    }

}
