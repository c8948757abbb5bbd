package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the Polls table.
 *
 */
public class Poll extends BasePoll implements Serializable
{
    /**
     * Builds a Poll from a result set row; the base class reads the columns.
     */
    public Poll(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty Poll object.
     */
    public Poll()
    {
    }
}   //  @jve:decl-index=0:visual-constraint="50,23"
