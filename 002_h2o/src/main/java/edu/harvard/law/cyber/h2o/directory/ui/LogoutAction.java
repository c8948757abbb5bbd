/*
 * Ends the current login through AuthenticationFilter and forwards to the "success" mapping. It
 * needs no database connection, so it extends the plain Struts Action and overrides perform.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoutAction extends Action {

	public LogoutAction() {
		super();
	}

	public ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		AuthenticationFilter.logOut(request,response);
		return (mapping.findForward("success"));
	}
}
