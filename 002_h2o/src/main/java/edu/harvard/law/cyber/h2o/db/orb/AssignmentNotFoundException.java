/*
 * OrbException for a missing assignment. The Throwable-only constructor copies the cause's
 * message, so its cause must not be null.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class AssignmentNotFoundException extends OrbException {
  public AssignmentNotFoundException() {
    super();
  }

  public AssignmentNotFoundException(String s) {
    super(s);
  }

  public AssignmentNotFoundException(Throwable thrown) {
    super(thrown.getMessage(), thrown);
  }

  public AssignmentNotFoundException(String s, Throwable thrown) {
    super(s, thrown);
  }
}
