/*
 * Search form that SearchPostsAction sends to the single-rotisserie search. It adds the rotisserie
 * ID and a permission-denied flag, which starts false, to the base SearchForm fields.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.search.SearchForm;

public class SearchRotisseriePostsForm extends SearchForm{

  private boolean permissionDenied = false;
  
  private Integer rotisserieId;

  public boolean getPermissionDenied() {
    return permissionDenied;
  }

  public void setPermissionDenied(boolean permissionDenied) {
    this.permissionDenied = permissionDenied;
  }

  public Integer getRotisserieId() {
    return rotisserieId;
  }

  public void setRotisserieId(Integer rotisserieId) {
    this.rotisserieId = rotisserieId;
  }
}
