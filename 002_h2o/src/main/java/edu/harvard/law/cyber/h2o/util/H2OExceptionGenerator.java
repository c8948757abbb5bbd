/*
 * Accepts H2OExceptionHandler registrations, one overload also taking an exception class.
 */
package edu.harvard.law.cyber.h2o.util;

public interface H2OExceptionGenerator {
    
    void addHandler(H2OExceptionHandler handler);
    
    void addHandler(H2OExceptionHandler handler, Class exceptionClass);
    
}
