/*
 * Finds rotisseries whose current round's send date has passed, that pass
 * restrictCurrentRoundResponse, and that are routed but not yet sent.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;

import java.util.Date;

public class SendDueDetector extends CrankDetector {
	
	protected RotisserieQueryBuilder getScanQueryBuilder() {
		RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();
		rqb.restrictCurrentRoundSendDate( "<", new Date() );
		rqb.restrictCurrentRoundResponse();
		rqb.restrictCurrentRoundRouted( true );
		rqb.restrictCurrentRoundSent( false );
		return rqb;
	}
	
}
