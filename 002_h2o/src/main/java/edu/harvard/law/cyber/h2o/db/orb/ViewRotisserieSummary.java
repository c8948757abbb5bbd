/*
 * Subclass of BaseViewRotisserieSummary that only adds Serializable; one constructor passes a JDBC
 * ResultSet to the base, the other calls the base no-argument constructor.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class ViewRotisserieSummary
    extends BaseViewRotisserieSummary
    implements Serializable
{
    public ViewRotisserieSummary (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public ViewRotisserieSummary()
    {
        super();
    }
}
