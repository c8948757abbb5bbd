package edu.harvard.law.cyber.h2o.api;

/**
 * A post as viewPosts returns it; Axis (de)serializes it by its bean properties.
 */
public class RemotePost  implements java.io.Serializable {
    private java.lang.String body;

    private java.lang.Integer id;

    private java.lang.String title;

    public RemotePost() {
    }


    /**
     * Gets the body value for this RemotePost.
     * 
     * @return body
     */
    public java.lang.String getBody() {
        return body;
    }


    /**
     * Sets the body value for this RemotePost.
     * 
     * @param body
     */
    public void setBody(java.lang.String body) {
        this.body = body;
    }


    /**
     * Gets the id value for this RemotePost.
     * 
     * @return id
     */
    public java.lang.Integer getId() {
        return id;
    }


    /**
     * Sets the id value for this RemotePost.
     * 
     * @param id
     */
    public void setId(java.lang.Integer id) {
        this.id = id;
    }


    /**
     * Gets the title value for this RemotePost.
     * 
     * @return title
     */
    public java.lang.String getTitle() {
        return title;
    }


    /**
     * Sets the title value for this RemotePost.
     * 
     * @param title
     */
    public void setTitle(java.lang.String title) {
        this.title = title;
    }
}
