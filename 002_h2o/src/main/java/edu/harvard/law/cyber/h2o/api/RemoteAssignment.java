package edu.harvard.law.cyber.h2o.api;

/**
 * An assignment as getAssignments returns it; Axis (de)serializes it by its bean properties.
 */
public class RemoteAssignment  implements java.io.Serializable {
    private java.lang.Integer availablePoints;

    private java.lang.String dueDate;

    private java.lang.Integer id;

    private java.lang.String initialQuestion;

    private java.lang.String postAuthorname;

    private java.lang.String postBody;

    private java.lang.String postTitle;

    private java.lang.Integer roundId;

    private java.lang.Integer type;

    private java.lang.String username;

    public RemoteAssignment() {
    }


    /**
     * Gets the availablePoints value for this RemoteAssignment.
     * 
     * @return availablePoints
     */
    public java.lang.Integer getAvailablePoints() {
        return availablePoints;
    }


    /**
     * Sets the availablePoints value for this RemoteAssignment.
     * 
     * @param availablePoints
     */
    public void setAvailablePoints(java.lang.Integer availablePoints) {
        this.availablePoints = availablePoints;
    }


    /**
     * Gets the dueDate value for this RemoteAssignment.
     * 
     * @return dueDate
     */
    public java.lang.String getDueDate() {
        return dueDate;
    }


    /**
     * Sets the dueDate value for this RemoteAssignment.
     * 
     * @param dueDate
     */
    public void setDueDate(java.lang.String dueDate) {
        this.dueDate = dueDate;
    }


    /**
     * Gets the id value for this RemoteAssignment.
     * 
     * @return id
     */
    public java.lang.Integer getId() {
        return id;
    }


    /**
     * Sets the id value for this RemoteAssignment.
     * 
     * @param id
     */
    public void setId(java.lang.Integer id) {
        this.id = id;
    }


    /**
     * Gets the initialQuestion value for this RemoteAssignment.
     * 
     * @return initialQuestion
     */
    public java.lang.String getInitialQuestion() {
        return initialQuestion;
    }


    /**
     * Sets the initialQuestion value for this RemoteAssignment.
     * 
     * @param initialQuestion
     */
    public void setInitialQuestion(java.lang.String initialQuestion) {
        this.initialQuestion = initialQuestion;
    }


    /**
     * Gets the postAuthorname value for this RemoteAssignment.
     * 
     * @return postAuthorname
     */
    public java.lang.String getPostAuthorname() {
        return postAuthorname;
    }


    /**
     * Sets the postAuthorname value for this RemoteAssignment.
     * 
     * @param postAuthorname
     */
    public void setPostAuthorname(java.lang.String postAuthorname) {
        this.postAuthorname = postAuthorname;
    }


    /**
     * Gets the postBody value for this RemoteAssignment.
     * 
     * @return postBody
     */
    public java.lang.String getPostBody() {
        return postBody;
    }


    /**
     * Sets the postBody value for this RemoteAssignment.
     * 
     * @param postBody
     */
    public void setPostBody(java.lang.String postBody) {
        this.postBody = postBody;
    }


    /**
     * Gets the postTitle value for this RemoteAssignment.
     * 
     * @return postTitle
     */
    public java.lang.String getPostTitle() {
        return postTitle;
    }


    /**
     * Sets the postTitle value for this RemoteAssignment.
     * 
     * @param postTitle
     */
    public void setPostTitle(java.lang.String postTitle) {
        this.postTitle = postTitle;
    }


    /**
     * Gets the roundId value for this RemoteAssignment.
     * 
     * @return roundId
     */
    public java.lang.Integer getRoundId() {
        return roundId;
    }


    /**
     * Sets the roundId value for this RemoteAssignment.
     * 
     * @param roundId
     */
    public void setRoundId(java.lang.Integer roundId) {
        this.roundId = roundId;
    }


    /**
     * Gets the type value for this RemoteAssignment.
     * 
     * @return type
     */
    public java.lang.Integer getType() {
        return type;
    }


    /**
     * Sets the type value for this RemoteAssignment.
     * 
     * @param type
     */
    public void setType(java.lang.Integer type) {
        this.type = type;
    }


    /**
     * Gets the username value for this RemoteAssignment.
     * 
     * @return username
     */
    public java.lang.String getUsername() {
        return username;
    }


    /**
     * Sets the username value for this RemoteAssignment.
     * 
     * @param username
     */
    public void setUsername(java.lang.String username) {
        this.username = username;
    }
}
