/*
 * An abstract base for the ask, accept and reject rotisserie invitation emails. It adds the
 * rotisserie's name and id to InvitationEmail, and those three subclasses add only template names.
 */
package edu.harvard.law.cyber.h2o.email;

public abstract class RotisserieInvitationEmail extends InvitationEmail {

    private String rotisserieName;
    private Integer rotisserieId;

    public String getRotisserieName() {
        return rotisserieName;
    }

    public void setRotisserieName(String rotisserieName) {
        this.rotisserieName = rotisserieName;
    }

    public Integer getRotisserieId() {
        return rotisserieId;
    }
    
    public void setRotisserieId(Integer rotisserieId) {
        this.rotisserieId = rotisserieId;
    }
}
