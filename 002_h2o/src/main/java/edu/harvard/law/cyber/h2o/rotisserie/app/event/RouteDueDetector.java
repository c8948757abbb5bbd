package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

/**
 * This event detector searches for rotisseries whose current response round
 * route date has passed and which have not yet been routed
 */

public class RouteDueDetector extends CrankDetector
{
    /**
    * Return a query suitable for finding rounds which are just ready
    * to be routed.
    */
    protected RotisserieQueryBuilder getScanQueryBuilder() {
        // Matches response rounds whose route date is already before the current time and which
        // are not yet routed. Once a round is flagged routed, it no longer matches.
        RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
	    rqb.restrictCurrentRoundResponse();
	    rqb.restrictCurrentRoundRouteDate("<", new Date());
	    rqb.restrictCurrentRoundRouted(false);
        return rqb;
    }
}
