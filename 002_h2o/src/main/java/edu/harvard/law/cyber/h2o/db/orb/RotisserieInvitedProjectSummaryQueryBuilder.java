/*
 * Builder for RotisserieInvitedProjectSummary queries; its restrictions all come from the base
 * builder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class RotisserieInvitedProjectSummaryQueryBuilder
    extends BaseRotisserieInvitedProjectSummaryQueryBuilder
{
    public RotisserieInvitedProjectSummaryQueryBuilder()
    {
        super();
    }

}
