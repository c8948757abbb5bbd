/*
 * Holds the add-comment request: the ids of the target post, rotisserie and project, and the title
 * and body the user typed. It also carries the two post summaries that AddCommentAction fills in
 * after posting, for the confirmation view. Validation only demands a title and body when the
 * submit value is "Add Comment", so other submissions of the form pass without them.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
* Form backing the "Add Comment" form.
*/
public class AddCommentForm extends H2OActionForm {

  //used to look up the post that we are generating the comment from
  private Integer postId;

  private Integer rotisserieId;
  private Integer projectId;
  /**
   * Summary of the post being commented on, set by AddCommentAction once the comment has been
   * stored.
   */
  private PostsViewSummary postsViewSummary;

  //store the post summary of the comment that was just added so it is available
  //to view on the confirmation screen
  private PostsViewSummary commentPostsViewSummary;

  private String commentBodyText;
  private String commentTitleText;
  /**
   * Holds the submit button value; validate compares it with "Add Comment" to decide whether the
   * title and body are required.
   */
  private String formAction;
  /**
   * Starts as null and changes only through its setter; nothing in this form derives it.
   */
  private Round currentRound = null;
  private String context;

  public void setRotisserieId(Integer rotisserieId) {
    this.rotisserieId = rotisserieId;
  }

  public Integer getRotisserieId() {
    return rotisserieId;
  }

  public void setProjectId(Integer projectId) {
    this.projectId = projectId;
  }

  public Integer getProjectId() {
    return projectId;
  }

  public void  setPostId(Integer postId) {
    this.postId = postId;
  }

  public Integer getPostId() {
    return postId;
  }

  public void setPostsViewSummary(PostsViewSummary postsViewSummary) {
    this.postsViewSummary = postsViewSummary;
  }

  public PostsViewSummary getPostsViewSummary() {
    return postsViewSummary;
  }

  public void setCommentPostsViewSummary(PostsViewSummary commentPostsViewSummary) {
    this.commentPostsViewSummary = commentPostsViewSummary;
  }

  public PostsViewSummary getCommentPostsViewSummary() {
    return commentPostsViewSummary;
  }

  public void setCommentBodyText(String commentBodyText) {
    this.commentBodyText = commentBodyText;
  }

  public String getCommentBodyText() {
    return commentBodyText;
  }

  public void setCommentTitleText(String commentTitleText) {
    this.commentTitleText = commentTitleText;
  }

  public String getCommentTitleText() {
    return commentTitleText;
  }

  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

  public String getFormAction() {
    return formAction;
  }

  public void setCurrentRound(Round currentRound) {
    this.currentRound = currentRound;
  }

  public Round getCurrentRound() {
    return currentRound;
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    ActionErrors errors = new ActionErrors();
    // A null or different formAction skips both checks and returns an empty ActionErrors, so a
    // display of the form that does not press "Add Comment" produces no errors.
    if ("Add Comment".equals(formAction)) {
      requireValue(errors, "commentTitleText");
      requireValue(errors, "commentBodyText");
    }

    return errors;
  }

}
