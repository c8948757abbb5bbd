package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for censoring a post. Opened with only a postId, it carries the post's summary to
 * the confirmation page; the confirmation posts back the replacement title and body and the
 * button pressed, where YES censors the post.
 */
public class CensorPostForm extends ActionForm {

  /**
   * formAction value of the confirmation page's censor button.
   */
  public static final String YES = "Yes";

  private Integer postId;
  private String formAction;
  private PostsViewSummary summary;
  private String title;
  private String body;

  public Integer getPostId() {
    return postId;
  }

  public void setPostId(Integer postId) {
    this.postId = postId;
  }

  public String getFormAction() {
    return formAction;
  }

  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

  public PostsViewSummary getSummary() {
    return summary;
  }

  public void setSummary(PostsViewSummary summary) {
    this.summary = summary;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
