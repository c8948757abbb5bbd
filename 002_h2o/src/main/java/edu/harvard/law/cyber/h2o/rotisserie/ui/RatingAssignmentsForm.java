/*
 * Struts form for the rating assignments page, adding a count of available points and a set of
 * rating rows to the assignments form. Rows live in a map keyed by row index and are created on
 * first access. This lets indexed setters such as setPostId(3, id) run in any order while request
 * parameters are populated. reset empties the rows for each request.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class RatingAssignmentsForm extends AssignmentsForm {
  public static Integer NO_RATING = new Integer(-1024);

  public static class RatingEntry {
    private Integer postId;
    private Integer rating;

    public Integer getPostId() {
      return postId;
    }

    public void setPostId(Integer postId) {
      this.postId = postId;
    }

    public Integer getRating() {
      return rating;
    }

    public void setRating(Integer rating) {
      this.rating = rating;
    }
  }

  private int availablePoints;
  private Map ratingEntries = new HashMap();
  
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    super.reset(mapping, request);
    // A fresh map per request keeps rows from an earlier submit out of the form if it is kept in
    // the session.
    ratingEntries = new HashMap();
  }

  public int getAvailablePoints() {
    return availablePoints;
  }

  public void setAvailablePoints(int availablePoints) {
    this.availablePoints = availablePoints;
  }

  /**
   * The entry is created on a read too, so getRating(5) on an empty map adds an empty row 5 and
   * returns null.
   */
  private RatingEntry getRatingEntry(int idx) {
    Integer i = new Integer(idx);
    RatingEntry ratingEntry = (RatingEntry) ratingEntries.get(i);
    if (ratingEntry == null) {
      ratingEntry = new RatingEntry();
      ratingEntries.put(i, ratingEntry);
    }

    return ratingEntry;
  }
  
  public Collection getRatingEntries() {
    // These are HashMap values, so their order need not follow row indexes.
    return ratingEntries.values();
  }

  public void setPostId(int idx, Integer postId) {
    RatingEntry ratingEntry = getRatingEntry(idx);
    ratingEntry.setPostId(postId);
  }

  public Integer getPostId(int idx) {
    RatingEntry ratingEntry = getRatingEntry(idx);
    return ratingEntry.getPostId();
  }

  public void setRating(int idx, Integer rating) {
    RatingEntry ratingEntry = getRatingEntry(idx);
    ratingEntry.setRating(rating);
  }

  public Integer getRating(int idx) {
    RatingEntry ratingEntry = getRatingEntry(idx);
    return ratingEntry.getRating();
  }
}
