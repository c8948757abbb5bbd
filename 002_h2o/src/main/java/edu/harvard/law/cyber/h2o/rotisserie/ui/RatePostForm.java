package edu.harvard.law.cyber.h2o.rotisserie.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for rating a post: the post, the rating given (-2 to +2) and the page context the
 * rating came from ("ratingAssignment" returns to the assignments page).
 */
public class RatePostForm extends ActionForm {

  private Integer postId;
  private int rating;
  private String context;

  public Integer getPostId() {
    return postId;
  }

  public void setPostId(Integer postId) {
    this.postId = postId;
  }

  public int getRating() {
    return rating;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }
}
