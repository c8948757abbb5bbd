package edu.harvard.law.cyber.h2o.util;

/**
 * Base class for the application's checked exceptions: a message and an optional cause,
 * which ExceptionUnchainer follows through the inherited getCause().
 */
public class ChainedException extends Exception {

    public ChainedException() {
        super();
    }

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(Throwable cause) {
        super(cause);
    }

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
