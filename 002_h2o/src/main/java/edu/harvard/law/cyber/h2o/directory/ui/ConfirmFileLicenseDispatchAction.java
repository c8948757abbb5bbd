package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.directory.app.ProjectEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentCreator;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the answer to the file license confirmation dialog and forwards
 * accordingly.
 */
public class ConfirmFileLicenseDispatchAction extends DatabaseAction
{

  public ActionForward performDatabaseAction(Connection db,
      ActionMapping actionMapping, ActionForm actionForm,
      HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException, OrbException
  {

    ResourceAssignmentForm form = (ResourceAssignmentForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    // Stays /error when formAction is neither "Yes" nor "No".
    ActionForward result = new ActionForward("/error");

    // Check to see if we are in edit mode
    boolean edit = form.getResource().getEdit();

    // Load drop listbox options
    if (edit)
    {
      // Drop lists load before either branch, so every JSP this forwards to has its options.
      ResourceAssignmentEditor.loadDropLists(form, db);
    }
    else
    {
      ResourceAssignmentCreator.loadDropLists(form, userSession, db);
    }

    // If the person has selected "yes", save the resource assignment and
    // forward to the "view resource"
    // action with the Resource's Assignment ID as the parameter.
    if ("Yes".equals(form.getFormAction()))
    {
      String newLicenseType = form.getResource().getNewLicenseType();

      // A blank new license type leaves the current one in place.
      if (!StringUtil.isEmpty(newLicenseType))
      {
        form.getResource().setLicenseType(newLicenseType);
      }

      form.getResource()
        .setLicenseConfirm(true);

      // Set as default project license.
      // Current project
      Integer projectId = form.getResource()
        .getProjectID();
      // A null or 0 project id means no preselected project, so the project default is left alone.
      if ((projectId != null)
        && !(projectId.compareTo(new Integer(0)) == 0))
      {
        // There is a preselected project
        ProjectEditor.updateDefaultFileLicense(projectId, 
          form.getResource().getLicenseType(), 
          db);
      }

      // Once the resource is processed, the application will be forwarded to
      // the ViewResource action.
      String path = "";

      // To the create or edit resource page if the person is changing the
      // license
      if (form.getResource()
        .getLicenseChange())
      {
        if (edit)
        {
          path = "/resource/EditResource.jsp";
        }
        else
        {
          path = "/resource/CreateResource.jsp";
        }
      }
      else
      {
        ResourceAssignment ra;
        if (edit)
        {
          ra = ResourceAssignmentEditor.saveFull(form, userSession, request,
              db);
        }
        else
        {
          ra = ResourceAssignmentCreator.saveFull(form, userSession,
              request, db);
        }
        // For example, assignment 42 gives /viewResource.do?resourceAssignmentId=42.
        path = new StringBuffer().append("/viewResource.do?resourceAssignmentId=")
          .append(ra.getId())
          .toString();
      }
      result = new ActionForward(path);
    }

    // If the person has selected "no", then we must set the page back to the
    // create or the edit resource page and assign an attribute to the path
    // which will generate an error message to the person stating that there
    // was no change to the file unless s/he chooses a license
    if ("No".equals(form.getFormAction()))
    {
      // Only one of "Yes" and "No" can match, since both test the same formAction.
      form.getResource()
        .setLicenseConfirm(false);
      String path = "";

      if (form.getResource()
        .getLicenseChange())
      {
        if (edit)
        {
          path = "/resource/EditResource.jsp?";
        }
        else
        {
          path = "/resource/CreateResource.jsp?";
        }
        // noLicenseChange when the person was changing the license, noLicense otherwise.
        path = path + "notice=notice.resource.noLicenseChange";
      }
      else
      {
        if (edit)
        {
          path = "/resource/EditResource.jsp?";
        }
        else
        {
          path = "/resource/CreateResource.jsp?";
        }
        path = path + "notice=notice.resource.noLicense";
      }
      result = new ActionForward(path);
    }
    return result;
  }
}
