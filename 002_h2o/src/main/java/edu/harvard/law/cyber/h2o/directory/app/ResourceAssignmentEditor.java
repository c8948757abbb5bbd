/*
 * Loads an existing resource assignment into its form and writes the form back. load reads the
 * assignment, then its topic, then that topic's project, fills the form, and finishes with
 * loadDropLists. loadDropLists needs a project id and falls back to the topic's project. saveFull
 * checks edit rights, may save the linked resource first, parses the due date and then calls save.
 * save re-reads the stored row and lets copy overwrite its editable fields before the update, and
 * copy expects the due date to be parsed already into the form's DateField.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceAssignmentForm;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceForm;
import edu.harvard.law.cyber.h2o.directory.ui.TopicOption;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.StringUtil;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Loads and saves an existing resource assignment (a resource under a topic).
 */
public class ResourceAssignmentEditor
{
    /**
     * Fills the form from the assignment named by resourceAssignmentId, with the names of its
     * topic and project, and the drop lists.
     */
    public static void load(ResourceAssignmentForm form, UserSession userSession, Connection db)
        throws OrbException
    {
        // The project is reached through the topic, since the assignment itself carries only topic
        // and resource ids.
        ResourceAssignment assignment = ResourceAssignmentQuery.get(form.getResourceAssignmentId(), db);
        Topic topic = TopicQuery.get(assignment.getTopicId(), db);
        Project project = ProjectQuery.get(topic.getProjectId(), db);
        form.setTopicId(assignment.getTopicId());
        form.setResourceId(assignment.getResourceId());
        form.setProjectId(project.getId());
        form.setTopicName(topic.getName().toString());
        form.setProjectName(project.getName().toString());
        form.getDueDate().setDateValue(assignment.getDueDate());
        form.setNote(assignment.getNote());
        // A null optional flag in the row shows as unchecked.
        form.setOptional(Boolean.TRUE.equals(assignment.getOptional()));
        loadDropLists(form, db);
    }

    /**
     * The topics of the assignment's project (taken from the topic when no project is set) and
     * the resource languages.
     */
    public static void loadDropLists(ResourceAssignmentForm form, Connection db)
        throws OrbException
    {
        Integer projectId = form.getProjectId();
        if (projectId == null) {
            // With no project id on the form, the form's topic id must name an existing topic.
            projectId = TopicQuery.get(form.getTopicId(), db).getProjectId();
        }
        form.setTopicOptions(TopicOption.getOptions(projectId, db));
        loadLanguages(form, db);
    }

    /**
     * Updates the assignment's topic, due date (already parsed), note and optional flag.
     */
    public static ResourceAssignment save(ResourceAssignmentForm form, Connection db)
        throws OrbException
    {
        // Re-reading the stored row keeps whatever copy does not set at its saved value.
        ResourceAssignment assignment = ResourceAssignmentQuery.get(form.getResourceAssignmentId(), db);
        copy(form, assignment);
        ResourceAssignmentQuery.update(assignment, db);
        return assignment;
    }

    /**
     * Finishes an edit interrupted by the licence page: saves the resource when the user may
     * update its project, then the assignment.
     */
    public static ResourceAssignment saveFull(ResourceAssignmentForm form, UserSession userSession,
                                              HttpServletRequest request, Connection db)
        throws OrbException, IOException, ServletException
    {
        // The project checked first belongs to the topic chosen on the form, which may differ from
        // the assignment's current topic.
        Topic topic = TopicQuery.get(form.getTopicId(), db);
        Project project = ProjectQuery.get(topic.getProjectId(), db);
        ResourceForm resourceForm = form.getResource();

        Integer resourceProjectId = ResourceViewer.getProjectID(form.getResourceId(), db);
        // When the resource has no project, or the user cannot update that project, the resource
        // edit is skipped without error and only the assignment goes on to be saved.
        if (resourceProjectId != null
            && userSession.canUpdateProject(ProjectQuery.get(resourceProjectId, db), db)) {
            resourceForm.setCanEditResource(true);
            restrictNonAuthorUpload(resourceForm);
            ResourceEditor.save(resourceForm, request, db);
        }

        if (!userSession.canUpdateProject(project, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                "User may not edit resource assignment for this project");
        }
        // Checking the stored topic's project as well means the user needs update rights on both
        // the old and the new project before an assignment can move between them.
        ResourceAssignment existing = ResourceAssignmentQuery.get(form.getResourceAssignmentId(), db);
        Topic existingTopic = TopicQuery.get(existing.getTopicId(), db);
        if (!userSession.canUpdateProject(ProjectQuery.get(existingTopic.getProjectId(), db), db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                "User may not edit resource assignment for this project");
        }
        // Parsing must come before save, because copy reads the DateField's parsed value and not
        // its string.
        ResourceAssignmentCreator.parseDueDate(form);
        return save(form, db);
    }

    /**
     * Overwrites topic, resource, due date, note and optional flag on the row; a null DateField
     * clears the due date just as a blank string does.
     */
    static void copy(ResourceAssignmentForm form, ResourceAssignment assignment)
    {
        assignment.setTopicId(form.getTopicId());
        assignment.setResourceId(form.getResourceId());
        DateField dueDate = form.getDueDate();
        // A blank due date string clears the date
        assignment.setDueDate(dueDate == null || StringUtil.isEmpty(dueDate.getDateString())
                              ? null : dueDate.getDateValue());
        assignment.setNote(form.getNote());
        assignment.setOptional(Boolean.valueOf(form.getOptional()));
    }

    /**
     * Languages go on the nested resource form, so form.getResource() must not return null here.
     */
    static void loadLanguages(ResourceAssignmentForm form, Connection db)
        throws OrbException
    {
        form.getResource().setLanguages(LanguagesQuery.getList(new LanguagesQueryBuilder(), db));
    }

    /** Files uploaded by someone who is not their author get restricted access. */
    static void restrictNonAuthorUpload(ResourceForm resourceForm)
    {
        // Only the exact string "false" counts; a null or any other isAuthor value, or a
        // non-upload, keeps the licence type already chosen.
        if ("false".equals(resourceForm.getIsAuthor()) && resourceForm.isUpload()) {
            resourceForm.setLicenseType(ResourceForm.RESTRICTED_ACCESS);
        }
    }
}
