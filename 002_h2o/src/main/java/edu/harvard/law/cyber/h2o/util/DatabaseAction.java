/*
 * Base for Struts actions whose work runs inside one database transaction. perform marks the
 * request as replayable and calls performTransaction, which wraps the subclass's
 * performDatabaseAction in a DBTransaction and hands it to DBBase.executeTransaction. A
 * serializable failure is retried after a pause while the request attribute still allows replay
 * and the attempt count is under the limit; after that it becomes a global form error. Checked
 * IOException and ServletException cross the transaction boundary inside the nested wrapper types
 * and are unwrapped in perform, and any other OrbException goes to the overridable
 * handleOrbException hook.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.log4j.H2OMessage;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbSerializableException;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class DatabaseAction extends Action {
    
    /**
     * Caches the Class found by loadClass, so the logger's Category is keyed by this class's name.
     */
    static Class dbActionClass;
    
    protected static Category logger =
            Category.getInstance((dbActionClass == null)
            ? (dbActionClass =
               loadClass("edu.harvard.law.cyber.h2o.util.DatabaseAction"))
            : dbActionClass);
    
    // Request attribute key
    private static String TRANSACTION_REPLAYABLE =
        "edu.harvard.law.cyber.h2o.util.DatabaseAction.trasnactionReplayable";
    
    private static final int NUM_REPLAYS = 3;
    
    private static final int REPLAY_SLEEP_MS = 1000;
    
    /**
     * Stores the flag as a request attribute. perform sets it to true before the first attempt, so
     * a performDatabaseAction that sets it to false stops any further replay of that request.
     */
    public static void setTransactionReplayable(HttpServletRequest request,
                                                boolean transactionReplayable) {
        request.setAttribute(TRANSACTION_REPLAYABLE,
                             new Boolean(transactionReplayable));
    }
    
    private final ActionForward performTransaction
 (final ActionMapping actionMapping,
   final ActionForm actionForm,
       final HttpServletRequest httpServletRequest,
final HttpServletResponse httpServletResponse)
    throws IOException, ServletException, OrbException {
        
        // execute may throw only OrbException, so the checked IO and servlet exceptions from
        // performDatabaseAction leave as unchecked wrapper errors, which perform unwraps.
        DBTransaction query = new DBTransaction() {
            public void execute(Connection db)
            throws OrbException {
                try {
                    setResult(performDatabaseAction
                              (db, actionMapping, actionForm, httpServletRequest,
                               httpServletResponse));
                } catch (IOException e) {
                    throw new IOExceptionWrapperError
                        ("Unexpected IOException in executeTransaction", e);
                } catch (ServletException e) {
                    throw new ServletExceptionWrapperError
                        ("ServletException in executeTransaction", e);
                }
            }
        };
        DBBase.executeTransaction(query);
        // The forward reaches the caller through the transaction object's result slot, which is
        // set inside execute.
        return (ActionForward) query.getResult();
    }
    
    private boolean
        isTransactionReplayable(HttpServletRequest request) {
        Boolean b = (Boolean) request.getAttribute(TRANSACTION_REPLAYABLE);
        // A missing attribute counts as replayable; only an explicit false disables replay.
        if (b != null && b.booleanValue() == false) return false;
        return true;
    }
    
    /**
     * Pauses between replays. An interruption just ends the pause early and is otherwise ignored.
     */
    private void sleep(int ms) {
        try {
            Thread.currentThread();
            Thread.sleep(ms);
        } catch (InterruptedException ie) {}
    }
    
    private ActionForward
        getSerializableExceptionForward
        (HttpServletRequest request, ActionMapping mapping) {
        // Reports the conflict under the global message key error.database.serializable and sends
        // the user back to the mapping's input page.
        ActionErrors errors = new ActionErrors();
        errors.add
            (ActionErrors.GLOBAL_ERROR,
             new ActionError("error.database.serializable"));
        saveErrors(request, errors);
        return new ActionForward(mapping.getInput());
    }
    
    public final ActionForward perform
(ActionMapping actionMapping,
  ActionForm actionForm,
      HttpServletRequest httpServletRequest,
HttpServletResponse httpServletResponse)
    throws IOException, ServletException {
        try {
            setTransactionReplayable(httpServletRequest, true);
            // Loops until a try returns a forward or an exception leaves the method; only the
            // serializable branch goes round again, each time through a new DBTransaction.
            for (int attempts = 0; true; attempts++) {
                try {
                    return performTransaction
                        (actionMapping, actionForm, httpServletRequest,
                         httpServletResponse);
                } catch (OrbSerializableException e) {
                    logger.warn
                        (new H2OMessage
                         ("serializable exception caught", e, httpServletRequest));
                    // attempts counts the failures so far, and with NUM_REPLAYS at 3 there are at
                    // most four tries. Failures at attempts 0, 1 and 2 are replayed, while a
                    // failure at attempt 3 fails the check 3 < 3 and yields the error forward.
                    if
                        (isTransactionReplayable(httpServletRequest)
                         && attempts < NUM_REPLAYS) {
                        logger.warn("replaying serializable transaction");
                        sleep(REPLAY_SLEEP_MS);
                    } else {
                        logger.warn("throwing serializable exception");
                        return getSerializableExceptionForward
                            (httpServletRequest, actionMapping);
                    }
                } catch (OrbException e) {
                    return handleWrappedOrbException
                        (e, actionForm, actionMapping, httpServletRequest,
                         httpServletResponse);
                } catch (ServletExceptionWrapperError e) {
                    // Rethrowing the wrapped cause restores the exception type that
                    // performDatabaseAction threw.
                    throw (ServletException) e.getCause();
                } catch (IOExceptionWrapperError e) {
                    throw (IOException) e.getCause();
                }
            }
        } catch (Error e) {
            // Any Error escaping the loop first stores the request on itself under the
            // ErrorAction.OriginalRequest attribute key, then is rethrown unchanged.
            httpServletRequest.setAttribute
                ("edu.harvard.law.cyber.h2o.directory.ui.ErrorAction.OriginalRequest",
                 httpServletRequest);
            throw e;
        }
    }
    
    private ActionForward
        handleWrappedOrbException
        (OrbException e, ActionForm actionForm, ActionMapping actionMapping,
         HttpServletRequest httpServletRequest,
         HttpServletResponse httpServletResponse) {
        // A null forward from the hook means the subclass did not handle the exception, so it is
        // rethrown inside OrbExceptionWrapperError.
        ActionForward forward =
            handleOrbException
            (e, actionForm, actionMapping, httpServletRequest,
             httpServletResponse);
        if (forward == null)
            throw new OrbExceptionWrapperError("Unhandled OrbException", e);
        return forward;
    }
    
    /**
     * Hook for subclasses: return a forward to handle a non-serializable OrbException. The default
     * null makes the exception propagate.
     */
    protected ActionForward handleOrbException
        (OrbException e, ActionForm actionForm, ActionMapping actionMapping,
         HttpServletRequest httpServletRequest,
         HttpServletResponse httpServletResponse) {
        return null;
    }
    
    /**
     * Does the action's work on the transaction's connection. Its returned forward becomes
     * perform's result unless a serializable failure forces a replay, in which case it runs again.
     */
    public abstract ActionForward
        performDatabaseAction
        (Connection db,
         ActionMapping actionMapping,
         ActionForm actionForm,
         HttpServletRequest httpServletRequest,
         HttpServletResponse httpServletResponse)
        throws IOException, ServletException, OrbException;
    
    /**
     * Unchecked carrier for an OrbException that no subclass handled.
     */
    public static class OrbExceptionWrapperError extends H2OError {
        
        public OrbExceptionWrapperError(String message,
                                        OrbException cause) {
            super(message, cause);
        }
    }
    
    public static class IOExceptionWrapperError extends H2OError {
        
        public IOExceptionWrapperError(String message,
                                       IOException cause) {
            super(message, cause);
        }
    }
    
    public static class ServletExceptionWrapperError extends H2OError {
        
        public ServletExceptionWrapperError(String message,
                                            ServletException cause) {
            super(message, cause);
        }
    }

    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so the
     * static logger initializer needs no checked handling.
     */
    static Class loadClass (String className) {
	try {
	    return Class.forName (className);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError (e.getMessage());
	}
    }

}
