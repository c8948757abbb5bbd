/*
 * ServletException subclass that carries only a message, with no cause.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import javax.servlet.ServletException;

public class OverQuotaException extends ServletException {
    
	public OverQuotaException(String msg) {
        super(msg);
    }

}
