/*
 * ServletException subtype built only from a message string, so it carries no cause.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import javax.servlet.ServletException;

public class BoardThreadInvitationCreationException extends ServletException {

	public BoardThreadInvitationCreationException(String s) {
        super(s);
        }

    }
