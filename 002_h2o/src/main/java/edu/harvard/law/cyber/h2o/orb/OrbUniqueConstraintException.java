/*
 * Returned by DBBase.getOrbException for SQLState 23505, a unique violation. The SQLException is
 * kept as the cause and its message is reused.
 */
package edu.harvard.law.cyber.h2o.orb;

/**
 * Unique constraint violation error.  
 */

public class OrbUniqueConstraintException extends OrbException {
	public OrbUniqueConstraintException() {
		super();
	}

	public OrbUniqueConstraintException (String s) {
		super(s);
	}
	
	public OrbUniqueConstraintException (Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public OrbUniqueConstraintException (String message, Throwable cause) {
		super (message, cause);
	}
}
