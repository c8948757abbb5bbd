package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

public class RotisserieInvitedProjectSummaryQuery
    extends BaseRotisserieInvitedProjectSummaryQuery
{
    /**
     * Returns the RotisserieInvitedProjectSummary of every project invited to
     * a round of the rotisserie; an empty list when there is none.
     */
    public static ArrayList getRotisserieParticipantProjects(Integer rotisserieId, Connection db)
        throws OrbException
    {
        RotisserieInvitedProjectSummaryQueryBuilder qb = new RotisserieInvitedProjectSummaryQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        return getList(qb, db);
    }
}
