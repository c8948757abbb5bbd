/*
 * ResourceAssignment adds Serializable to BaseResourceAssignment, and both constructors pass
 * straight through, one handing a ResultSet to the base.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class ResourceAssignment
    extends BaseResourceAssignment
    implements Serializable
{
    public ResourceAssignment (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public ResourceAssignment()
    {
        super();
    }
}
