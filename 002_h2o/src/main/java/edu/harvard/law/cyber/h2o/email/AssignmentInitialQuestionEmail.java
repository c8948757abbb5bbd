/*
 * Notification asking the recipient to answer a round's initial question. It names its templates,
 * holds the question text and round ID, and links to the response script by username and round ID.
 */
package edu.harvard.law.cyber.h2o.email;

/**
 * Represents a notification email about an assignment
 * to answer an initial question.
 * <p/>
 */
public class AssignmentInitialQuestionEmail extends AssignmentEmail {

    private String initialQuestion;
    private Integer roundId;


    public String getTemplateBodyName() {
        return "AssignmentInitialQuestionBody.vm";
    }

    public String getTemplateSubjectName() {
        return "AssignmentInitialQuestionSubject.vm";
    }

    public String getInitialQuestion() {
        return initialQuestion;
    }

    public void setInitialQuestion(String initialQuestion) {
        this.initialQuestion = initialQuestion;
    }

    public Integer getRoundId() {
        return roundId;
    }

    public void setRoundId(Integer roundId) {
        this.roundId = roundId;
    }

    /**
     * Same link shape as the round email; an unset roundId prints as "null", and the recipient
     * must be set before this is called.
     */
    public String getUrl() {
        String url = ("http://" + webServerName
                + "/" + responseScript
                + "?username=" + encode(getUsername())
                + "&roundId=" + roundId
                + "&x");
        return url;
    }
}
