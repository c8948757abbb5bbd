/*
 * Adds user lookups by id list, by project leadership and by rotisserie participation. The first
 * two go through UserQueryBuilder and the base getList; the participation lookup runs its own SQL
 * joining the participant map, the round recipient map and rounds.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UserQuery
    extends BaseUserQuery
{
    public static ArrayList getByIDs(ArrayList ids,
                                     Connection db)
        throws OrbException
    {
        UserQueryBuilder qb = new UserQueryBuilder();
        qb.restrictId(ids);
        return getList(qb, db);
    }

    public static ArrayList getProjectLeadersAndOwner(Integer projectId,
                                                      Connection db)
        throws OrbException
    {
        // The owner is fetched and added first, so it heads the returned list.
        Project project = ProjectQuery.get(projectId, db);
        User owner = get(project.getOwnerUserId(), db);

        ArrayList leaders = new ArrayList();
        leaders.add(owner);

        UserQueryBuilder qb = new UserQueryBuilder();
        qb.restrictLeaderProjects(projectId);
        // Excluding the owner's id keeps an owner who is also a leader from appearing twice.
        qb.restrictId("<>", owner.getId());
        leaders.addAll(getList(qb, db));
        return leaders;
    }

    public static ArrayList getRotisserieProjectMembership(Integer userId,
                                                           Integer rotisserieId,
                                                           Connection db)
        throws OrbException
    {
        ArrayList projectIds = new ArrayList();

        // Distinct project ids where the user is a participant and the project was a recipient in
        // any round of the rotisserie; a project receiving in several rounds appears once.
        String query =
            "select distinct " +
            "  m1.projects_id " +
            "from " +
            "  projects_users_participant_map m1, " +
            "  rounds_projects_recipient_map m2, " +
            "  rounds r " +
            "where " +
            "  m1.users_id = ? and " +
            "  m1.projects_id = m2.projects_id and " +
            "  m2.rounds_id = r.rounds_id and " +
            "  r.rotisseries_id = ? ";

        PreparedStatement st = null;
        try
        {
            st = db.prepareStatement(query);
            st.setInt(1, userId);
            st.setInt(2, rotisserieId);

            ResultSet rs = st.executeQuery();
            while (rs.next())
            {
                Integer projectId = (Integer)rs.getObject(1);
                projectIds.add(projectId);
            }
            // The close is repeated in finally; closing a closed statement is a no-op, and errors
            // there are ignored.
            rs.close();
            st.close();
            return projectIds;
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException(e);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }
    }
}
