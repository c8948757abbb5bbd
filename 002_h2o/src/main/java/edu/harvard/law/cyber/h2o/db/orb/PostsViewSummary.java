/*
 * Wraps a posts-view row with display state set by callers: whether ratings and full names show,
 * rating points left, and a nesting level. It derives a thread's average rating and the author
 * name shown.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * ORB class definition for the PostsSummary table.
 *
 */
public class PostsViewSummary extends BasePostsViewSummary implements Serializable
{
  /**
   * These fields are not loaded from the result set; they keep their defaults until a setter runs.
   */
  private boolean showRatings = false;
	private boolean showFullName = false;
  private int availableRatingsPoints = 0;
	private Integer level = new Integer(0);

    public PostsViewSummary(ResultSet rs) throws OrbException
    {
        super(rs);
    }

    /**
     * Create a new empty PostsViewSummary object.
     */
    public PostsViewSummary()
    {
    }

    /**
     * A post can be rated only while at least one rating point remains.
     */
    public boolean isRateable()
    {
    	return( this.availableRatingsPoints > 0);
    }

    public boolean shouldShowRatings()
    {

        return this.showRatings;
    }

		/**
		 * Returns the same flag as shouldShowRatings.
		 */
		public boolean isShowRatings()
    {

        return this.showRatings;
    }



   public void setShowRatings(boolean showRatings)
    {

        this.showRatings = showRatings;
    }


     public int getAvailableRatingsPoints()
    {

        return this.availableRatingsPoints;
    }




    public void setAvailableRatingsPoints(int availableRatingsPoints)
    {

        this.availableRatingsPoints = availableRatingsPoints;
    }



   /**
    * Average rating per thread post, for example total 12 over count 4 gives 3.0; a count of zero
    * yields NaN or Infinity.
    */
   public float getThreadRating()
    {
    	float total = this.getThreadRatingTotal().floatValue();
    	float count = this.getThreadCount().floatValue();
        return total/count;
    }

    public Integer getLevel()
    {
		return level;
	}

	public void setLevel(Integer level)
	{
		this.level = level;
	}

	public boolean isShowFullName()
	{
		return showFullName;
	}

	public void setShowFullName(boolean showFullName)
	{
		this.showFullName = showFullName;
	}


    /*
     * returns the author's full name if full names are shown,
     * otherwise the author's user name
     */
    public String getDisplayName()
    {
        String displayName = "";
        
        if ( isShowFullName() ) {
            // First and last name are joined by one space; both must be non-null.
            displayName = getAuthorFirstName().toString() + " " + getAuthorLastName().toString();
        }
        else {
            displayName = getAuthorName().toString();
        }
        
        return displayName;
    }
}
