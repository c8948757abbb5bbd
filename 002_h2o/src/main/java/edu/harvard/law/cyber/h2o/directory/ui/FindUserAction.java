/*
 * Drives a two-step user lookup. The search step fills the form through UserFinder.findByName and
 * forwards to "success". The selection step loads the chosen users and, for the "leaders" or
 * "owner" forward, prepares a leader or owner management form, then goes to the page named by the
 * form's forward. Cancelling goes straight to that same named forward.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserFinder;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FindUserAction extends DatabaseAction {
    
    public FindUserAction() {
    }
    
    public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    throws IOException, ServletException, OrbException {
        FindUserForm findUserForm = (FindUserForm) actionForm;
        if(isCancelled(httpServletRequest))
            return actionMapping.findForward(findUserForm.getForward());
        
        // A null formAction counts as a search, so only a non-null value other than "Search"
        // reaches the selection branch.
        if(findUserForm.getFormAction() == null || "Search".equals(findUserForm.getFormAction())) {
            UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
            UserFinder.findByName(findUserForm, userSession, db);
        }
        else {
            String[] foundUserIds = findUserForm.getFoundUsers();
            ArrayList foundUsers = new ArrayList();
            // Each selected id is parsed with new Integer, so a non-numeric id throws
            // NumberFormatException; a null array yields an empty list.
            if(foundUserIds != null)
                for(int i = 0; i < foundUserIds.length; i++)
                    foundUsers.add(UserQuery.get(new Integer(foundUserIds[i]), db));
            // For example, forward "leaders" with ids {"3","5"} stores a ManageProjectLeadersForm
            // holding both users and both ids under "manageProjectLeadersForm". Any forward other
            // than "leaders" or "owner" builds no form and only forwards.
            if("leaders".equals(findUserForm.getForward())) {
                ManageProjectLeadersForm m = new ManageProjectLeadersForm();
                m.setNewLeaders(foundUsers);
                m.setNewProjectLeaderIds(foundUserIds);
                m.setProjectID(findUserForm.getProjectID());
                httpServletRequest.setAttribute("manageProjectLeadersForm", m);
            } else if("owner".equals(findUserForm.getForward())) {
                ManageProjectOwnerForm m = new ManageProjectOwnerForm();
                m.setNewOwnerList(foundUsers);
                m.setProjectID(findUserForm.getProjectID());
                httpServletRequest.setAttribute("manageProjectOwnerForm", m);
            }
        return actionMapping.findForward(findUserForm.getForward());
        }
        return actionMapping.findForward("success");
    }
}
