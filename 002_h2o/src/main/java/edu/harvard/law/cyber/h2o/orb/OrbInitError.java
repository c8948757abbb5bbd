package edu.harvard.law.cyber.h2o.orb;

/**
 *  Exception for signaling that an Orb object wasn't initialized.
 */
public class OrbInitError extends OrbError {

  /**
   * Leaves the message null through the implicit no-argument super constructor.
   */
  public OrbInitError(){
  }

  /**
   *  Creates a new OrbInitError with parameter message.
   */
  public OrbInitError(String message){
    super(message);
  }

  public OrbInitError (Throwable cause) {
    super(cause.getMessage(), cause);
  }
	
  public OrbInitError (String message, Throwable cause) {
    super(message, cause);
  }
}
