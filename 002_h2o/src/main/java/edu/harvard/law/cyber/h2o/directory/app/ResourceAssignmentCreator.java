package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceAssignmentForm;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceForm;
import edu.harvard.law.cyber.h2o.directory.ui.TopicOption;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Loads the resource creation page and creates resource assignments (a resource under a topic).
 */
public class ResourceAssignmentCreator
{
    /**
     * Fills the project and topic names (the project is taken from the topic when a topic is
     * given) and the drop lists.
     */
    public static void load(ResourceAssignmentForm form, UserSession userSession, Connection db)
        throws OrbException, ServletException
    {
        if (!isEmpty(form.getTopicId())) {
            Topic topic = TopicQuery.get(form.getTopicId(), db);
            form.setTopicName(topic.getName().toString());
            form.setProjectId(topic.getProjectId());
        }
        if (!isEmpty(form.getProjectId())) {
            Project project = ProjectQuery.get(form.getProjectId(), db);
            form.setProjectName(project.getName().toString());
        }
        loadDropLists(form, userSession, db);
    }

    /**
     * Topic options of the form's project; without one, the topics of every project the user owns
     * or leads, labelled with the project name. Also the resource languages.
     */
    public static void loadDropLists(ResourceAssignmentForm form, UserSession userSession, Connection db)
        throws OrbException, ServletException
    {
        ArrayList options;
        if (!isEmpty(form.getProjectId())) {
            options = TopicOption.getOptions(form.getProjectId(), db);
        } else {
            options = new ArrayList();
            ArrayList projects = ProjectQuery.getLeaderAndOwnerProjects(userSession.getUserId(), db);
            for (Iterator iter = projects.iterator(); iter.hasNext(); ) {
                options.addAll(TopicOption.getOptions(((Project) iter.next()).getId(), true, db));
            }
        }
        form.setTopicOptions(options);
        ResourceAssignmentEditor.loadLanguages(form, db);
    }

    /**
     * Inserts the assignment of the form's resource to its topic. The due date must be parsed.
     */
    public static ResourceAssignment create(ResourceAssignmentForm form, Connection db)
        throws OrbException
    {
        ResourceAssignment assignment = new ResourceAssignment();
        ResourceAssignmentEditor.copy(form, assignment);
        ResourceAssignmentQuery.insert(assignment, db);
        return assignment;
    }

    /**
     * Finishes a creation interrupted by the licence page: saves the resource when the user may
     * update its project, then creates the assignment.
     */
    public static ResourceAssignment saveFull(ResourceAssignmentForm form, UserSession userSession,
                                              HttpServletRequest request, Connection db)
        throws OrbException, IOException, ServletException
    {
        Topic topic = TopicQuery.get(form.getTopicId(), db);
        Project project = ProjectQuery.get(topic.getProjectId(), db);
        ResourceForm resourceForm = form.getResource();

        // The resource's project: the topic's for a new resource, else the resource's owner
        Project resourceProject = project;
        if (!isEmpty(form.getResourceId())) {
            Integer projectId = ResourceViewer.getProjectID(form.getResourceId(), db);
            resourceProject = projectId == null ? null : ProjectQuery.get(projectId, db);
        }
        if (resourceProject != null && userSession.canUpdateProject(resourceProject, db)) {
            ResourceAssignmentEditor.restrictNonAuthorUpload(resourceForm);
            Resource resource = ResourceEditor.save(resourceForm, request, db);
            form.setResourceId(resource.getId());
            resourceForm.setCanEditResource(true);
        }

        if (!userSession.canUpdateProject(project, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                "User may not add resource assignment for this project");
        }
        parseDueDate(form);
        return create(form, db);
    }

    /** Parse errors are dropped, as the Process actions do. */
    static void parseDueDate(ResourceAssignmentForm form)
    {
        DateField dueDate = form.getDueDate();
        if (dueDate != null) {
            dueDate.parse(new ActionErrors());
        }
    }

    /** Null and 0 count as no id. */
    static boolean isEmpty(Integer id)
    {
        return id == null || id.intValue() == 0;
    }
}
