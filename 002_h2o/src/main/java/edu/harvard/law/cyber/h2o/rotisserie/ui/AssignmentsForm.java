/*
 * Carries optional round and rotisserie ids for the assignments pages, and renders whichever are
 * set as a query string or as a map.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form holding the round and rotisserie arguments for assignments
 */
public class AssignmentsForm extends H2OActionForm {

  private Integer roundId    = null;
  private Integer rotisserieId    = null;

  public Integer getRoundId() {
    return roundId;
  }

  public void setRoundId(Integer roundId) {
    this.roundId = roundId;
  }

  public Integer getRotisserieId() {
    return rotisserieId;
  }

  public void setRotisserieId(Integer rotisserieId) {
    this.rotisserieId = rotisserieId;
  }

  /**
   * Uses sep so that "&" appears only between two present values. With roundId 5 and rotisserieId
   * 7 the result is "roundId=5&rotisserieId=7", rotisserieId 7 alone gives "rotisserieId=7", and
   * both null give an empty string.
   */
  public String getArguments() {

    StringBuffer result = new StringBuffer();
    String sep = "";

    if (roundId != null) {
      result.append("roundId=" );
      result.append(roundId);
      sep = "&";
    }
    if (rotisserieId != null) {
      result.append(sep);
      result.append("rotisserieId=");
      result.append(rotisserieId);
    }
    return result.toString();
  }


  /**
   * Holds only the ids that are set, keyed by parameter name, with the Integer objects as values.
   */
  public HashMap getArgumentsMap() {
    HashMap result = new HashMap();

    if (roundId != null) {
      result.put("roundId", roundId);
    }
    if (rotisserieId != null) {
      result.put("rotisserieId", rotisserieId);
    }
    return result;
  }




  /**
   * Normal reset
   */

  @Override
  public void reset(ActionMapping mapping, HttpServletRequest req) {
    super.reset(mapping, req);
    // Clearing both ids stops a reused form instance from carrying values over from a previous
    // request.
    roundId = null;
    rotisserieId = null;
  }


}
