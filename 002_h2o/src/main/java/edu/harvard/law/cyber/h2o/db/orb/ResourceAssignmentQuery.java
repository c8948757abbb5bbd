/*
 * Query class for ResourceAssignment; all behaviour comes from BaseResourceAssignmentQuery.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceAssignmentQuery
    extends BaseResourceAssignmentQuery
{
    public ResourceAssignmentQuery()
    {
        super();
    }

}
