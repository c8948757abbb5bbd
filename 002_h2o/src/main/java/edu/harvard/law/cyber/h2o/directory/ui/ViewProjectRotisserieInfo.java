/*
 * Holds one rotisserie's display data for the project page: its name and id, the current round, a
 * pending action with its caption and link, a status text, an assignment id and a deadline. The
 * values are only stored and returned; nothing is computed here.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.Date;

/**
 * Represents Rotisserie information that pertains to a particular project.
 *
 * @see ViewProjectForm
 */
public class ViewProjectRotisserieInfo
{

    private String rotisserieName;
    private Integer rotisserieId;
    /**
     * Round id and round order are kept apart, so the page can identify a round and also show its
     * position.
     */
    private Integer currentRoundId; 
    private Integer currentRoundOrder; 
    /**
     * Caption and link together describe one action button; actionPending marks that an action is
     * awaiting the viewer.
     */
    private String actionCaption;
    private String actionLink;
    private boolean actionPending;
    private boolean showSuggestPartnersLink;
    private String statusString;
    private Integer assignmentId;
    /**
     * The deadline is kept both as display text and as a Date, and the two are set separately, so
     * nothing keeps them in step.
     */
    private String deadlineString;
    private Date deadlineDate;

    /**
     * Only the two flags are set, both to false; every other field stays null until its setter is
     * called.
     */
    public ViewProjectRotisserieInfo ()
    {
        super ();
        actionPending = false;
        showSuggestPartnersLink = false;
    }

    public String getRotisserieName ()
    {
        return rotisserieName;
    }

    public void setRotisserieName (String rotisserieName)
    {
        this.rotisserieName = rotisserieName;
    }

    public Integer getRotisserieId ()
    {
        return rotisserieId;
    }

    public void setRotisserieId (Integer rotisserieId)
    {
        this.rotisserieId = rotisserieId;
    }


    public String getActionCaption ()
    {
        return actionCaption;
    }

    public void setActionCaption (String actionCaption)
    {
        this.actionCaption = actionCaption;
    }
    /**
     * The status text is stored as supplied and is not derived from the round or deadline fields.
     */
    public String getStatusString ()
    {
        return statusString;
    }

    public void setStatusString (String statusString)
    {
        this.statusString = statusString;
    }

    public Integer getAssignmentId ()
    {
        return assignmentId;
    }

    public void setAssignmentId (Integer assignmentId)
    {
        this.assignmentId = assignmentId;
    }

   public Integer getCurrentRoundId ()
    {
        return currentRoundId;
    }

    public void setCurrentRoundId (Integer currentRoundId)
    {
        this.currentRoundId = currentRoundId;
    }

    public Integer getCurrentRoundOrder ()
    {
        return currentRoundOrder;
    }

    public void setCurrentRoundOrder (Integer currentRoundOrder)
    {
        this.currentRoundOrder = currentRoundOrder;
    }

   public boolean isActionPending ()
    {
        return actionPending;
    }
   
    /**
     * Nothing here ties this flag to actionCaption or actionLink being set.
     */
    public void setActionPending (boolean actionPending)
    {
        this.actionPending = actionPending;
    }
    
    public boolean isShowSuggestPartnersLink ()
    {
        return showSuggestPartnersLink;
    }
   
    public void setShowSuggestPartnersLink (boolean showSuggestPartnersLink)
    {
        this.showSuggestPartnersLink = showSuggestPartnersLink;
    }
    
    public String getDeadlineString () {
        return deadlineString;
    }
    
    public void setDeadlineString (String deadlineString) {
        this.deadlineString = deadlineString;
    }

    public Date getDeadlineDate () {
        return deadlineDate;
    }
    
    /**
     * The given Date object is stored as it is, so changing it later changes this value too.
     */
    public void setDeadlineDate (Date deadlineDate) {
        this.deadlineDate = deadlineDate;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }
}
