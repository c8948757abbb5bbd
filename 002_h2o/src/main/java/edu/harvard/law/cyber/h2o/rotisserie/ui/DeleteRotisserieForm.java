/*
 * Plain Struts form for the delete confirmation. It carries the rotisserie id and the submit value
 * that DeleteRotisserieAction matches against "Delete Rotisserie" and "Keep Rotisserie".
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import org.apache.struts.action.ActionForm;

/**
 * The Delete Rotisserie form
 *
 */
public class DeleteRotisserieForm extends ActionForm {

  private Integer rotisserieId;
  private String confirm;
  /**
   * A null or unmatched value makes the action show the confirmation page.
   */
  private String formAction;


  public Integer getRotisserieId() {
    return rotisserieId;
  }
  public void setRotisserieId(Integer rotisserieId) {
    this.rotisserieId = rotisserieId;
  }

  public String getConfirm() {
    return confirm;
  }
  public void setConfirm(String confirm) {
    this.confirm = confirm;
  }

  public String getFormAction() {
    return formAction;
  }
  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

}
