/*
 * Notification about an assignment within a round. It carries the round question, a response's
 * title and body, and a list of rating titles for the templates, plus the round ID used in its
 * link to the response script.
 */
package edu.harvard.law.cyber.h2o.email;

import java.util.List;

/**
 * Represents a notification email about an assignment in a round.
 * <p/>
 */
public class AssignmentRoundEmail extends AssignmentEmail {

    /**
     * These fields stay null until set, and templates reading them through ctx get null for any
     * that were left unset.
     */
    private String responseTitle;
    private String responseBody;
    private List ratingsTitles;
    private String roundQuestion;
    private Integer roundId;

    public String getTemplateBodyName() {
        return "AssignmentRoundBody.vm";
    }

    public String getTemplateSubjectName() {
        return "AssignmentRoundSubject.vm";
    }

    public String getRoundQuestion() {
        return roundQuestion;
    }

    public void setRoundQuestion(String roundQuestion) {
        this.roundQuestion = roundQuestion;
    }

    public Integer getRoundId() {
        return roundId;
    }

    public void setRoundId(Integer roundId) {
        this.roundId = roundId;
    }

    public String getResponseTitle() {
        return responseTitle;
    }

    public void setResponseTitle(String responseTitle) {
        this.responseTitle = responseTitle;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public List getRatingsTitles() {
        return ratingsTitles;
    }

    public void setRatingsTitles(List ratingsTitles) {
        this.ratingsTitles = ratingsTitles;
    }

    public String getUrl() {
        String url = ("http://" + webServerName
                + "/" + responseScript
                + "?username=" + encode(getUsername())
                + "&roundId=" + roundId
                + "&x");
        return url;
    }
}
