/*
 * Shared base of the Orb error types, such as OrbSQLError and OrbInitError. The cause-only
 * constructor copies the cause's message, so a null cause throws NullPointerException.
 */
package edu.harvard.law.cyber.h2o.orb;

import edu.harvard.law.cyber.h2o.util.ChainedError;

/**
 * Base class for all ORB errors.
 */
public abstract class OrbError extends ChainedError {

  public OrbError () {
    super();
  }

  public OrbError (String message) {
    super(message);
  }
    
  public OrbError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbError (String message, Throwable cause) {
    super(message, cause);
  }
}
