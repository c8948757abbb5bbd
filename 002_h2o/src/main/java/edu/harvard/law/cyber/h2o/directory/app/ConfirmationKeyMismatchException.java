/*
 * H2OException subtype that carries only a caller-supplied message and no extra state.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OException;

public class ConfirmationKeyMismatchException extends H2OException {
    public ConfirmationKeyMismatchException(String s) {
        super(s);
    }
}
