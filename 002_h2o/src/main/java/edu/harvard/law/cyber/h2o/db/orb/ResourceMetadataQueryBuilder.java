/*
 * Builder for ResourceMetadata queries; restrictions and ordering come from the base builder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceMetadataQueryBuilder
    extends BaseResourceMetadataQueryBuilder
{
    public ResourceMetadataQueryBuilder()
    {
        super();
    }

}
