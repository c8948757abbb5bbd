package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterator for a review.
 * Abstract so that we can construct nested PostGroup classes
 * easily. 
 */
public abstract class PostGroup implements Iterator
{
    public abstract String getTitle();
    public abstract int getCount();
    
    
    /**
     * @return true if PostGroup contains another.
     */
    public abstract boolean hasNextPost();
    
    /**
     * @return the next PostsViewSummary in the iteration.
     */
    public abstract PostsViewSummary nextPost();

    /**
     * @return the rootPostId of the PostGroup.
     */
    public abstract Integer getRootPostId();

    /**
     * @return ArrayList of comments for a PostGroup
     */
    public abstract ArrayList getComments();
    
	public boolean hasNext() {
		return hasNextPost();
	}

	/**
	 * Same as nextPost().
	 */
	public Object next() {
		return nextPost();
	}

	/**
	 * Use of this method is not supported in <code>PostGroup</code>.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
