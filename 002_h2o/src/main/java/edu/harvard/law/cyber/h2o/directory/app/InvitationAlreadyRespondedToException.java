/*
 * Signals a repeat response to an invitation that already has the opposite outcome.
 * InvitationProcessor throws it when accepting a rejected invitation or rejecting an accepted one.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OException;

public class InvitationAlreadyRespondedToException extends H2OException {

	public InvitationAlreadyRespondedToException() {
		super();
	}
	
    public InvitationAlreadyRespondedToException(String msg) {
        super(msg);
    }

    public InvitationAlreadyRespondedToException(Throwable cause) {
        super(cause);
    }

    public InvitationAlreadyRespondedToException(String message, Throwable cause) {
        super(message, cause);
    }
}
