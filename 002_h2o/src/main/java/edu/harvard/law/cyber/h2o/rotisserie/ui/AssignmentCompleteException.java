package edu.harvard.law.cyber.h2o.rotisserie.ui;

import javax.servlet.ServletException;

/**
* Exception to throw when assignment is complete
*/
public class AssignmentCompleteException extends ServletException {

  /**
   * As a ServletException it can pass through action methods that declare ServletException.
   */
  public AssignmentCompleteException(String mesg ) {
    super(mesg);
  }

}
