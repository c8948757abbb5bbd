/*
 * OrbException subtype for a bad sending address, built from either a message or a cause.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class BadSendingAddressException extends OrbException {

    public BadSendingAddressException(String s) {
        super(s);
    }
    public BadSendingAddressException(Throwable t) {
        super(t);
    }
}
