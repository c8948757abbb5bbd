/*
 * Handles a request to show one user's profile. It reads the user id from the request and fills
 * the ViewUserForm through UserViewer.load, using the session user and the database connection. It
 * then wraps the form's post list in a UserProfilePostViewer, stored on the request for the page
 * behind the "success" forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserViewer;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PostViewer;
import edu.harvard.law.cyber.h2o.rotisserie.ui.UserProfilePostViewer;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to view user details.
 * <p/>
 */
public class ViewUserAction extends DatabaseAction {

    public ActionForward performDatabaseAction(Connection db,
                                               ActionMapping actionMapping,
                                               ActionForm actionForm,
                                               HttpServletRequest request,
                                               HttpServletResponse response)
            throws IOException, ServletException, OrbException {

        // The cast assumes the mapping pairs this action with a ViewUserForm; any other form type
        // raises ClassCastException.
        ViewUserForm userForm = (ViewUserForm) actionForm;

        String userid = request.getParameter("userID");
        // When StringUtil.isEmpty accepts the userID parameter, the request goes to the "failure"
        // forward and nothing is loaded.
        if (StringUtil.isEmpty(userid)) {
            return actionMapping.findForward("failure");
        }
        // A non-numeric userID makes the Integer constructor throw NumberFormatException, which
        // this method does not catch.
        userForm.setUserID(new Integer(userid));

        // load the user into the user form
        UserViewer.load(userForm, AuthenticationFilter.retrieveUserSession(request), db);


        // Read only after UserViewer.load, so the viewer gets the list as the load left it.
        List posts = userForm.getUserPosts();
        PostViewer postViewer = new UserProfilePostViewer(posts);
        request.setAttribute("postViewer", postViewer);

        return actionMapping.findForward("success");
    }
}
