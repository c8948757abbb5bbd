/*
 * Query class for ResourceAssignmentSummary; inherits everything from
 * BaseResourceAssignmentSummaryQuery.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceAssignmentSummaryQuery
    extends BaseResourceAssignmentSummaryQuery
{
    public ResourceAssignmentSummaryQuery()
    {
        super();
    }

}
