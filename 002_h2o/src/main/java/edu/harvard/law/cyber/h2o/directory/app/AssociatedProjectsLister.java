/*
 * Answers project-relationship queries for the directory app: the logged-in user's associated
 * projects, and, for a given project, the projects linked to it by resource-assignment
 * associations. Those linked projects are either filtered to ones with current activity that can
 * also be invited to a rotisserie, or expanded into their project summaries and rotisserie
 * summaries.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentAssociation;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AssociatedProjectsLister {

    /**
     * Runs its own transaction only for a logged-in user; anyone else gets a new empty list rather
     * than null.
     */
    public static ArrayList getAssociatedProjects(final UserSession userSession)
        throws OrbException, AuthenticationRequiredException {

        ArrayList associatedProjects = null;
        if (userSession.isLoggedIn()) {
            final User user = userSession.getUser();
            associatedProjects = (ArrayList) DBBase.executeTransaction(new DBTransaction() {
                    public void execute(Connection db) throws OrbException {
                        setResult(ProjectSummaryQuery.getAssociatedProjectSummaries(user, db));
                    }
                });
        } else {
            associatedProjects = new ArrayList();
        }
        return associatedProjects;
    }

    public static ArrayList getSuggestedDiscussionPartners(Integer projectId, UserSession userSession, Connection db)
        throws OrbException {
        ArrayList allAssociations = ResourceAssignmentAssociation.getAssociations(projectId, db);

        //if an associated project has an upcoming discussion, use it as a suggestion
        ProjectStatus projectStatus = new ProjectStatus(DateUtil.oneWeek(), DateUtil.oneMonth());
        ArrayList partners = new ArrayList();
        for (int i=0; i < allAssociations.size(); i++) {
            ResourceAssignmentAssociation assoc = (ResourceAssignmentAssociation) allAssociations.get(i);
            // One ProjectStatus is reloaded for each associated project, and its one-week and
            // one-month windows decide what counts as a current rotisserie or resource. A project
            // that appears in several associations is added once per association.
            projectStatus.loadProject(assoc.getSecondProjectId(), db);
            if (projectStatus.getCurrentRotisseries().size() > 0 ||
                projectStatus.getCurrentResources().size() > 0) {
                partners.add(assoc.getSecondProjectId());
            }

        }

        //filter for ones it's possible to invite
        if (partners.size() > 0) {

            // Candidates are fetched only when some partner was found; otherwise the empty list is
            // returned directly.
            ArrayList invitableProjectSummaries = InvitationProcessor.getRotisserieInvitationCandidateProjectSummaries(projectId, null, userSession, db);
            // Keyed by project id, for membership checks while walking the partners.
            HashMap invitableMap = new HashMap();
            Iterator iter = invitableProjectSummaries.iterator();
            while (iter.hasNext()) {
                ProjectSummary summary = (ProjectSummary) iter.next();
                invitableMap.put(summary.getProjectId(), summary.getProjectId());
            }

            ArrayList invitablePartners = new ArrayList();
            // Keeps partners in their original order and drops those that cannot be invited; for
            // example, partners [4, 7] with candidates {7, 9} become [7].
            iter = partners.iterator();
            while (iter.hasNext()) {
                Integer partnerProjectId = (Integer) iter.next();
                if (invitableMap.containsKey(partnerProjectId)) {
                    invitablePartners.add(partnerProjectId);
                }
            }
            partners = invitablePartners;
        }

        return partners;
    }

    /**
     * The connection comes from the caller, so this runs inside the caller's transaction, unlike
     * getAssociatedProjects.
     */
    public static ArrayList getSimilarProjects(Integer projectId, Connection db) throws OrbException {
        ArrayList allAssociations = ResourceAssignmentAssociation.getAssociations(projectId, db);
        ArrayList projectIds = new ArrayList();
        ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
        for (int i=0; i < allAssociations.size(); i++) {
            ResourceAssignmentAssociation assoc = (ResourceAssignmentAssociation) allAssociations.get(i);
            projectIds.add(assoc.getSecondProjectId());
        }
        // Returns before building a query when no association exists, so the id restriction is
        // never given an empty list.
        if (projectIds.size() == 0) {
            return projectIds;
            }
        qb.restrictProjectId(projectIds);
        return ProjectSummaryQuery.getList(qb, db);
        }

    /**
     * Issues one rotisserie query per similar project and joins the results in the order the
     * project summaries came back.
     */
    public static ArrayList getSimilarRotisseries(Integer projectId, Connection db) throws OrbException {
        ArrayList projectSummaries = AssociatedProjectsLister.getSimilarProjects(projectId, db);
        ArrayList similarRotisseries = new ArrayList();
        Iterator iter = projectSummaries.iterator();
        while (iter.hasNext()) {
            ProjectSummary summary = (ProjectSummary) iter.next();
            RotisserieSummaryQueryBuilder qb = new RotisserieSummaryQueryBuilder();
            qb.restrictProjectId(summary.getProjectId());
            similarRotisseries.addAll(RotisserieSummaryQuery.getList(qb, db));
            }
        return similarRotisseries;
        }

    }
