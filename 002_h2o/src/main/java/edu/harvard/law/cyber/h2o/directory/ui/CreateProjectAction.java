/*
 * Creates a project from the submitted form once the user is logged in and has accepted the
 * license terms. The logged-in user is set as owner. An empty formAction sends the user to read
 * the license, "No" returns to the input page with a notice, and any other value creates the
 * project through ProjectCreator and redirects to its view page. A unique-constraint failure is
 * turned into a name-taken error on the input page by handleOrbException.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.directory.app.ProjectCreator;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/******************************************************************************
 * Processes submission of the project creation form.
 * 
 ******************************************************************************/

public class CreateProjectAction extends DatabaseAction {


  // error resource for a project name that's already taken
  public static final String ERROR_NAME_TAKEN = "error.sql.project.nameTaken";


  public ActionForward performDatabaseAction(Connection db,
                                                ActionMapping   mapping,
                                                ActionForm      form,
                                                HttpServletRequest      request,
                                                HttpServletResponse     response)
      throws IOException, OrbException, ServletException
  {
    CreateProjectForm createProjectForm = (CreateProjectForm)form;
    
    // make sure user is logged in and retrieve their session
    UserSession us = AuthenticationFilter.retrieveUserSession(request);
    // requireLogin runs before the owner ID is taken from the session, so this action relies on it
    // to stop requests that have no logged-in user.
    us.requireLogin();
    
    // currently logged in user is project owner
    createProjectForm.setOwnerID(us.getUserId());


    

    // check license agreement
    String formAction = createProjectForm.getFormAction();
    // An empty formAction means the form arrived with no license answer, so no project is created.
    // The user is sent to the agreement page with a notice to read it.
    if ("".equals(formAction)) {
      return new ActionForward("/displayProjectLicenseAgreement.do?notice=notice.project.licenseRead");
    }

    // user hasn't read or doesn't agree to terms
    else if ("No".equals(formAction)) {
        // The notice parameter is appended directly to the input path of the mapping.
        return new ActionForward(mapping.getInput() + "?notice=notice.project.license");
    }



    // otherwise the user must have read and accepted the terms
    Project project = ProjectCreator.create(createProjectForm, db);
    // A redirect is used instead of a forward, so reloading the resulting page re-requests the
    // view and does not resubmit the creation form.
    ActionForward nextScreen = new ActionForward();
    nextScreen.setPath("/ViewProject.do?projectID=" + project.getId());
    nextScreen.setRedirect(true);
    return nextScreen;
  }

  
//provide custom handling for some exception types
  protected ActionForward handleOrbException(OrbException e, ActionForm form, ActionMapping mapping, 
                                             HttpServletRequest request, HttpServletResponse response) {
    ActionErrors errors;
    // A unique-constraint violation is the only database failure mapped here. It is reported as
    // the project name already being taken.
    if (e instanceof OrbUniqueConstraintException) {
      errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, 
                 new ActionError(ERROR_NAME_TAKEN));
      saveErrors(request, errors);
      return new ActionForward(mapping.getInput());
    } else {
      // Returning null leaves every other OrbException without a forward from this override.
      return null;
    }
  }


}
