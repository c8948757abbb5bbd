/*
 * Display bean for a topic's message board. An action sets the topic and project identity, two
 * groups of threads and three flags about the viewer, and the page reads them through the getters.
 * No validate override checks any of these values.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the message board page of one topic.
 */
public class ViewBoardForm extends ActionForm
{
    private Integer topicId;
    private String topicName;
    private String projectName;
    private Integer projectId;
    /**
     * Leader and participant threads are held in two separate iterators, so the page lists the two
     * groups apart. Each iterator stays null until its setter is called.
     */
    private BoardThreadIterator leaderThreadIterator;
    private BoardThreadIterator participantThreadIterator;
    /**
     * The three viewer flags are primitive booleans that default to false, so any flag the action
     * does not set reads as false on the page. The getters use the is prefix, so the page sees
     * them as the boolean properties viewerProjectOwner, viewerProjectLeader and canStartThread.
     */
    private boolean viewerProjectOwner;
    private boolean viewerProjectLeader;
    private boolean canStartThread;

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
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

    public BoardThreadIterator getLeaderThreadIterator()
    {
        return leaderThreadIterator;
    }

    public void setLeaderThreadIterator(BoardThreadIterator leaderThreadIterator)
    {
        this.leaderThreadIterator = leaderThreadIterator;
    }

    public BoardThreadIterator getParticipantThreadIterator()
    {
        return participantThreadIterator;
    }

    public void setParticipantThreadIterator(BoardThreadIterator participantThreadIterator)
    {
        this.participantThreadIterator = participantThreadIterator;
    }

    public boolean isViewerProjectOwner()
    {
        return viewerProjectOwner;
    }

    public void setViewerProjectOwner(boolean viewerProjectOwner)
    {
        this.viewerProjectOwner = viewerProjectOwner;
    }

    public boolean isViewerProjectLeader()
    {
        return viewerProjectLeader;
    }

    public void setViewerProjectLeader(boolean viewerProjectLeader)
    {
        this.viewerProjectLeader = viewerProjectLeader;
    }

    public boolean isCanStartThread()
    {
        return canStartThread;
    }

    public void setCanStartThread(boolean canStartThread)
    {
        this.canStartThread = canStartThread;
    }
}
