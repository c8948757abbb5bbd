package edu.harvard.law.cyber.h2o.orb;

/**
 * Raised when the database can't serialize access due to a concurrent update.
 */

public class OrbSerializableException extends OrbException {
  /**
   * getOrbException creates this for concurrent-update failures under serializable isolation.
   */
  public OrbSerializableException() {
    super();
  }

  public OrbSerializableException (String s) {
    super(s);
  }
  
  public OrbSerializableException (Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public OrbSerializableException (String message, Throwable cause) {
		super (message, cause);
	}
}
