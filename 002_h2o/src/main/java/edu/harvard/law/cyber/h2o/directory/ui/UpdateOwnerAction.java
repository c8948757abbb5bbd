/*
 * Applies a change of project owner. It requires a logged-in session and rejects users who are not
 * owners of the project. Unless the request was cancelled, it sets the new owner id on the project
 * and writes it back. Every path that does not throw redirects: back to the owner page when no
 * owner was chosen, otherwise to the project view.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateOwnerAction extends DatabaseAction
{
   @Override
   public ActionForward performDatabaseAction( Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
         throws IOException, ServletException, OrbException
         {
      ManageProjectOwnerForm settingsForm = (ManageProjectOwnerForm) form;

      UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
      userSession.requireLogin();

      // See if the current user is an owner of the project.
      if( !userSession.isProjectOwner( ProjectQuery.get(settingsForm.getProjectID(),db) ) )
      {
         String detailMessage = "User does not have permission to update the owner for this project";
         // The ownership check runs before the cancel check, so even a cancelled request by a
         // non-owner ends in this exception.
         throw new PermissionDeniedException(userSession.getUsername(),
               detailMessage);
      }

      // A cancelled submission skips the update but still ends on the project view.
      if( !isCancelled(request) )
      {
         // check if ownerID is set.
         if( settingsForm.getOwnerID() == null )
         {
            // A null owner id changes nothing. The user is sent back to the manage-owner page for
            // the same project.
            return( new ActionForward( "/manageOwner.do?projectID="
                  + settingsForm.getProjectID(), true ) );
         }

         // The project is fetched again here, and this fresh instance is the one modified and
         // passed to ProjectQuery.update.
         Project p = ProjectQuery.get(settingsForm.getProjectID(), db);

         // update the owner
         p.setOwnerUserId( settingsForm.getOwnerID() );
         

         // persist changes to database
         ProjectQuery.update( p, db );
      }

      // Both the saved and the cancelled paths end with this redirect to the project view.
      return( new ActionForward( "/ViewProject.do?projectID="
            + settingsForm.getProjectID(), true ) );
         }
}
