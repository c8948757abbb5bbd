/*
 * Row object for one resource metadata element, built either empty or by the base class from the
 * current row of a ResultSet.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class ResourceMetadata
    extends BaseResourceMetadata
    implements Serializable
{
    public ResourceMetadata (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public ResourceMetadata()
    {
        super();
    }
}
