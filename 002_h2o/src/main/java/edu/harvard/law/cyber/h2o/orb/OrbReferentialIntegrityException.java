/*
 * Returned by DBBase.getOrbException for SQLState 23503, a foreign key violation. The SQLException
 * is kept as the cause and its message is reused.
 */
package edu.harvard.law.cyber.h2o.orb;

/**
 * Referential integrity error.
 */
public class OrbReferentialIntegrityException extends OrbException {
  public OrbReferentialIntegrityException() {
    super();
  }

  public OrbReferentialIntegrityException (String s) {
    super(s);
  }
  
  public OrbReferentialIntegrityException (Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public OrbReferentialIntegrityException (String message, Throwable cause) {
		super (message, cause);
	}
}
