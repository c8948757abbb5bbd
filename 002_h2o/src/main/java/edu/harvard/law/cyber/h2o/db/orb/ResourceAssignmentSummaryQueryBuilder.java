/*
 * Builder for ResourceAssignmentSummary queries, inheriting all its restrictions from its base
 * class.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceAssignmentSummaryQueryBuilder
    extends BaseResourceAssignmentSummaryQueryBuilder
{
    public ResourceAssignmentSummaryQueryBuilder()
    {
        super();
    }

}
