/*
 * Adds a restriction that keeps rows whose project the given user owns or is listed as a leader
 * of.
 */
package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Domain query for boardThreadInvitationSummary
 *
 **/
public class BoardThreadInvitationSummaryQueryBuilder 
    extends BaseBoardThreadInvitationSummaryQueryBuilder
{	
    public void restrictLedProjects(Integer userId) {
        // A null userId throws NullPointerException here.
        String uid = userId.toString();

        // The left outer join keeps projects with no leader rows, so ownership alone still
        // matches. For example, userId 7 gives "vp.owner_users_id = 7 or vpulm.users_id = 7". The
        // outer query must define the alias joiner.
        addWhereElement("exists (select 1 from projects vp " +
                        "    left outer join projects_users_leader_map vpulm " +
                        "        on (vp.projects_id = vpulm.projects_id) " + 
                        "    where vp.projects_id = joiner.projects_id and " +
                        "        (vp.owner_users_id = " + uid + " or " +
                        "        vpulm.users_id = " + uid + "))");
    }
}
