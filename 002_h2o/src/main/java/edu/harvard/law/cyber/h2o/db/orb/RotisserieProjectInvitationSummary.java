/*
 * Serializable summary row of a rotisserie project invitation; its constructors defer to the base
 * class, which can fill it from a ResultSet row.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class RotisserieProjectInvitationSummary
    extends BaseRotisserieProjectInvitationSummary
    implements Serializable
{
    public RotisserieProjectInvitationSummary (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public RotisserieProjectInvitationSummary()
    {
        super();
    }
}
