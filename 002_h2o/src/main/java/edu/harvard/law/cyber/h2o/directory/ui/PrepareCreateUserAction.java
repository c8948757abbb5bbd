/*
 * Forwards straight to the success mapping, so the user creation page is shown with no data
 * prepared and no login check.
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

public class PrepareCreateUserAction extends Action {

    public ActionForward perform(
        ActionMapping actionMapping,
        ActionForm actionForm,
        HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse)
        throws IOException, ServletException {

        // Neither the form nor the request is read before this forward.
        return actionMapping.findForward("success");
    }

}
