/*
 * Unchecked Error that carries a message and a Struts ActionForward, which a catcher reads back
 * through getActionForward.
 */
package edu.harvard.law.cyber.h2o.directory.filters;

import org.apache.struts.action.ActionForward;

public class HttpSessionError extends Error {
    ActionForward forward;

    public HttpSessionError(String message, ActionForward forward) {
        super(message);
        this.forward = forward;
    }

    public ActionForward getActionForward() {
        return forward;
    }
}
