/*
 * Error page action for file downloads. It logs the exception that the servlet container stored on
 * the request and always forwards to the "error" mapping. Unlike ErrorAction, it reads no property
 * to choose between forwards.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.log4j.H2OMessage;
import edu.harvard.law.cyber.h2o.util.ExceptionDisplayer;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is a place for errors to go while we are downloading files.
 */
public class FileDownloadErrorAction extends Action {

    /** Logging service. */
    private static Category logger = Category.getInstance(FileDownloadErrorAction.class);

    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws ServletException {
        logError(request);
        return mapping.findForward("error");
    }

    private void logError(HttpServletRequest request) {
        // The container stores the thrown exception under the standard
        // javax.servlet.error.exception attribute; when that attribute is absent, only a debug
        // line is written.
        Throwable t = (Throwable)
                request.getAttribute("javax.servlet.error.exception");

        if (t != null) {
            StringWriter msg = new StringWriter();
            ExceptionDisplayer.describe(t, new PrintWriter(msg));
            // The original request, read under ErrorAction's attribute key, is logged together
            // with the formatted exception description; it is null if nothing stored it.
            HttpServletRequest originalRequest = (HttpServletRequest)
                    request.getAttribute(ErrorAction.ORIGINAL_REQUEST);
            logger.error(new H2OMessage(msg.toString(), originalRequest));
        } else {
            logger.debug("null exception");
        }
    }
}
