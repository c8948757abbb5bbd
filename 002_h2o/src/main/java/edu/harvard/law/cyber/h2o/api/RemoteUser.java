package edu.harvard.law.cyber.h2o.api;

/**
 * A user as saveRotisserie receives it; Axis (de)serializes it by its bean properties.
 */
public class RemoteUser  implements java.io.Serializable {
    private java.lang.String emailAddress;

    private java.lang.String name;

    private java.lang.String timezone;

    public RemoteUser() {
    }


    /**
     * Gets the emailAddress value for this RemoteUser.
     * 
     * @return emailAddress
     */
    public java.lang.String getEmailAddress() {
        return emailAddress;
    }


    /**
     * Sets the emailAddress value for this RemoteUser.
     * 
     * @param emailAddress
     */
    public void setEmailAddress(java.lang.String emailAddress) {
        this.emailAddress = emailAddress;
    }


    /**
     * Gets the name value for this RemoteUser.
     * 
     * @return name
     */
    public java.lang.String getName() {
        return name;
    }


    /**
     * Sets the name value for this RemoteUser.
     * 
     * @param name
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }


    /**
     * Gets the timezone value for this RemoteUser.
     * 
     * @return timezone
     */
    public java.lang.String getTimezone() {
        return timezone;
    }


    /**
     * Sets the timezone value for this RemoteUser.
     * 
     * @param timezone
     */
    public void setTimezone(java.lang.String timezone) {
        this.timezone = timezone;
    }
}
