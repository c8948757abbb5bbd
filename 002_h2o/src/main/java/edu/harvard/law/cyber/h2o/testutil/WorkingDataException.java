/*
 * Thrown by the working-data inserts of projects, topics, rotisseries, rounds and participants;
 * ManualRotisserie catches it and rethrows a ManualRotisserieException with its text appended.
 */
package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.util.ChainedException;

/**
 * A custom exception for errors while creating working test data.
 */
public class WorkingDataException extends ChainedException {
    
    public WorkingDataException() {
        super();
    }
    
    public WorkingDataException(String message) {
        super(message);
    }
    
    public WorkingDataException(Throwable cause) {
        super(cause);
    }
    
    public WorkingDataException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
