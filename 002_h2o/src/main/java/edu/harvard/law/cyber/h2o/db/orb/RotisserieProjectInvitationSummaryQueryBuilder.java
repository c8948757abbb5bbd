/*
 * Adds one where-clause restriction to the project invitation summary query. It is an EXISTS
 * subquery that keeps a row when its project has the given user as owner, or lists that user in
 * the leader map.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public
class RotisserieProjectInvitationSummaryQueryBuilder extends

                            BaseRotisserieProjectInvitationSummaryQueryBuilder {

    public
    void restrictLedProjects ( Integer userId ) {
        // A null userId throws NullPointerException here; the id's decimal text is spliced
        // straight into the SQL.
        String uid = userId.toString();
        // The subquery correlates on joiner.projects_id, so the enclosing query must expose its
        // table under the alias joiner. The left outer join keeps projects that have no leader
        // rows, so an owner still matches. For example, user 7 gives a clause ending
        // "(vp.owner_users_id = 7 or vpulm.users_id = 7))".
        addWhereElement
            ( new StringBuffer()
              .append
               ( "exists ")
              .append
                ( "(select 1 ")
              .append
                ( "from projects vp    ")
              .append
                (" left outer join projects_users_leader_map vpulm ")
              .append
                ( "        on (vp.projects_id = vpulm.projects_id) ")
              .append
                ( "    where vp.projects_id = joiner.projects_id and ")
              .append
                ( "        ")
              .append
                ( "(vp.owner_users_id = ")
              .append
                ( uid )
              .append
                ( " or ")
              .append
                ( "        vpulm.users_id = ")
              .append
                ( uid )
              .append
                ( "))")
              .toString()
              );
    }

}
