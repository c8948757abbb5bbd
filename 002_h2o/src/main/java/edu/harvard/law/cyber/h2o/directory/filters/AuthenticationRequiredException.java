/*
 * Servlet exception that AuthenticationFilter turns into a login redirect, passing the request's
 * username along when the flag is set.
 */
package edu.harvard.law.cyber.h2o.directory.filters;

import javax.servlet.ServletException;

public class AuthenticationRequiredException extends ServletException {

	private boolean check = false;

	public boolean checkUsername() {
		return check;
	}

	public void setCheckUsername(boolean value) {
		this.check = value;
	}

}
