/*
 * Reads resources for the edit form and the search pages. populate loads a resource and its owning
 * project into a ResourceForm; getProjectID, used there and by canEditResource, takes the first
 * owner of a resource as its project. For Lucene search hits it attaches assignment summaries per
 * hit, collects up to ten other projects and topics, and builds a "view similar" query from a
 * resource's text. getActiveResources lists active assignments sorted with PROJECT_TOPIC_ORDER.
 * The comparators compare only IDs, so a TreeSet built with one keeps a single summary per project
 * or topic.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceForm;
import edu.harvard.law.cyber.h2o.directory.ui.SearchResourcesForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CompositeComparator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.lucene.document.Document;

public class ResourceViewer {
    /**
     * Orders summaries by project ID; in a TreeSet, two summaries with the same project ID count
     * as one entry.
     */
    public static final Comparator PROJECT_ORDER = new Comparator() {
	public int compare(Object o1, Object o2) {
	    ResourceAssignmentSummary s1 = (ResourceAssignmentSummary)o1;
	    ResourceAssignmentSummary s2 = (ResourceAssignmentSummary)o2;
	    return s1.getProjectId().compareTo(s2.getProjectId());
	}
    };

    /**
     * Orders by topic ID only; getTopicId must be non-null, since compareTo is called on it.
     */
    public static final Comparator TOPIC_ORDER = new Comparator() {
	public int compare(Object o1, Object o2) {
	    ResourceAssignmentSummary s1 = (ResourceAssignmentSummary)o1;
	    ResourceAssignmentSummary s2 = (ResourceAssignmentSummary)o2;
	    return s1.getTopicId().compareTo(s2.getTopicId());	    
	}
    };

    public static final Comparator PROJECT_TOPIC_ORDER = new CompositeComparator(PROJECT_ORDER, TOPIC_ORDER);

    /**
     * The language list is always loaded, even when the method returns null because both IDs are
     * null or zero.
     */
    static public Project populate(ResourceForm form, Connection db) throws OrbException {
        Integer projectID = form.getProjectID();
        Integer resourceID = form.getResourceID();
	form.setLanguages(LanguagesQuery.getList(new LanguagesQueryBuilder(), db));

        // without a projectID or resourceID there is nothing to populate
        if (((projectID == null) || (projectID.intValue() == 0)) &&
            ((resourceID == null) || (resourceID.intValue() == 0))) {
            return null;
        }

        // With only a resource ID, the project is taken from the resource's first owner.
        if (((projectID == null) || (projectID.intValue() == 0)) &&
            ((resourceID != null) && (resourceID.intValue() != 0))) {
            projectID = getProjectID(resourceID, db);
        }

	Project project = null;
	if (projectID != null) {
	    project = ProjectQuery.get(projectID, db);
	    // If no project was found, the form's project ID becomes 0 rather than null.
	    form.setProjectID(project.getId());
	} else {
	    form.setProjectID(new Integer(0));
	}
	

        // if there is a ResourceID set in the form, then we must edit the resource
        if ((resourceID != null) && (resourceID.intValue() > 0)) {
            // Reads the ID from the form again; it is the same value as resourceID, since the
            // form's resource ID is not changed above.
            Resource resource = ResourceQuery.get(form.getResourceID(), db);
            // populate form with resource
            populateFields(form, resource, db);
        }

	return project;
    }

    /**
     * Returns false when the resource has no owning project or the session may not update that
     * project.
     */
    static public boolean canEditResource(Integer resourceId, UserSession userSession, Connection db) throws OrbException {
	Integer projectID = getProjectID(resourceId, db); 
	if (projectID != null) {
	    Project project = ProjectQuery.get(projectID, db);
	    if (userSession.canUpdateProject(project, db)) {
		return true;
	    }
	}
	return false;
    }


    /**
     * Adds one list per hit, in hit order, so entry i of the summaries matches hit i; hits without
     * a project get an empty list.
     */
    static public void setAssignmentSummaries(SearchResourcesForm form, Connection db) throws OrbException {
	ArrayList resourceSummaries = new ArrayList();

	for (Iterator iterator = form.getHits().iterator(); iterator.hasNext();) {
            Document doc = (Document)iterator.next();
	    ArrayList assignmentSummaries = getAssignmentSummaries(form, doc, db);
	    resourceSummaries.add(assignmentSummaries);
	}

	form.setResourceSummaries(resourceSummaries);
    }

    static private ArrayList getAssignmentSummaries(SearchResourcesForm _searchResourcesForm, Document _document, Connection db) throws OrbException {
	// returns a list of ResourceAssignmentSummary objects that the given
	// resource is assigned to.
	ArrayList resourceAssignments;
	// Reads the stored fields "project_id" and "id" of the hit; a non-numeric value throws
	// NumberFormatException.
	String projectIdStr = _document.get("project_id");
	
	// only documents attached to a project have assignments to look up
	if (projectIdStr != null) {
	    Integer projectId = new Integer(Integer.parseInt(projectIdStr));
	    Integer resourceId = new Integer(Integer.parseInt(_document.get("id")));
	    ResourceAssignmentSummaryQueryBuilder builder = new ResourceAssignmentSummaryQueryBuilder();
	    builder.restrictResourceId(resourceId);
	    builder.restrictProjectId(projectId);
	    resourceAssignments = ResourceAssignmentSummaryQuery.getList(builder, db);
	} else {
	    resourceAssignments = new ArrayList();
	}
	return resourceAssignments;
    }

    /**
     * Returns null for a null or zero ID or for a resource with no owners; otherwise the first
     * owner in the list.
     */
    static public Integer getProjectID(Integer resourceID, Connection db) throws OrbException {
        if ((resourceID != null) && (resourceID.intValue() != 0)) {
            ResourceQueryBuilder qb = new ResourceQueryBuilder();
            qb.setAttachOwners(true);
            qb.restrictId(resourceID);
            Resource resource = ResourceQuery.get(qb, db);
            ArrayList owners = resource.getOwners();
            if (owners.size() > 0) {
                return (Integer)owners.get(0);
            } else {
                return (null);
            }
        } else {
            return (null); 
        }
    }

    /**
     * Fetches the assignments of all hits with one query, then keeps at most ten distinct projects
     * and ten distinct topics, excluding the form's own project and topic.
     */
    static public void setSimilarTopicsAndProjects(SearchResourcesForm form, Connection db) throws OrbException {
	ArrayList hits  = form.getHits();
	ArrayList resourceIds = new ArrayList();

	for (Iterator hitIterator = hits.iterator(); hitIterator.hasNext();) {
	    Document doc = (Document)hitIterator.next();
	    Integer resourceId = Integer.valueOf(doc.get("id"));
	    resourceIds.add(resourceId);
	}

	ResourceAssignmentSummaryQueryBuilder assignmentBuilder = new ResourceAssignmentSummaryQueryBuilder();
	assignmentBuilder.restrictResourceId(resourceIds);
	ArrayList assignments = ResourceAssignmentSummaryQuery.getList(assignmentBuilder, db);

	TreeSet projects = new TreeSet(PROJECT_ORDER); // max length 10
	TreeSet topics = new TreeSet(TOPIC_ORDER); // max length 10

	for (Iterator iterator = assignments.iterator(); iterator.hasNext();) {
	    ResourceAssignmentSummary summary = (ResourceAssignmentSummary)iterator.next();
	    // Adding a summary whose project is already present does not grow the set, so the loop
	    // keeps looking until ten distinct projects are found or the assignments run out.
	    if (projects.size() < 10 && notEqual(form.getProjectId(), summary.getProjectId())) {
		projects.add(summary);
	    }

	    if (topics.size() < 10 && notEqual(form.getTopicId(), summary.getTopicId())) {
		topics.add(summary);
	    }
	}

	form.setSimilarProjects(projects);
	form.setSimilarTopics(topics);
    }

    /**
     * Example: (5, 5) gives false, while (5, 7), (null, 5) and (null, null) give true.
     */
    static private boolean notEqual(Integer first, Integer second) {
	// a null argument never counts as equal
	return (!(first != null && second != null && first.compareTo(second) == 0));
    }

    static public void setViewSimilarQuery(SearchResourcesForm form, Connection db) throws OrbException {
        Resource resource = ResourceQuery.get(form.getResourceId(), db);        
        
        // StringBuffer writes a null title or description as the text "null"; trim only removes
        // outer whitespace.
        String query = new StringBuffer()
            .append(resource.getTitle())
            .append(" ")
            .append(resource.getDescription())
            .toString();
            
        form.setQuery(query.trim());
    }

    /**
     * Keeps only active assignments and looks up each one's resource to copy its title, one query
     * per active assignment, then sorts the result.
     */
    static public ArrayList getActiveResources(ArrayList projectIds, UserSession userSession, Connection db) throws OrbException, AuthenticationRequiredException {
	ArrayList activeResources = new ArrayList();
	ResourceAssignmentSummaryQueryBuilder builder = new ResourceAssignmentSummaryQueryBuilder();
	builder.restrictProjectId(projectIds);
	ArrayList assignments = ResourceAssignmentSummaryQuery.getList(builder, db);

	for (Iterator iterator = assignments.iterator(); iterator.hasNext();) {
	    ResourceAssignmentSummary assignment = (ResourceAssignmentSummary)iterator.next();
	    if (assignment.isActive()) {
		Resource resource = ResourceQuery.get(assignment.getResourceId(), db);
		assignment.setTitle(resource.getTitle());
		activeResources.add(assignment);
	    }
	}
	Collections.sort(activeResources, PROJECT_TOPIC_ORDER);
	return activeResources;
    }

    /**
     * Copies the stored resource back onto the form; the author and editor lists go to the list
     * setters, not the ';'-joined strings that populateResource splits.
     */
    static private void populateFields(ResourceForm form, Resource resource, Connection db) throws OrbException {
        
        //ResourceID
        form.setResourceID(resource.getId());

        // Title
        form.setTitle(resource.getTitle());

        // Author
        form.setAuthorList(resource.getAuthors());

        // Description
        form.setDescription(resource.getDescription());

        // CopyrightDate
        form.setCopyrightDate(resource.getCopyrightDate());

        // Language
        form.setLanguage(resource.getLanguage());

        // LicenseType
        form.setLicenseType(resource.getLicenseType());

        // Publisher
        form.setPublisher(resource.getPublisher());

        // Url
        form.setUrl(resource.getUrl());

        // Isbn
        form.setIsbn(resource.getIsbn());

        // LearningType
        form.setLearningType(resource.getLearningType());

        // EditorList
        form.setEditorList(resource.getEditors());

        // file
        form.setFileName(resource.getFileName());

	// visibility
	form.setVisibility(resource.getVisibility());
    }
}
