/*
 * DBBase throws this for SQL states it does not map, and when a rollback fails, with the pending
 * exception as the cause.
 */
package edu.harvard.law.cyber.h2o.orb;

/**
 *  Exception for all unknown SQL exceptions.
 */
public class OrbSQLError extends OrbError {

  public OrbSQLError () {
    super();
  }

  public OrbSQLError (String message) {
    super(message);
  }
    
  public OrbSQLError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbSQLError (String message, Throwable cause) {
    super(message, cause);
  }
}
