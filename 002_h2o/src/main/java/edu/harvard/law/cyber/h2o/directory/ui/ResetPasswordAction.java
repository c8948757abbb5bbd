/*
 * Starts a password reset. It looks up the user by the submitted username, stores a fresh random
 * confirmation key on the record, commits, mails that key and redirects to the confirm page. An
 * unknown username returns to the input page with a global error and changes nothing.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
import edu.harvard.law.cyber.h2o.email.PasswordResetEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Sends a password reset email to the user with a confirmation key.
 */
public class ResetPasswordAction extends DatabaseAction {

    /**
     * One SecureRandom is shared by every request through this static field.
     */
    private static Random random = new SecureRandom();

    @Override
    public ActionForward performDatabaseAction(Connection db, 
                                               ActionMapping mapping,
                                               ActionForm form,
                                               HttpServletRequest request, 
                                               HttpServletResponse response)
            throws ServletException, OrbException {

        ActionErrors errors = new ActionErrors();
        final CaseInsensitiveString name = new CaseInsensitiveString(((ResetPasswordForm) form).getUsername());
        User user = null;
        try {
            UserQueryBuilder bldr = new UserQueryBuilder();
            bldr.restrictName("=", name);
            user = UserQuery.get(bldr, db);
        } catch (UserNotFoundException ex) {
            // The error is stored under the Struts global-error key, and the forward goes back to
            // the mapping's input page without a redirect.
            errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.username.mismatchnopassword"));
            saveErrors(request, errors);
            return new ActionForward(mapping.getInput());
        }

        // The key is the decimal text of a random int and may be negative; for example, -1482207
        // gives "-1482207".
        user.setConfirmationKey(String.valueOf(random.nextInt()));
        UserQuery.update(user, db);
        // The key is committed before the email is sent, so the stored key already exists when the
        // user follows the message. If the mail fails after this point, the new key stays in
        // place.
        DBBase.commitConnection(db);

        // Indicate this action's transaction can be replayed if necessary
        setTransactionReplayable(request, true);

        PasswordResetEmail email = new PasswordResetEmail(user);
        email.setConfirmationKey(user.getConfirmationKey());
        UserMailer.sendSystemMail(user, email);

        // Redirects to the confirm page with the stored username in the query string.
        return new ActionForward("/confirm.do?notice=notice.resetpassword.sent" +
                "&username=" + user.getName().toString(), true);
    }
}
