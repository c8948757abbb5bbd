/*
 * Carries the data for the user profile page. It extends UserForm with lists of project summaries
 * grouped by the user's role and timing, a list of the user's profile posts, and a flag for
 * whether privacy details may be shown. Whoever loads the form fills these values, and the view
 * reads them.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to support user viewing action.
 * 
 */
public class ViewUserForm extends UserForm {

    /**
     * The five summary lists start as null and stay null until their setters are called, so
     * readers must allow for null.
     */
    private ArrayList leadingProjectSummaries;

    private ArrayList currentParticipatingProjectSummaries;

    private ArrayList pastParticipatingProjectSummaries;

    private ArrayList futureParticipatingProjectSummaries;

    private ArrayList pendingApplicationSummaries;

    // list of user-profile posts of the user being viewed
    private List userPosts = new ArrayList();

    // indicates whether privacy-related information
    // will be displayed to the user doing the viewing.
    private boolean isPrivacyInfoVisibleToViewer = true;

    // getters and setters

    public ArrayList getLeadingProjectSummaries() {
        // Like every getter here, this hands back the stored reference rather than a copy, so a
        // caller's changes to the list change the form.
        return leadingProjectSummaries;
    }

    public void setLeadingProjectSummaries(ArrayList leadingProjectSummaries) {
        this.leadingProjectSummaries = leadingProjectSummaries;
    }

    public ArrayList getCurrentParticipatingProjectSummaries() {
        return currentParticipatingProjectSummaries;
    }

    public void setCurrentParticipatingProjectSummaries(ArrayList currentParticipatingProjectSummaries) {
        this.currentParticipatingProjectSummaries = currentParticipatingProjectSummaries;
    }

    public ArrayList getPastParticipatingProjectSummaries() {
        return pastParticipatingProjectSummaries;
    }

    public void setPastParticipatingProjectSummaries(ArrayList pastParticipatingProjectSummaries) {
        this.pastParticipatingProjectSummaries = pastParticipatingProjectSummaries;
    }

    public ArrayList getFutureParticipatingProjectSummaries() {
        return futureParticipatingProjectSummaries;
    }

    public void setFutureParticipatingProjectSummaries(ArrayList futureParticipatingProjectSummaries) {
        this.futureParticipatingProjectSummaries = futureParticipatingProjectSummaries;
    }

    public ArrayList getPendingApplicationSummaries() {
        return pendingApplicationSummaries;
    }

    public void setPendingApplicationSummaries(ArrayList pendingApplicationSummaries) {
        this.pendingApplicationSummaries = pendingApplicationSummaries;
    }

    /**
     * It is an empty list until setUserPosts replaces it, so before any setter call it is never
     * null.
     */
    public List getUserPosts() {
        return userPosts;
    }

    public void setUserPosts(List userPosts) {
        this.userPosts = userPosts;
    }

    /**
     * True unless setPrivacyInfoVisibleToViewer(false) has been called on this instance, because
     * the field starts as true.
     */
    public boolean isPrivacyInfoVisibleToViewer() {
        return isPrivacyInfoVisibleToViewer;
    }

    public void setPrivacyInfoVisibleToViewer(boolean privacyInfoVisibleToViewer) {
        isPrivacyInfoVisibleToViewer = privacyInfoVisibleToViewer;
    }
}
