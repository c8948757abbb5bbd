package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.directory.filters.HttpSessionError;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Action form kept in the HttpSession. When the form is reset in
 * session scope before its session object was initialized, an
 * HttpSessionError is thrown carrying the error forward.
 *
 **/

public abstract class HttpSessionedActionForm extends SessionedActionForm
{
	// Whether the HttpSession object has been initialized
	private boolean initialized = false;
	
	public boolean isHttpSessionInitialized() { return initialized; }
	public void setHttpSessionInitialized(boolean value) { initialized = value; }
	
	// HttpSessionError when not initialized
	public abstract ActionForward getHttpSessionErrorForward();
    
    public abstract String getHttpSessionKey();
    
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// First make sure we're in the session context
		String scope = mapping.getScope();
		// Only a session-scoped form is checked. A null scope or any other scope skips the check,
		// so request-scoped forms reset whether or not the session object was initialized.
		if ( (scope != null) && scope.equals("session") ) {
			if ( !isHttpSessionInitialized() ) {
				// An uninitialized session-scoped form fails here, and the error carries the
				// forward that should handle it.
				throw new HttpSessionError( "httpSession object not initialized", getHttpSessionErrorForward() ); 
			} 
		}
	}

}
