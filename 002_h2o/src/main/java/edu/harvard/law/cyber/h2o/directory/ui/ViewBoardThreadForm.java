/*
 * Display bean for one message board thread: the thread keyed by its root comment, the topic and
 * project it belongs to, and the viewer's canPost and canInvite rights. rootCommentId matches the
 * parameter that AddBoardCommentAction puts on its /board/viewThread.do redirect.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the page showing one message board thread.
 */
public class ViewBoardThreadForm extends ActionForm
{
    /**
     * Root comment id of the thread. A thread started by a new post has that post's own id as its
     * root, as AddBoardCommentAction shows.
     */
    private Integer rootCommentId;
    private String topicName;
    private Integer topicId;
    private String projectName;
    private Integer projectId;
    private BoardThread thread;
    /**
     * Both rights are primitive booleans that read as false until the action sets them.
     */
    private boolean canPost;
    private boolean canInvite;

    public Integer getRootCommentId()
    {
        return rootCommentId;
    }

    public void setRootCommentId(Integer rootCommentId)
    {
        this.rootCommentId = rootCommentId;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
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

    public BoardThread getThread()
    {
        return thread;
    }

    public void setThread(BoardThread thread)
    {
        this.thread = thread;
    }

    public boolean canPost()
    {
        return canPost;
    }

    public void setCanPost(boolean canPost)
    {
        this.canPost = canPost;
    }

    /** Whether the viewer may invite other projects to the thread (a project administrator). */
    public boolean isCanInvite()
    {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite)
    {
        this.canInvite = canInvite;
    }
}
