package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the Languages table.
 *
 */
public class Languages extends BaseLanguages implements Serializable
{
    /**
     * Builds a Languages object from a result set row; the base class reads the columns.
     */
    public Languages(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty Languages object.
     */
    public Languages()
    {
    }
}   //  @jve:decl-index=0:visual-constraint="51,44"
