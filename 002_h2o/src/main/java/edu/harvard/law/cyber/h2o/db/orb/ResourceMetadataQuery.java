/*
 * Query class for ResourceMetadata, with all its behaviour inherited from the base query.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ResourceMetadataQuery
    extends BaseResourceMetadataQuery
{
    public ResourceMetadataQuery()
    {
        super();
    }

}
