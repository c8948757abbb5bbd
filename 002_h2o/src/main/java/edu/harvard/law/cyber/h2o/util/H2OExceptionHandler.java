/*
 * Callback that receives a Throwable to deal with.
 */
package edu.harvard.law.cyber.h2o.util;

public interface H2OExceptionHandler {
    
    void handle(Throwable throwable);
    
}
