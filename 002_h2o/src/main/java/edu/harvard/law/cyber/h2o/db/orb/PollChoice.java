package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the PollsChoices table.
 *
 */
public class PollChoice extends BasePollChoice implements Serializable
{
    /**
     * Builds a PollChoice from a result set row; the base class reads the columns.
     */
    public PollChoice(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty PollChoice object.
     */
    public PollChoice()
    {
    }
}
