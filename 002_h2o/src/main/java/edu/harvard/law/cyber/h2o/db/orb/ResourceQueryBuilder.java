/*
 * Builder for Resource queries; all restrictions and ordering are inherited from the base builder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceQueryBuilder
    extends BaseResourceQueryBuilder
{
    public ResourceQueryBuilder()
    {
        super();
    }

}
