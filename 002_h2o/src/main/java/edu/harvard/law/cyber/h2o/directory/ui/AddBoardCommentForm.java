/*
 * Carries a new board comment from the add-comment page to AddBoardCommentAction. That action
 * passes the whole form to BoardPoster.post and then reads rootCommentId back to pick the thread
 * to redirect to. The topic, project and last-comment fields sit beside the posted title and body,
 * and validate checks only the title and body.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form behind the add-comment page of a message board. A null or non-positive root comment id
 * starts a new thread.
 */
public class AddBoardCommentForm extends H2OActionForm
{
    private Integer topicId;
    /**
     * AddBoardCommentAction reads this again after BoardPoster.post, so a value left null there
     * redirects to the new post's own id as the root of a fresh thread; for example, a null root
     * and a new post id of 17 lead to viewThread.do?rootCommentId=17.
     */
    private Integer rootCommentId;
    private Integer parentCommentId;
    private String titleText;
    private String bodyText;
    private CommentsViewSummary lastCommentSummary;
    private String topicName;
    private String projectName;
    private Integer projectId;

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
    }

    public Integer getRootCommentId()
    {
        return rootCommentId;
    }

    public void setRootCommentId(Integer rootCommentId)
    {
        this.rootCommentId = rootCommentId;
    }

    public Integer getParentCommentId()
    {
        return parentCommentId;
    }

    public void setParentCommentId(Integer parentCommentId)
    {
        this.parentCommentId = parentCommentId;
    }

    public String getTitleText()
    {
        return titleText;
    }

    public void setTitleText(String titleText)
    {
        this.titleText = titleText;
    }

    public String getBodyText()
    {
        return bodyText;
    }

    public void setBodyText(String bodyText)
    {
        this.bodyText = bodyText;
    }

    public CommentsViewSummary getLastCommentSummary()
    {
        return lastCommentSummary;
    }

    public void setLastCommentSummary(CommentsViewSummary lastCommentSummary)
    {
        this.lastCommentSummary = lastCommentSummary;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public Integer getProjectId()
    {
        return projectId;
    }

    public void setProjectId(Integer projectId)
    {
        this.projectId = projectId;
    }

    /** Title and body are required, with the messages of the rotisserie comment form. */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // A new ActionErrors is made on every call, so validate never returns null. Both checks
        // run on it, so a form missing both title and body reports two errors at once.
        ActionErrors errors = new ActionErrors();
        requireValue(errors, "titleText", "commentTitleText");
        requireValue(errors, "bodyText", "commentBodyText");
        return errors;
    }
}
