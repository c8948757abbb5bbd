/*
 * Error type for H2O application failures; its three constructors pass a message and optional
 * cause straight to ChainedError.
 */
package edu.harvard.law.cyber.h2o;

import edu.harvard.law.cyber.h2o.util.ChainedError;

/**
 * Error class for H2O application errors
 */
public class H2OError extends ChainedError {

    public H2OError() {
        super();
    }

    public H2OError(String s) {
        super(s);
    }

    public H2OError(String s, Throwable cause) {
        super(s, cause);
    }

}
