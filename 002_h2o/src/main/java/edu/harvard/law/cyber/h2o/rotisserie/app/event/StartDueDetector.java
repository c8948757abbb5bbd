/*
 * Finds rotisseries whose start date has passed, with no current round and final rating not
 * routed; StartDueListener sets the current round, ending the match.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

public class StartDueDetector extends CrankDetector {

	protected RotisserieQueryBuilder getScanQueryBuilder() {
		RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
		rqb.restrictStartDate( "<", new Date() );
		rqb.restrictCurrentRoundId( (Integer)null );
		rqb.restrictFinalRatingRouted( Boolean.FALSE );
		return rqb;
	}
	
}
