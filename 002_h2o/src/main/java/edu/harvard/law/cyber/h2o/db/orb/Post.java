package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the Posts table.
 *
 */
public class Post extends BasePost implements Serializable
{
    public Post(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty Post object.
     */
    public Post()
    {
    }

    /**
     * Adds points to the rating, with a null rating taken as 0; rating 3 plus 2 points gives 5.
     */
    public void performRating(int points)
    {
    	int baseRating = 0;
    	Integer oldRating = getRating();
    	if(oldRating != null)
    		baseRating = oldRating.intValue();
    	
    	setRating(new Integer(baseRating + points));
    }
}
