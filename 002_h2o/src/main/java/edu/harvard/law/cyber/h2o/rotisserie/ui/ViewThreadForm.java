package edu.harvard.law.cyber.h2o.rotisserie.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for viewing a thread: the post whose thread is shown and the page context it was
 * opened from (e.g. "ratingAssignment"). Struts fills each from the same-named request parameter.
 */
public class ViewThreadForm extends ActionForm {

  private Integer postId;
  private String context;

  public Integer getPostId() {
    return postId;
  }

  public void setPostId(Integer postId) {
    this.postId = postId;
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }
}
