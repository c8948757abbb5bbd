/*
 * Saves a user edit form through UserEditor.save, checks that the logged-in session may edit the
 * user that save returned, and then forwards to "success". When the edited record is the session's
 * own user, the connection is committed at once, the transaction is marked not replayable, and the
 * request is logged in again as the saved user. An invalid email address becomes a
 * ServletException. Unique-constraint and user-not-found failures from the database layer become
 * messages on the input page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.mail.internet.AddressException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditUserAction extends DatabaseAction {

    public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, OrbException {
        EditUserForm userForm = (EditUserForm) form;
        UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
            // AddressException is the only exception caught here; it is rethrown as a
            // ServletException that names the submitted address.
            try{
                User user = UserEditor.save(userForm, db);
                {
                    // The check runs after the save, against the user object it returned; a
                    // refusal throws PermissionDeniedException naming both user ids.
                    if(!userSession.canEditUser(user))
                        throw new PermissionDeniedException(userSession.getUsername(), userSession.getUserId().intValue()+"doesn't have permission to edit"+user.getId().intValue());
                    // For a self-edit, the connection is committed and the request's transaction
                    // is marked not replayable, and only after both steps is logIn called with the
                    // saved user.
                    if(userSession.getUserId().equals(userForm.getUserID())){
                        DBBase.commitConnection(db);
                        DatabaseAction.setTransactionReplayable(request,false);
                        AuthenticationFilter.logIn(request,response,user);
                    }
                }
                }catch(AddressException e){
                throw new ServletException("Invalid email adderss encountered while saving user: " +
                        userForm.getEmailAddress(), e);
            }
            return actionMapping.findForward("success");
    }
    
    protected ActionForward handleOrbException(OrbException e, ActionForm actionForm,
            ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        // A unique-constraint failure is reported as a duplicate username on the input page.
        if (e instanceof OrbUniqueConstraintException) {
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.sql.username.duplicate"));
            saveErrors(httpServletRequest,errors);
            return new ActionForward(actionMapping.getInput());
            
        }
        // A UserNotFoundException is reported as an id mismatch on the input page; every other
        // OrbException yields null.
        if (e instanceof UserNotFoundException) {
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.edituserid.mismatch"));
            saveErrors(httpServletRequest,errors);
            return new ActionForward(actionMapping.getInput());
        }
        else return null;
    }
}
