package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Date;

/**
 * A model class to represent Assignment summaries
 * 
 */
public class AssignmentSummary 
	extends BaseAssignmentSummary
	implements Serializable
{
	/* post associated with assignment */
	private PostsViewSummary post;

	
	/**
	 * The post is not read from the row. Attach it with setPost.
	 */
	public AssignmentSummary(ResultSet rs) throws OrbException
	{
		super(rs);
	}

	public AssignmentSummary() {}
	
	public void setPost(PostsViewSummary post){
		this.post = post;
	}
	
	public PostsViewSummary getPost(){
		return this.post;
	}
	
	/**
	 * Get either the regular due date or the rotisserieFinalRatingDate if this happens to be 
	 * a FINAL_RATING assignment.
	 */
	public Date getGenericDueDate() {
		// Assignment type must be set, or the comparison below throws.
		Integer assignmentType = getAssignmentType();
		Date dueDate;
		// Final rating assignments take the rotisserie's final rating date instead of their own
		// due date.
		if (assignmentType.equals(Assignment.TYPE_FINAL_RATING)) {
			dueDate=this.getRotisserieFinalRatingDate();
		} else {
			dueDate=this.getDueDate();
		}
		return dueDate;
	}

}
