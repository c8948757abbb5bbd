/*
 * Concrete domain object whose two constructors both forward to BaseBoardThreadInvitationSummary.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * Domain object for boardThreadInvitationSummary
 *
 **/
public class BoardThreadInvitationSummary extends BaseBoardThreadInvitationSummary implements Serializable
{
    /**
     * Fills the object from the current ResultSet row, and passes on any OrbException the base
     * class raises.
     */
    public BoardThreadInvitationSummary(ResultSet rs)
        throws OrbException
    {
        super(rs);
    } // Constructor 

    public BoardThreadInvitationSummary() {
        super();
    } // Constructor

} // BoardThreadInvitationSummary
