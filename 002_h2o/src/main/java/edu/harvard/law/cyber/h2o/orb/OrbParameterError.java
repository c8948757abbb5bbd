package edu.harvard.law.cyber.h2o.orb;

/**
 * Exception for illegal values for methods.  This is thrown when there is a problem with field
 * values. 
 *
 */


public class OrbParameterError extends OrbError {
  /**
   * The message stays null, since only the implicit super constructor runs.
   */
  public OrbParameterError(){
  }

  /**
   *  Creates a new OrbParameterError with parameter message.
   */
  public OrbParameterError(String message){
    super(message);
  }

  /**
   * A null cause throws NullPointerException when its message is read.
   */
  public OrbParameterError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbParameterError (String message, Throwable cause) {
    super(message, cause);
  }
}
