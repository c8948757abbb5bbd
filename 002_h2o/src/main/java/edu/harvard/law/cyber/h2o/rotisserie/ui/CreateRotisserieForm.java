package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.filters.HttpSessionError;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The CreateRotisserieForm
 *
 */
public class CreateRotisserieForm extends RotisserieForm {	
	/** key associated this this form in the http session storage Hash Map.
	 * This key should be unique for this form and its concrete instances	 */
	public static final String HTTP_SESSION_KEY = "createRotisserieForm";
	
	
	/** the HTTP session error forward, used to handle a missing session instance */
	private final static String HTTP_SESSION_ERROR_FORWARD = "/errors/NoSession.jsp";

	/** the name of the success action */
	private String successActionName="success-create";
	
	/** the name of the cancel action */
	private String cancelActionName="cancel-create";	
	
	/**
	 * DeleteRotisserieRoundAction uses these forward names to return to the create pages rather
	 * than the edit pages.
	 */
	public String getSuccessActionName() {
		return successActionName;	
	}

	public String getCancelActionName() {
		return cancelActionName;
	}
		
	public ActionForward getHttpSessionErrorForward() {
    return new ActionForward(HTTP_SESSION_ERROR_FORWARD,true);
		}
		
	public String getHttpSessionKey() {
		return HTTP_SESSION_KEY;
	}
	
	/**
	 * utility method to get a create rotisserie form instance.  
	 */
	
	public static CreateRotisserieForm getHttpSessionInstance(HttpServletRequest request) {
		// The form lives in the HTTP session under HTTP_SESSION_KEY. A missing entry throws
		// HttpSessionError carrying a redirect to the no-session page; null is never returned.
		Object obj = AuthenticationFilter.retrieveHttpSessionObject(request, HTTP_SESSION_KEY);
		if (obj==null) {
			// no object in session, send over to a JSP to handle this nicely.
			throw new HttpSessionError("httpSession object " + HTTP_SESSION_KEY + " does not exist",
																	new ActionForward(HTTP_SESSION_ERROR_FORWARD,true) );
		}
		// Throws ClassCastException if any other type is stored under this key.
		return (CreateRotisserieForm) obj;
	}

	/**
	* validate add rotisserie form
	*/
	@Override
	public ActionErrors validate(ActionMapping mapping, 
															 HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		
		// The parent may return null, so a fresh error set is created for the checks below to add
		// to.
		if (errors == null) {
			errors = new ActionErrors();
		}

 	  // For creation, project and topic are both required, on top of the RotisserieForm checks.
 	  requireValue(errors,"projectId"); // project is never optional.
 	  requireValue(errors,"topicId");
 	   
	  return errors;
	}

}
