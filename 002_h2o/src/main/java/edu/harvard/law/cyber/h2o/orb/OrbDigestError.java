/*
 * Digest failure error. Each constructor passes its arguments to OrbError, and the cause-only form
 * takes its message from the cause.
 */
package edu.harvard.law.cyber.h2o.orb;

/**
 * Generic digest errors.
 */
public class OrbDigestError extends OrbError {

  public OrbDigestError () {
    super();
  }

  public OrbDigestError (String message) {
    super(message);
  }
    
  public OrbDigestError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbDigestError (String message, Throwable cause) {
    super(message, cause);
  }
}
