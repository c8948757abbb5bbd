/*
 * Final-ratings notification: it names its body and subject templates and builds a link to the
 * response script carrying the recipient's URL-encoded username and the rotisserie ID.
 */
package edu.harvard.law.cyber.h2o.email;

import java.util.List;

/**
 * Represents a notification email about final ratings of an assignment.
 * <p/>
 */
public class AssignmentFinalRatingsEmail extends AssignmentEmail {

    private List ratingsTitles;
    private Integer rotisserieId;

    public String getTemplateBodyName() {
        return "AssignmentFinalRatingsBody.vm";
    }

    public String getTemplateSubjectName() {
        return "AssignmentFinalRatingsSubject.vm";
    }

    public Integer getRotisserieId() {
        return rotisserieId;
    }

    public void setRotisserieId(Integer rotisserieId) {
        this.rotisserieId = rotisserieId;
    }

    public List getRatingsTitles() {
        return ratingsTitles;
    }

    public void setRatingsTitles(List ratingsTitles) {
        this.ratingsTitles = ratingsTitles;
    }

    /**
     * The ID is appended as is, so an unset ID prints as "null"; the recipient must be set,
     * because encode cannot take a null username.
     */
    public String getUrl() {
        String url = ("http://" + webServerName
                + "/" + responseScript
                + "?username=" + encode(getUsername())
                + "&rotisserieId=" + rotisserieId
                + "&x");
        return url;
    }
}
