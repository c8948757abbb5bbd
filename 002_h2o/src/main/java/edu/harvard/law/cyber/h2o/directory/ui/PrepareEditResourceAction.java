/*
 * Prepares the resource-assignment edit page. If earlier processing left ActionErrors in the
 * request, it only refills the language list, the drop lists and the resource edit flag, then
 * forwards back so the field errors can be shown. Otherwise it loads the assignment and finds the
 * project through the assignment's topic. It refuses a user who cannot update that project, then
 * fills the nested ResourceForm from the resource id or the project id. Edit rights, the author
 * flag and the default license come from the project ResourceViewer returns, and the form is set
 * up for the session last.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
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

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareEditResourceAction extends DatabaseAction {

  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException, OrbException, ServletException {

    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    userSession.requireLogin();

    ResourceAssignmentForm form = (ResourceAssignmentForm) actionForm;
    // Resource fields are read from, and set on, the ResourceForm returned by form.getResource().
    ResourceForm resourceForm = form.getResource();

    /* Check for errors in the request */
    ActionErrors errors = getErrors(request);

    // On this path nothing is loaded from the assignment and no project is looked up; only what
    // the page needs to redisplay is refilled before returning.
    if (errors.size() > 0) {
      /* One or more errors in the request, so display the correct field errors on the page */
      resourceForm.setLanguages(
        LanguagesQuery.getList(new LanguagesQueryBuilder(), db)
      );
      ResourceAssignmentEditor.loadDropLists(form, db);
      if (
        ResourceViewer.canEditResource(form.getResourceId(), userSession, db)
      ) {
        resourceForm.setCanEditResource(true);
      }
      return actionMapping.findForward("success");
    }

    ResourceAssignmentEditor.load(form, userSession, db);
    Topic topic = TopicQuery.get(form.getTopicId(), db);
    // The project checked next belongs to the assignment's topic, which need not be the resource's
    // own project; that one comes from ResourceViewer.populate below.
    Project project = ProjectQuery.get(topic.getProjectId(), db);

    if (userSession.canUpdateProject(project, db) == false) {
      throw new PermissionDeniedException(
        userSession.getUsername(),
        "User may not edit resource assignment for this project"
      );
    }
    // Reaching this line means the user may update the topic's project, so the assignment itself
    // is marked editable.
    form.setCanEditResourceAssignment(true);

    // A resource id of null or 0 counts as empty, and then the resource form gets the topic's
    // project id instead of a resource id.
    if (!isEmpty(form.getResourceId())) {
      resourceForm.setResourceID(form.getResourceId());
    } else {
      resourceForm.setProjectID(project.getId());
    }
    // populate returns a Project that may be null; the edit flag, the author flag and the license
    // defaults below are set only when it is not null.
    Project resourcesProject = ResourceViewer.populate(resourceForm, db);

    if (
      resourcesProject != null &&
      userSession.canUpdateProject(resourcesProject, db)
    ) {
      resourceForm.setCanEditResource(true);
      resourceForm.setProjectID(resourcesProject.getId());
      // With a stored file name, a restricted-access license sets isAuthor to "false" and any
      // other license sets it to "true"; with no file name, isAuthor is left as it was.
      if (
        ResourceForm.RESTRICTED_ACCESS.equals(resourceForm.getLicenseType()) &&
        !StringUtil.isEmpty(resourceForm.getFileName())
      ) {
        resourceForm.setIsAuthor("false");
      } else if (!StringUtil.isEmpty(resourceForm.getFileName())) {
        resourceForm.setIsAuthor("true");
      }
    }
    if (resourcesProject != null) {
      // A project with no default file license marks the license as not initialized. Otherwise
      // only an empty license type takes the project's default; a null license type stays null,
      // since "".equals(null) is false.
      if (resourcesProject.getDefaultFileLicense() == null) {
        resourceForm.setLicenseInitialized(false);
      } else if ("".equals(resourceForm.getLicenseType())) {
        resourceForm.setLicenseType(resourcesProject.getDefaultFileLicense());
      }
    }
    // A path that is null or "" falls back to this action mapping's own path.
    if (isEmpty(resourceForm.getPath())) {
      resourceForm.setPath(actionMapping.getPath());
    }
    form.setup(userSession);
    return actionMapping.findForward("success");
  }

  /**
   * Returns the ActionErrors stored under Struts' Globals.ERROR_KEY request attribute. When that
   * attribute is absent or of another type, it returns a new empty ActionErrors, so the caller can
   * test size() without a null check.
   */
  private ActionErrors getErrors(HttpServletRequest request) {
    ActionErrors errors = new ActionErrors();
    Object o = request.getAttribute(Globals.ERROR_KEY);
    if (o != null && (o instanceof ActionErrors)) {
      errors = (ActionErrors) o;
    }
    return errors;
  }

  private boolean isEmpty(String param) {
    // Only null and "" count as empty; a string of spaces does not.
    if ("".equals(param) || param == null) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isEmpty(Integer param) {
    // Null is tested first, so the unboxing in param == 0 never meets null; both null and 0 count
    // as empty.
    if (param == null || param == 0) {
      return true;
    } else {
      return false;
    }
  }
}
