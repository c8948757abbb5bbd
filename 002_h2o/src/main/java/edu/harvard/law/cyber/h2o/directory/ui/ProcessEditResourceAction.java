/*
 * Handles a submitted resource-edit form: it finds the project the assignment's chosen topic
 * belongs to and the project that owns the resource, then tries the file upload. Any upload
 * failure rolls back and sends the user to the edit page with a notice. Otherwise the resource is
 * saved if the user may update its project, and the assignment is saved only if the user may
 * update both its target and current projects. A permission failure there also rolls back, then
 * throws.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.DuplicateFilenameException;
import edu.harvard.law.cyber.h2o.directory.app.FileUploadException;
import edu.harvard.law.cyber.h2o.directory.app.OverQuotaException;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ResourceAssignmentEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceEditor;
import edu.harvard.law.cyber.h2o.directory.app.ResourceViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessEditResourceAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form,
          HttpServletRequest request, HttpServletResponse response) throws IOException, OrbException, ServletException {
    ResourceAssignmentForm assignmentForm = (ResourceAssignmentForm) form;
    ResourceForm resourceForm = assignmentForm.getResource();
    UserSession user = AuthenticationFilter.retrieveUserSession(request);
    Topic assignmentTopic = TopicQuery.get(assignmentForm.getTopicId(), db);
    Project assignmentProject = ProjectQuery.get(assignmentTopic.getProjectId(), db);

    Project resourceProject = null;
    // A null project ID leaves resourceProject null. That skips the resource save below, but the
    // assignment can still be saved.
    Integer projectId = ResourceViewer.getProjectID(assignmentForm.getResourceId(), db);
    if (projectId != null) {
      resourceProject = ProjectQuery.get(projectId, db);
    }

    if (resourceProject != null) {
      resourceForm.setProjectID(resourceProject.getId());
    }

    // The upload, save and rollback calls below take only the resource form, so the resource ID is
    // copied onto it before the upload.
    resourceForm.setResourceID(assignmentForm.getResourceId());
    // try to upload the file
    try {
      // Each of the three upload failures calls rollback before redirecting. The redirect reuses
      // the project ID set on the form above, and the save steps further down are not reached.
      ResourceEditor.uploadFile(resourceForm, request, db);
    } catch (OverQuotaException oqe) {
      ResourceEditor.rollback(resourceForm, request);
      // The quota is divided by 1,000,000 before being passed as the notice argument _0.
      return new ActionForward("/editResource.do?projectID=" + resourceForm.getProjectID()
          + "&notice=notice.overQuota&_0=" + ResourceEditor.getQuota() / 1000000);
    } catch (DuplicateFilenameException dfe) {
      ResourceEditor.rollback(resourceForm, request);
      return new ActionForward("/editResource.do?projectID=" + resourceForm.getProjectID()
          + "&notice=notice.duplicateFilename");
    } catch (FileUploadException fxe) {
      ResourceEditor.rollback(resourceForm, request);
      return new ActionForward("/editResource.do?projectID=" + resourceForm.getProjectID()
          + "&notice=notice.fileUploadError");
    }

    // see if the user can save resource changes
    if (resourceProject != null && user.canUpdateProject(resourceProject, db)) {
      // Resource changes are saved only when the resource has a project and the user can update
      // that project. Otherwise processing goes straight on to the assignment.
      resourceForm.setCanEditResource(true);

      // isAuthor is a string, so only the exact value "false" triggers this. Null or any other
      // value leaves the license type as submitted.
      if ("false".equals(resourceForm.getIsAuthor()) && resourceForm.isUpload()) {
        // if the user is not the author and the resource is uploaded then the license type is limited to "restricted
        // access".
        resourceForm.setLicenseType(ResourceForm.RESTRICTED_ACCESS);
      }

      ResourceEditor.save(resourceForm, request, db);
    }

    // the assignment's present project must be editable too, not only the one it moves to
    ResourceAssignment existing = ResourceAssignmentQuery.get(assignmentForm.getResourceAssignmentId(), db);
    // Resolves the current assignment's topic, then that topic's project. This is the project the
    // assignment is moving away from.
    Project existingProject = ProjectQuery.get(TopicQuery.get(existing.getTopicId(), db).getProjectId(), db);
    // Both checks must pass: one on the project of the newly chosen topic and one on the project
    // of the assignment's current topic.
    if (user.canUpdateProject(assignmentProject, db) && user.canUpdateProject(existingProject, db)) {
      DateField dueDate = assignmentForm.getDueDate();
      if (dueDate != null) {
        // The due date is parsed with a fresh ActionErrors that is then dropped, so parse errors
        // are not reported back to the user.
        dueDate.parse(new ActionErrors());
      }

      ResourceAssignment assignment = ResourceAssignmentEditor.save(assignmentForm, db);
      // The redirect uses the ID of the assignment returned by the editor's save.
      return new ActionForward("/viewResource.do?resourceAssignmentId=" + assignment.getId());
    } else {
      // Rolls back the resource form before throwing, the same as the upload-failure paths do.
      ResourceEditor.rollback(resourceForm, request);
      throw new PermissionDeniedException(user.getUsername(), "User may not edit resource assignment for this project");
    }
  }

  /**
   * Treats both null and zero as empty, for example isEmpty(0) and isEmpty(null) are both true.
   */
  private boolean isEmpty(Integer i) {
    boolean result;

    if (i == null || i.intValue() == 0) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }
}
