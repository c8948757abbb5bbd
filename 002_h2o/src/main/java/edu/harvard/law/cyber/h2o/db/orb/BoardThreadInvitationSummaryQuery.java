/*
 * Adds a lookup of board thread invitation summaries that belong to projects a given user leads.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Domain query for boardThreadInvitationSummary
 *
 **/
public class BoardThreadInvitationSummaryQuery 
    extends BaseBoardThreadInvitationSummaryQuery 
{	

    public static ArrayList getAssociatedInvitations(Integer userId,
                                                     Connection db)
        throws OrbException
    {

        // A fresh builder, so only the led-projects restriction applies.
        BoardThreadInvitationSummaryQueryBuilder qb = new BoardThreadInvitationSummaryQueryBuilder();

        // userId must be non-null because the builder calls toString on it.
        qb.restrictLedProjects(userId);
        
        // The inherited getList runs the assembled query on the caller's connection.
        return BoardThreadInvitationSummaryQuery.getList(qb, db);
    }
}
