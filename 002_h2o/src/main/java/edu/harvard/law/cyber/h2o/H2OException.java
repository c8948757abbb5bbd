/*
 * Exception type for H2O failures whose four constructors hand a message, a cause, both or neither
 * straight to ChainedException.
 */
package edu.harvard.law.cyber.h2o;

import edu.harvard.law.cyber.h2o.util.ChainedException;

/**
 * Exception class for H2O application errors
 */
public class H2OException extends ChainedException {

    public H2OException() {
        super();
    }

    public H2OException(String s) {
        super(s);
    }

    public H2OException(Throwable cause) {
        super(cause);
    }

    public H2OException(String s, Throwable cause) {
        super(s, cause);
    }

}
