package edu.harvard.law.cyber.h2o.orb;

/**
 * Generic database connectivity errors.  Encapsulates database errors when connecting to
 * the database.
 *
 */

public class OrbDatabaseConnectionError extends OrbError {

  public OrbDatabaseConnectionError () {
    super();
  }

  public OrbDatabaseConnectionError (String message) {
    super(message);
  }
    
  /**
   * The cause's message becomes this error's message, so cause must not be null.
   */
  public OrbDatabaseConnectionError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbDatabaseConnectionError (String message, Throwable cause) {
    super(message, cause);
  }
}
