/*
 * An H2OException subtype with no state of its own; each of its four constructors forwards
 * nothing, a message, a cause, or a message and cause to the matching superclass constructor.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OException;

public class ProjectRegistrarAlreadyRegisteredException extends H2OException {
    public ProjectRegistrarAlreadyRegisteredException() {
    }

    public ProjectRegistrarAlreadyRegisteredException(String s) {
        super(s);
    }

    public ProjectRegistrarAlreadyRegisteredException(Throwable cause) {
        super(cause);
    }

    public ProjectRegistrarAlreadyRegisteredException(String message,
                                                      Throwable cause) {
        super(message, cause);
    }
}
