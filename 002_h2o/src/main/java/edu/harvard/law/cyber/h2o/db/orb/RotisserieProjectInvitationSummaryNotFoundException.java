/*
 * Checked OrbException raised when a project invitation summary lookup finds no row. The four
 * constructors pass the message and cause up to OrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public
class RotisserieProjectInvitationSummaryNotFoundException extends
                                                    OrbException {

    public RotisserieProjectInvitationSummaryNotFoundException() {
        super();
    }

    public RotisserieProjectInvitationSummaryNotFoundException(String message) {
        super(message);
    }

    public RotisserieProjectInvitationSummaryNotFoundException(Throwable cause) {
        // The cause's own message becomes this exception's message, so passing a null cause throws
        // NullPointerException here.
        super( cause.getMessage(), cause);
    }

    public RotisserieProjectInvitationSummaryNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
