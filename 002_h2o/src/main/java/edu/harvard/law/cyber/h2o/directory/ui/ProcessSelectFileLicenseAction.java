/*
 * Routes the two buttons of the select-file-license form by comparing the submitted action string
 * with the button labels. "< Back" reloads the drop lists and returns to the edit or create
 * resource page with a no-change notice. "Change" only accepts restricted access: it copies that
 * type into licenseType and returns to edit or create, and any other choice goes to the license
 * information page. The resource's edit flag picks between the edit and create pages.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentCreator;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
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

public class ProcessSelectFileLicenseAction extends DatabaseAction {

  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, OrbException {
    ResourceAssignmentForm resourceAssignmentForm = (ResourceAssignmentForm) form;
    UserSession user = AuthenticationFilter.retrieveUserSession(request);
    String path = "/error";
    boolean fileEdit = resourceAssignmentForm.getResource().getEdit();
    // Stays "/error" when the action matches neither button label.
    ActionForward returnForwad = new ActionForward(path);
    if ("< Back".equals(resourceAssignmentForm.getResource().getSelectLicenseAction())) { // user clicked on the button "Back" in select license form
      if (fileEdit) {
        // The edit path loads drop lists from the form alone. The create path below also passes
        // the user session.
        ResourceAssignmentEditor.loadDropLists(resourceAssignmentForm, db);
        // The trailing "?" lets the notice be appended as a query string, giving
        // "/resource/EditResource.jsp?notice=notice.resource.noLicenseChange".
        path = "/resource/EditResource.jsp?";
      } else {
        ResourceAssignmentCreator.loadDropLists(resourceAssignmentForm, user, db);
        path = "/resource/CreateResource.jsp?";
      }
      path += "notice=notice.resource.noLicenseChange";
      returnForwad = new ActionForward(path);
    }
    // This is a separate if, not an else-if. The two labels differ, so at most one branch runs.
    if ("Change".equals(resourceAssignmentForm.getResource().getSelectLicenseAction())) { // user clicked on the button "Change" in select file license form
      // Only restricted access is copied into licenseType. Any other chosen type leaves
      // licenseType unchanged.
      if (ResourceForm.RESTRICTED_ACCESS.equals(resourceAssignmentForm.getResource().getNewLicenseType())) {
        resourceAssignmentForm.getResource().setLicenseType(resourceAssignmentForm.getResource().getNewLicenseType());
        if (fileEdit) {
          ResourceAssignmentEditor.loadDropLists(resourceAssignmentForm, db);
          path = "/resource/EditResource.jsp";
        } else {
          ResourceAssignmentCreator.loadDropLists(resourceAssignmentForm, user, db);
          path = "/resource/CreateResource.jsp";
        }
        returnForwad = new ActionForward(path);
      } else {
        // Sends the user to the license information page instead of back to the resource form.
        returnForwad = new ActionForward("/about/file_license.jsp");
      }
    }
    return returnForwad;
  }
}
