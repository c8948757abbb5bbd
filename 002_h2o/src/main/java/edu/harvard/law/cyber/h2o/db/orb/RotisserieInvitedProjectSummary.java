/*
 * Serializable summary row of a project invited to a rotisserie; both constructors defer to the
 * base class, one of them reading a ResultSet row.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class RotisserieInvitedProjectSummary
    extends BaseRotisserieInvitedProjectSummary
    implements Serializable
{
    public RotisserieInvitedProjectSummary (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public RotisserieInvitedProjectSummary()
    {
        super();
    }
}
