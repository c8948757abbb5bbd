package edu.harvard.law.cyber.h2o.orb;

/**
 * Exception for illegal SQL commands.  This is raised when there is a problem with performing
 * an SQL operation under a transaction but no transaction has been created.
 */

public class OrbNoTransactionError extends OrbError {

  /**
   * The message stays null, since only the implicit no-argument super constructor runs.
   */
  public OrbNoTransactionError(){
  }
  
  /**
   *  Creates a new OrbNoTransactionError with parameter message.
   */
  public OrbNoTransactionError(String message){
    super(message);
  }

  /**
   * The cause must not be null, because its message is read.
   */
  public OrbNoTransactionError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbNoTransactionError (String message, Throwable cause) {
    super(message, cause);
  }
}
