package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the PendingProjectRequestsSummary table.
 *
 */
public class PendingProjectRequestsSummary extends BasePendingProjectRequestsSummary implements Serializable
{
    /**
     * Builds a summary from a result set row; the base class reads the columns and may throw
     * OrbException.
     */
    public PendingProjectRequestsSummary(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty PendingProjectRequestsSummary object.
     */
    public PendingProjectRequestsSummary()
    {
    }
}
