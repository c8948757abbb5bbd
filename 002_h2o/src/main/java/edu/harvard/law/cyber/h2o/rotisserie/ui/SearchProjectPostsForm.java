/*
 * Search form that SearchPostsAction sends to the single-project search. It adds the project ID
 * and a permission-denied flag, which starts false, to the base SearchForm fields.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.search.SearchForm;

public class SearchProjectPostsForm extends SearchForm{

  private boolean permissionDenied = false;
  
  private Integer projectID;

  public boolean getPermissionDenied() {
    return permissionDenied;
  }

  public void setPermissionDenied(boolean permissionDenied) {
    this.permissionDenied = permissionDenied;
  }

  public Integer getProjectID() {
    return projectID;
  }

  public void setProjectID(Integer projectID) {
    this.projectID = projectID;
  }
}
