/*
 * Abstract base of the Orb exceptions that DBBase maps from SQL states, such as unique or foreign
 * key violations. The cause-only constructor reuses the cause's message.
 */
package edu.harvard.law.cyber.h2o.orb;

import edu.harvard.law.cyber.h2o.util.ChainedException;

/**
 * Base class for all ORB exceptions.
 */
public abstract class OrbException extends ChainedException {


  public OrbException () {
    super();
  }

  public OrbException (String message) {
    super(message);
  }
    
  public OrbException (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbException (String message, Throwable cause) {
    super(message, cause);
  }
}
