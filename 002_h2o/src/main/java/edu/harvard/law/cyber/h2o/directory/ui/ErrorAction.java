package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.log4j.H2OMessage;
import edu.harvard.law.cyber.h2o.util.ExceptionDisplayer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class provides error handling for the H2O web site.  Since the error
 * handling is configured in a web-tier deployment descriptor, the exception
 * handler has to be invoked from a web tier.  This means that this class will
 * be invoked when an error occurs either within a jsp file, or within a 
 * servlet.  In either case, the best we can do is handle the error as best
 * we can.
 */
public class ErrorAction extends Action {

    public static final String ORIGINAL_REQUEST =
            "edu.harvard.law.cyber.h2o.directory.ui.ErrorAction.OriginalRequest";

    /** Logging service. */
    private static Category logger = Category.getInstance(ErrorAction.class);

    public ActionForward perform(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException {
        Properties properties = H2O.getProperties();
        String userClass = properties.getProperty("h2o.user.class");
        logError(request);
        if (userClass == null)
            throw new ServletException("missing h2o.user.class property");
        if (userClass.equals("user"))
            return mapping.findForward("user");
        if (userClass.equals("developer"))
            return mapping.findForward("developer");
        throw new ServletException("unknown userClass '" + userClass + "'");
    }

    private void logError(HttpServletRequest request) {
        Throwable t = (Throwable)
                request.getAttribute("javax.servlet.error.exception");
        if (t == null) {
            logger.debug("null exception");
            return;
        }

        StringWriter msg = new StringWriter();
        ExceptionDisplayer.describe(t, new PrintWriter(msg));
        HttpServletRequest originalRequest = (HttpServletRequest)
                request.getAttribute(ORIGINAL_REQUEST);
        logger.error(new H2OMessage(msg.toString(), originalRequest));
    }
}
