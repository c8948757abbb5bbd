/*
 * Builder for ResourceAssignment queries; all behaviour comes from
 * BaseResourceAssignmentQueryBuilder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceAssignmentQueryBuilder
    extends BaseResourceAssignmentQueryBuilder
{
    public ResourceAssignmentQueryBuilder()
    {
        super();
    }

}
