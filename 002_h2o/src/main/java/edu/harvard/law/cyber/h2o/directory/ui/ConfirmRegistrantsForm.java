/*
 * Holds the state of a page that confirms an action on a group of selected registrants: the
 * project ID and name, a message, the label of the button pressed, the chosen registrant ID
 * strings and the matching registrant objects. Each string field starts empty rather than null,
 * the ID array starts empty, and the registrant list stays null until it is set.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import java.util.ArrayList;

public class ConfirmRegistrantsForm extends H2OActionForm {
  private String projectID = "";
  /**
   * ConfirmRejectApplicantsAction compares this value with the exact string "Reject Applicants" to
   * decide what to do.
   */
  private String formAction = "";
  private String messageText = "";
  private String projectName = "";
  
  /*
   * selectedRegistrantIds is generally mapped directly to the request parameter.
   */
  private String[] selectedRegistrantIds = new String[0];
  
  
  /*
   * selectedRegistrants is generally only written by the Action, not
   * in response to a request.
   */
  private ArrayList selectedRegistrants;
  
  /*
   * form accessors
   */
  public String getFormAction() {
    return formAction;
  }

  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

  public String getMessageText() {
    return messageText;
  }

  public void setMessageText(String messageText) {
    this.messageText = messageText;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getProjectID() {
    return projectID;
  }

  public void setProjectID(String projectID) {
    this.projectID = projectID;
  }

  
  public String[] getSelectedRegistrantIds()
  {
    // Returns the array itself, so the caller and the form share it. Its length is the count that
    // the reject action reports.
    return selectedRegistrantIds;
  }
  
  public void setSelectedRegistrantIds(String[] selectedRegistrantIds)
  {
    this.selectedRegistrantIds = selectedRegistrantIds;
  }

  public ArrayList getSelectedRegistrants()
  {
    // Returns null until setSelectedRegistrants has been called, because the field has no
    // initializer.
    return selectedRegistrants;
  }
  
  public void setSelectedRegistrants(ArrayList selectedRegistrants)
  {
    this.selectedRegistrants = selectedRegistrants;
  }
  
}
