package edu.harvard.law.cyber.h2o.directory.ui;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormattedTopic {

    /** Date format for a global date string. */
    private java.text.DateFormat dateFormat;
    /** Topic Id */
    private Integer topicId;

    /** Topic Name */
    private String name;

    /** Start Date */
    private java.util.Date startDate;

    /** End Date */
    private java.util.Date endDate;

    /** Array List: Rotissiere names for a topic */
    private ArrayList viewProjectRotisseriesInfo = new ArrayList();

    /** Array List: Resources for a topic. */
    private ArrayList viewProjectResourcesInfo = new ArrayList();

    private BoardThreadIterator recentBoardThreadIterator = new BoardThreadIterator();
    private boolean canStartBoardThread = false;
    private boolean hideBoards = false;

    public FormattedTopic(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Returns the topic Id.
     *
     * @return the topic Id.
     */
    public java.lang.Integer getTopicId() {
        return topicId;
    }

    /**
     * Sets the topic Id.
     *
     * @param topicId
     *            the topic Id.
     */
    public void setTopicId(java.lang.Integer topicId) {
        this.topicId = topicId;
    }

    /**
     * Returns the topic name.
     *
     * @return the topic name.
     */
    public java.lang.String getName() {
        return name;
    }

    /**
     * Sets the topic name.
     *
     * @param name
     *            the topic name.
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Returns the start date for the topic associated with the view project
     * form.
     *
     * @return the start date for the topic associated with the view project
     *         form.
     */
    public java.util.Date getStartDate() {
        return startDate;
    }

    public String getStartDateString() {
        return dateFormat.format(startDate);
    }

    /**
     * Sets the start date of the topic within the view project form.
     *
     * @param startDate
     *            the start date of the topic within the view project form.
     */
    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the end date for the topic associated with the view project form.
     *
     * @return the end date for the topic associated with the view project form.
     */
    public java.util.Date getEndDate() {
        return endDate;
    }

    public String getEndDateString() {
        if (endDate == null)
            return "";
        return dateFormat.format(endDate);
    }

    /**
     * Sets the end date of the topic within the view project form.
     *
     * @param endDate
     *            the end date of the topic within the view project form.
     */
    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Retrieves a list of ViewProjectRotisseriesInfo beans. These beans are
     * intended for use within a logic:iterate tag. The advantage of this method
     * is that it keeps us from having to use direct array access, something
     * that is not supported by jsp 1.1.
     *
     * @return a list of ViewProjectRotisseriesInfo beans.
     */
    public java.util.ArrayList getViewProjectRotisseriesInfo() {
        return viewProjectRotisseriesInfo;
    }

    /**
     * Sets rotisserie names.
     *
     * @param viewProjectRotisseriesInfoList
     *            a list of ViewProjectRotisseriesInfo beans.
     */
    public void setViewProjectRotisseriesInfo(
            ArrayList viewProjectRotisseriesInfoList) {
        this.viewProjectRotisseriesInfo = viewProjectRotisseriesInfoList;
    }

    /**
     * Retrieves a list of ViewProjectResourcesInfo beans associated with the
     * view project form.
     *
     * @return a list of ViewProjectResourcesInfo beans associated with the view
     *         project form.
     */
    public java.util.ArrayList getViewProjectResourcesInfo() {
        return viewProjectResourcesInfo;
    }

    /**
     * Sets resources for this topic within the view project form.
     *
     * @param viewProjectResourcesInfoList
     *            a list of ViewProjectResourcesInfo beans.
     */
    public void setViewProjectResourcesInfo(
            ArrayList viewProjectResourcesInfoList) {
        this.viewProjectResourcesInfo = viewProjectResourcesInfoList;
    }

    /**
     * Iterator: Contains the recent board threads for a topic.
     *
     * @return BoardThreadIterator: Contains the recent board threads for a
     *         topic.
     */
    public BoardThreadIterator getRecentBoardThreadIterator() {
        return recentBoardThreadIterator;
    }

    public void setRecentBoardThreadIterator(
            BoardThreadIterator recentBoardThreadIterator) {
        this.recentBoardThreadIterator = recentBoardThreadIterator;
    }

    public boolean getHideBoards() {
        return hideBoards;
    }

    public void setHideBoards(boolean hideBoards) {
        this.hideBoards = hideBoards;
    }

    public boolean getCanStartBoardThread() {
        return canStartBoardThread;
    }

    public void setCanStartBoardThread(boolean canStartBoardThread) {
        this.canStartBoardThread = canStartBoardThread;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }
}
