/*
 * Checked OrbException signalling that a round lookup found nothing. The constructors forward the
 * message and cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public
class RoundNotFoundException extends
                                                    OrbException {

    public RoundNotFoundException() {
        super();
    }

    public RoundNotFoundException(String message) {
        super(message);
    }

    /**
     * Reads cause.getMessage(), so passing a null cause throws NullPointerException.
     */
    public RoundNotFoundException(Throwable cause) {
        super( cause.getMessage(), cause);
    }

    public RoundNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
