package edu.harvard.law.cyber.h2o.directory.ui;

/******************************************************************************
 * Represents the user creation form.
 * 
 ******************************************************************************/

public class CreateUserForm extends UserForm {
	
	// project id, if one was included in form
	Integer projectID = null;
  
  
	// form field claiming acceptance of Copyright Policy
	String formAction = "";
	
	// possible form inputs
	public static final String ACCEPT = "I Accept The Policy";
	/**
	 * formAction is compared against these exact button labels, so changing the page's label text
	 * breaks the match.
	 */
	public static final String DONT_ACCEPT = "I Don't Accept The Policy";
	
	public String getFormAction() {
		return formAction;
	}
 
  public void setFormAction(String formAction) {
  	this.formAction = formAction;
  }
  
  public Integer getProjectID() {
    return projectID;
  }

  public void setProjectID(Integer projectID) {
    this.projectID = projectID;
  }

  
  /**
   * Maps the flat homepageUrl parameter onto the nested homepage object; the form keeps no field
   * of its own.
   */
  public void setHomepageUrl(String homepageUrl) {
		getHomepage().setUrlString(homepageUrl);
	}
  
  /**
   * Same for email, which goes into the nested email address object.
   */
  public void setEmail(String email) {
		getEmailAddress().setAddressString(email);
	}
}
