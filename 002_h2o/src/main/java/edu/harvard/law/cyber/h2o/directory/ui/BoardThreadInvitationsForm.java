/*
 * Struts form bean holding the values of an invitations page: the project summaries shown, the
 * selected project ids, two end indexes into the shown list, the thread's root comment id, the
 * project and issuing user ids, and which button was pressed. It only stores and returns values;
 * it has no validation or reset logic of its own.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

public class BoardThreadInvitationsForm extends ActionForm
{

  /**
   * Values for formAction; formAction starts as CANCEL, so getFormAction reports CANCEL until a
   * value is set.
   */
  public static final String CANCEL = "Cancel";
  public static final String SUBMIT = "Add/Update Invitations";

  // The projects being presented on the invitations page
  private ArrayList projectSummaries;
  /**
   * Starts as an empty array, so getProjectIds returns an empty array rather than null until a
   * setter replaces it.
   */
  private Integer[] projectIds = new Integer[0];
  /**
   * Both end indexes start at zero until set.
   */
  private Integer invitedAndParticipantProjectEndIndex = new Integer(0);
  private Integer recommendedPartnerProjectEndIndex = new Integer(0);

  private Integer projectId;
  private Integer rootCommentId;
  private Integer issuerUserId;
  private String formAction = CANCEL;


  /**
   * Takes a list of ProjectSummary objects, not ids, and copies each one's project id into a new
   * array in list order; an element of any other type makes the cast throw ClassCastException.
   */
  public void setProjectIds(ArrayList idList)
  {
    projectIds = new Integer[idList.size()];
    for (int i = 0; i < idList.size(); i++)
    {
      ProjectSummary summary = (ProjectSummary) idList.get(i);
      projectIds[i] = summary.getProjectId();
    }
  }

  /**
   * Stores the given array as is, replacing the array built by the list overload.
   */
  public void setProjectIds(Integer[] projectIds)
  {
    this.projectIds = projectIds;
  }

  public Integer[] getProjectIds()
  {
    return projectIds;
  }

  public void setProjectSummaries(ArrayList projectSummaries)
  {
    this.projectSummaries = projectSummaries;
  }

  public ArrayList getProjectSummaries()
  {
    return projectSummaries;
  }

  public Integer getInvitedAndParticipantProjectEndIndex()
  {
    return invitedAndParticipantProjectEndIndex;
  }

  public void setInvitedAndParticipantProjectEndIndex(
      Integer invitedAndParticipantProjectEndIndex)
  {
    this.invitedAndParticipantProjectEndIndex = invitedAndParticipantProjectEndIndex;
  }

  public Integer getRecommendedPartnerProjectEndIndex()
  {
    return recommendedPartnerProjectEndIndex;
  }

  public void setRecommendedPartnerProjectEndIndex(
      Integer recommendedPartnerProjectEndIndex)
  {
    this.recommendedPartnerProjectEndIndex = recommendedPartnerProjectEndIndex;
  }

  public void setProjectId(Integer projectId)
  {
    this.projectId = projectId;
  }

  public Integer getProjectId()
  {
    return this.projectId;
  }

  public void setIssuerUserId(Integer issuerUserId)
  {
    this.issuerUserId = issuerUserId;
  }

  public Integer getIssuerUserId()
  {
    return issuerUserId;
  }

  public void setRootCommentId(Integer rootCommentId)
  {
    this.rootCommentId = rootCommentId;
  }

  public Integer getRootCommentId()
  {
    return rootCommentId;
  }

  public void setFormAction(String formAction)
  {
    this.formAction = formAction;
  }

  public String getFormAction()
  {
    return this.formAction;
  }
}
