package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the PostsSummary table.
 *
 */
public class PostSummary extends BasePostSummary implements Serializable
{
    public PostSummary(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty PostSummary object.
     */
    public PostSummary()
    {
    }

    /**
     * Average rating over the thread: total 12 over count 4 gives 3.0; a zero count gives NaN or
     * infinity.
     */
    public Float getThreadRating()
    {
    	return new Float (this.getThreadRatingTotal().floatValue() / this.getThreadCount().floatValue());
    }
}   //  @jve:decl-index=0:visual-constraint="39,42"
