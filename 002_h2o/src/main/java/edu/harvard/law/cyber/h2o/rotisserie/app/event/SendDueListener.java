/*
 * Sends the assignment emails for a rotisserie's current round. dataEvent loads the rotisserie and
 * round, selects the round's assignments, marks the round sent, combines the assignments into
 * emails, commits, and delivers. Setting sent stops SendDueDetector from matching the round again.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentEmailCreator;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.log4j.Priority;

public class SendDueListener extends CrankListener {

	public SendDueListener() {
		super();
	}

	public SendDueListener( AssignmentDeliverator deliverator ) {
		super( deliverator );
	}

	public void dataEvent(H2OEvent event, Connection db) throws OrbException {
		
		// The event source must be an Integer rotisserie id, or the cast throws
		// ClassCastException.
		Integer rotId = (Integer)event.getSource();

		if ( log.isEnabledFor( Priority.INFO ) ) {
			log.info( "Processing SendDue for rotisserie id " + rotId );
		}

		// Get rotisserie and current round
		Rotisserie rot = RotisserieQuery.get( rotId, db );
		Integer currentRndId = rot.getCurrentRoundId();
		Round currentRnd = RoundQuery.get( currentRndId, db );

		// Get pending assignment emails
		ArrayList assignments = selectRoundAssignments( currentRndId, db );
		
		// Mark round sent; the change is committed before the emails are delivered
		currentRnd.setSent( Boolean.TRUE );
		// The update happens in the same transaction as the later commit, so the sent flag becomes
		// durable only at commitConnection.
		RoundQuery.update( currentRnd, db );
		
		// Combine and deliver assignment emails
		ArrayList combined = AssignmentEmailCreator.combineAssignments( assignments, rot, currentRnd, false, db );
		// Because the commit precedes delivery, the sent flag and the combined-email work are
		// already stored when deliverAssignmentEmails runs.
		DBBase.commitConnection( db );
		deliverAssignmentEmails( combined );

	}
	
}
