/*
 * Checked exception signalling a missing rotisserie summary; each constructor forwards to
 * OrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public
class RotisserieSummaryNotFoundException extends
                                                    OrbException {

    public RotisserieSummaryNotFoundException() {
        super();
    }

    public RotisserieSummaryNotFoundException(String message) {
        super(message);
    }

    public RotisserieSummaryNotFoundException(Throwable cause) {
        // A null cause throws NullPointerException, because its message is read first.
        super( cause.getMessage(), cause);
    }

    public RotisserieSummaryNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
