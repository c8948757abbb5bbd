package edu.harvard.law.cyber.h2o.util;

/**
 * Base class for the application's unchecked errors: a message and an optional cause,
 * which ExceptionUnchainer follows through the inherited getCause().
 */
public class ChainedError extends Error {

    public ChainedError() {
        super();
    }

    public ChainedError(String message) {
        super(message);
    }

    public ChainedError(Throwable cause) {
        super(cause);
    }

    public ChainedError(String message, Throwable cause) {
        super(message, cause);
    }
}
