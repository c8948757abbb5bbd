package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over groups of posts.
 */
public abstract class PostViewer implements Iterator
{
    /**
     * Summary for posts to display
     */ 
    protected PostsViewSummary[] postSummaries;
    
    /**
     * Index to the current group of posts
     */
    protected int currentIndex;
    
    /**
     * Number of rounds in viewer.
     * This is derived from postSummaries.
     */
    private int roundCount = 0;

    
    public void setPostSummaries(List postSummaries)
    {
        this.postSummaries = (PostsViewSummary[])
            postSummaries.toArray(new PostsViewSummary[postSummaries.size()]);
        
        for (int i = 0; i < this.postSummaries.length; i++) {
            Integer roundOrder = this.postSummaries[i].getRoundOrder();
            if (roundOrder != null) {
                int roundNumber = roundOrder.intValue() + 1;
                if (roundNumber > this.roundCount)
                    this.roundCount = roundNumber;
            }
        }
        this.currentIndex = 0;
    }
    
    /**
     * @return true if PostViewer contains another group of posts.
     */
    public boolean hasNext()
    {
        return hasNextGroup();
    }
    
    /**
     * @return next PostGroup in the iteration.
     */
    public Object next()
    {
        return nextGroup();
    }
    
    /**
     * @return true if PostViewer contains another group of posts.
     */
    public boolean hasNextGroup()
    {
        return (this.currentIndex < this.postSummaries.length);
    }
    
    /**
     * @return next PostGroup in the iteration.
     */
    public abstract PostGroup nextGroup();
    
    /**
     * Reset iteration to start from the beginning of the PostsViewSummary.
     */
    public abstract void reset();
    
    /**
     * Count of the number of rounds, derived from the highest round order
     * among the post summaries.
     */
    public int getRoundCount()
    {
        return this.roundCount;
    }

	/**
	 * Use of this method is not supported in <code>PostViewer</code>.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
