package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.filters.HttpSessionError;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * ActionForm for Edit Rotisserie page.
 * Adds the rotisserieId field for the rotisserie to edit.
 * The ActionForm class
 * must be a group of simple datatypes, with appropriate get and set methods.  If there
 * are multiple forms in this form, then the methods have to conform to the JavaBeans design 
 * patterns also.
 */
public class EditRotisserieForm extends RotisserieForm {
	// ==== Constants =====
	/**
	 * Identifier for this form in the HttpSession.
	 */
	public static final String HTTP_SESSION_KEY = "editRotisserieForm";
	/**
	 * Key to last edited rotisserie in the HttpSession.
	 */
	public static final String HTTP_SESSION_LAST_EDIT_KEY = "lastEditedRotisserieId";
	/**
	 * Path to forward to when there is a session error
	 */
	private static final String HTTP_SESSION_ERROR_FORWARD = "/errors/NoSession.jsp";
	
	// ==== Properties =====
	/**
	 * Id of the rotisserie being edited.
	 */
	private Integer rotisserieId;
	
	/**
	 * Struts action name forward upon success
	 */
	private String successActionName = "success-edit"; 
	
	/**
	 * Struts action name forward upon cancel
	 */
	private String cancelActionName = "cancel-edit";
	
	// ==== Property Access ====
	/**
	 * Get Id of the rotisserie being edited
	 * @return Integer
	 */
    public Integer getRotisserieId() {
        return rotisserieId;
    } // getRotisserieId
	
    /**
     * Set Id of the rotisserie being edited
     * @param rotisserieId new value
     */
    public void setRotisserieId(Integer rotisserieId) {
        this.rotisserieId = rotisserieId;
    } // setRotisserieId

    /**
     * Struts action name forward upon success
     */
    public String getSuccessActionName() {
        return successActionName;
    }
    
    /**
     * Struts action name forward upon cancel
     */
    public String getCancelActionName() {
        return cancelActionName;
    }
    
    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.SessionedActionForm#getHttpSessionErrorForward()
     */
    public ActionForward getHttpSessionErrorForward()
    {
        return new ActionForward(HTTP_SESSION_ERROR_FORWARD,
                true); // redirect
    }

    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.SessionedActionForm#getHttpSessionKey()
     */
    public String getHttpSessionKey()
    {
        return HTTP_SESSION_KEY;
    }
    
    /*
     * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
     */
    public void reset (ActionMapping mapping,
                      HttpServletRequest request)
    {
        super.reset(mapping, request);
        String scope = mapping.getScope();
        
        // The check is only done when the form is session scoped.
        if (scope == null || !scope.equals("session"))
            return;
        
        
        // When the form is session scoped, we need to check that someone 
        // didn't do a browser Open New Window while in the middle of an edit.
        String formRotisserieId = request.getParameter("rotisserieId");
        
        Integer sessionRotisserieId = (Integer)
            AuthenticationFilter.retrieveHttpSessionObject(request,
                                                            EditRotisserieForm.HTTP_SESSION_LAST_EDIT_KEY);
        
        if (sessionRotisserieId != null && formRotisserieId != null) 
        {
            if (!formRotisserieId.equals(sessionRotisserieId.toString()))
            {
                String fwd = "/errors/MultipleEditSessions.jsp?rotisserieId=" + formRotisserieId;
                throw new HttpSessionError("httpSession multiple edit sessions detected",
                        new ActionForward(fwd, true));
            }            
        }
    }
    
    /**
     * Static helper to return the ActionForm instance 
     * from the HttpSession.
     * @param request the HttpServletRequest object.
     * @return the HttpSession instance.
     * @throws HttpSessionError if the object isn't in the HttpSession. 
     */
    public static EditRotisserieForm getHttpSessionInstance(HttpServletRequest request)
    {
        Object obj = AuthenticationFilter.retrieveHttpSessionObject(request,
                EditRotisserieForm.HTTP_SESSION_KEY);
        
        if (obj == null) 
        {
            throw new HttpSessionError
            ("httpSession object " + EditRotisserieForm.HTTP_SESSION_KEY + " does not exist",
                    new ActionForward(EditRotisserieForm.HTTP_SESSION_ERROR_FORWARD, true));
        }
        
        return (EditRotisserieForm)obj;
    }
	
	/*
	 * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
	{
		ActionErrors errors = super.validate(actionMapping, httpServletRequest);
		if (errors == null) errors = new ActionErrors();	// superclass may return null
		
		requireValue(errors, "rotisserieId");
		if (!errors.empty()) 
            return errors;
		
		return errors;
	}
	

}
