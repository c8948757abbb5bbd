/*
 * Checks a remote caller's credentials and project rights over one pooled connection, returning a
 * session for the user or throwing a RemoteException.
 */
package edu.harvard.law.cyber.h2o.api;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.rmi.RemoteException;
import java.sql.Connection;

/**
 * Utility class for authenticating remote users.
 */
public class RemoteAuthentication {

    public static UserSession authenticate(Project project, String username, String password) throws OrbException, RemoteException {
        Connection db = DBBase.getConnection();
        try {
        User user;
        try {
            UserQueryBuilder uqb = new UserQueryBuilder();
            // Names are matched case-insensitively.
            uqb.restrictName(new CaseInsensitiveString(username));
            user = UserQuery.get(uqb, db);
            if (!user.passwordEquals(password)) {
                // A wrong password is turned into the same not-found exception, so both cases give
                // one message and callers cannot tell which part failed.
                throw new UserNotFoundException();
            }
        } catch (UserNotFoundException e) {
            throw new RemoteException("Invalid username/password");
        }

        UserSession session = new RegisteredUserSession(user);
        // Valid credentials are not enough: the user must also be allowed to update the given
        // project.
        if (!session.canUpdateProject(project, db)) {
            throw new RemoteException("Authenticated user does not have permission to update the given project");
        }

        return session;
        } finally {
            // The connection is closed on every path, including both rejections.
            DBBase.closeConnection(db);
        }
    }

}
