/*
 * Copies the username and confirmationKey request parameters into the confirmation form. It then
 * forwards to success without any database access or validation.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepare the input form used to confirm the user's registration.
 */
public class PrepareConfirmUserRegistrationAction extends Action {

	public ActionForward perform(
		ActionMapping actionMapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws IOException, ServletException 
	{    
    	ConfirmUserRegistrationForm userForm = (ConfirmUserRegistrationForm) form;

    	// getParameter returns null for an absent parameter, so a request missing either value
    	// leaves that form field null.
    	userForm.setUsername(request.getParameter("username"));
    	userForm.setConfirmationKey(request.getParameter("confirmationKey")); 		
        
        return actionMapping.findForward("success");
    }
}
