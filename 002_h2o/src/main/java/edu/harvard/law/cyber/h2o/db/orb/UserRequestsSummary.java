/*
 * Subclass of BaseUserRequestsSummary that only adds Serializable; both constructors delegate to
 * the base, one passing a JDBC ResultSet.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class UserRequestsSummary
    extends BaseUserRequestsSummary
    implements Serializable
{
    public UserRequestsSummary (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public UserRequestsSummary()
    {
        super();
    }
}
