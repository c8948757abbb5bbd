/*
 * Checked OrbException raised when a rotisserie round summary is not found. The constructors
 * forward the message and cause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public
class RotisserieRoundSummaryNotFoundException extends
                                                    OrbException {

    public RotisserieRoundSummaryNotFoundException() {
        super();
    }

    public RotisserieRoundSummaryNotFoundException(String message) {
        super(message);
    }

    /**
     * Copies the cause's message, so passing a null cause throws NullPointerException.
     */
    public RotisserieRoundSummaryNotFoundException(Throwable cause) {
        super( cause.getMessage(), cause);
    }

    public RotisserieRoundSummaryNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
