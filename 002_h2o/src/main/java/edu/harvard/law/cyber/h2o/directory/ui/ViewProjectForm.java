/*
 * Carries everything the project page shows beyond the basic project fields inherited from
 * ProjectForm. It holds visibility switches for board and rotisserie content, the viewer's
 * relationship to the project, leaders, formatted topics, rotisserie entries, board content, the
 * selected topic and a participant count. Actions create it or receive it, and ProjectViewer fills
 * it; the JSP reads it through the plain getters.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.ArrayList;

public class ViewProjectForm extends ProjectForm
{

    // View controls
    private boolean isMessageBoardContentVisible;
    /**
     * These flags tell the page whether to render the board and rotisserie sections at all.
     */
    private boolean isRotisserieContentVisible;

    // User relationship to the project
    private boolean isViewerProjectLeader;
    private boolean isViewerProjectParticipant;
    /**
     * Owner, leader and participant are separate flags, and nothing here keeps them consistent
     * with one another.
     */
    private boolean isViewerProjectOwner;

    // Project members
    private ArrayList projectLeaders;
    
    // Formatted project topics
    private ArrayList projectFormattedTopics;// FormattedTopic objects

    // Rotisserie information.
    private ArrayList otherProjectsRotisseriesInfo;
    
    // Message board content 
    private BoardThreadIterator outsideBoardDiscussions;
    /**
     * Board content is kept two ways: the outside discussions as a one-pass iterator, and
     * interesting threads as a list that can be read repeatedly.
     */
    private ArrayList interestingThreads;

    // Currently-selected topic
    private FormattedTopic activeFormattedTopic;

    // Participant count
    private int projectParticipantCount;

    /**
     * Lists start empty and flags start false, so a page rendered before loading shows empty
     * sections. The outside discussions iterator is not set here and stays null until its setter
     * is called.
     */
    public ViewProjectForm ()
    {
        super ();
        
        isMessageBoardContentVisible = false;
        isRotisserieContentVisible = false;
        isViewerProjectLeader = false;
        isViewerProjectParticipant = false;
        isViewerProjectOwner = false;
        projectLeaders = new ArrayList ();
        projectFormattedTopics = new ArrayList();
        otherProjectsRotisseriesInfo = new ArrayList();
        interestingThreads = new ArrayList ();
        activeFormattedTopic = null;
        projectParticipantCount = 0;
    }

    public boolean isMessageBoardContentVisible ()
    {
        return isMessageBoardContentVisible;
    }

    public void setMessageBoardContentVisible (boolean isMessageBoardContentVisible)
    {
        this.isMessageBoardContentVisible = isMessageBoardContentVisible;
    }

    public boolean isRotisserieContentVisible ()
    {
        return isRotisserieContentVisible;
    }

    public void setRotisserieContentVisible (boolean isRotisserieContentVisible)
    {
        this.isRotisserieContentVisible = isRotisserieContentVisible;
    }

    public boolean isViewerProjectLeader ()
    {
        return isViewerProjectLeader;
    }
    
    public void setViewerProjectLeader (boolean projectLeader) 
    {
        isViewerProjectLeader = projectLeader;
    }
    
    public boolean isViewerProjectParticipant ()
    {
        return isViewerProjectParticipant;
    }

    public void setViewerProjectParticipant (boolean isViewerProjectParticipant)
    {
        this.isViewerProjectParticipant = isViewerProjectParticipant;
    }

    public boolean isViewerProjectOwner ()
    {
        return isViewerProjectOwner;
    }

    public void setViewerProjectOwner (boolean isViewerProjectOwner)
    {
        this.isViewerProjectOwner = isViewerProjectOwner;
    }

    public ArrayList getProjectLeaders ()
    {
        return projectLeaders;
    }

    /**
     * The list reference is stored as given, so later changes by the caller show through this
     * form.
     */
    public void setProjectLeaders (ArrayList projectLeaders)
    {
        this.projectLeaders = projectLeaders;
    }
    
    public ArrayList getProjectFormattedTopics ()
    {
      return projectFormattedTopics;
    }
     
    /**
     * The parameter name differs from the field, but it sets the same list.
     */
    public void setProjectFormattedTopics (ArrayList formattedProjectTopics)
    {
      this.projectFormattedTopics = formattedProjectTopics;
    }

    public int getProjectParticipantCount ()
    {
        return projectParticipantCount;
    }

    public void setProjectParticipantCount (int projectParticipantCount)
    {
      this.projectParticipantCount = projectParticipantCount;
    }
        
    public ArrayList getOtherProjectsRotisseriesInfo ()
    {
        return otherProjectsRotisseriesInfo;
    }
     
    public void setOtherProjectsRotisseriesInfo (ArrayList otherProjectsRotisserieInfo)
    {
      this.otherProjectsRotisseriesInfo = otherProjectsRotisserieInfo;
    }

    public void setOutsideBoardDiscussions (BoardThreadIterator outsideBoardDiscussions)
    {
        this.outsideBoardDiscussions = outsideBoardDiscussions;
    }
    
    /**
     * Returns null until setOutsideBoardDiscussions is called, since the constructor never assigns
     * it.
     */
    public BoardThreadIterator getOutsideBoardDiscussions ()
    {
        return outsideBoardDiscussions;
    }

    public ArrayList getInterestingThreads ()
    {
        return interestingThreads;
    }
    
    public void setInterestingThreads (ArrayList interestingThreads)
    {
        this.interestingThreads = interestingThreads;
    }

    public FormattedTopic getActiveFormattedTopic ()
    {
        // ViewProjectAction falls back to this topic's id when the request names no topic, so null
        // means no topic is selected.
        return activeFormattedTopic;
    }

    public void setActiveFormattedTopic (FormattedTopic activeFormattedTopic)
    {
        this.activeFormattedTopic = activeFormattedTopic;
    }
}
