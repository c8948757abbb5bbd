/*
 * Signals a failed ManualRotisserie step, such as a database, query or working-data error during
 * setup or cranking.
 */
package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.util.ChainedException;

/**
 * A custom exception for the H2o Manual Rotisserie class.
 */
public class ManualRotisserieException extends ChainedException {
    
    public ManualRotisserieException() {
        super();
    }
    
    /**
     * This is the only form ManualRotisserie uses, and it appends the caught error's text rather
     * than chaining a cause.
     */
    public ManualRotisserieException(String message) {
        super(message);
    }
    
    public ManualRotisserieException(Throwable cause) {
        super(cause);
    }
    
    public ManualRotisserieException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
