/*
 * Fetches project invitation summaries for projects that a given user leads. It restricts a fresh
 * builder and runs it through the inherited getList on the caller's connection.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

public
class RotisserieProjectInvitationSummaryQuery extends

                                BaseRotisserieProjectInvitationSummaryQuery {

    static public
    ArrayList getAssociatedInvitations ( Integer userId, Connection db )
		throws OrbException {
	RotisserieProjectInvitationSummaryQueryBuilder qb =
	    new RotisserieProjectInvitationSummaryQueryBuilder();
	// Keeps only rows whose project the user owns or is mapped to as a leader; the builder holds
	// the SQL.
	qb.restrictLedProjects(userId);
	return getList(qb, db);
    }
}
