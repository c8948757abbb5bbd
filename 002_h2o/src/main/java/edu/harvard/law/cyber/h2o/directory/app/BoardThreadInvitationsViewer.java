/*
 * Builds the project list for a board thread invitation form as three consecutive groups: projects
 * already in or invited to the thread, suggested partners not in that group, and all remaining
 * projects. Each group's query depends on the groups before it, because later groups exclude
 * project IDs found earlier. populateProjectList is the only public entry point. It concatenates
 * the groups and records on the form where the first two end, so the form can tell the groups
 * apart by index.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadInvitationsForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

public class BoardThreadInvitationsViewer {
  private static ArrayList getInvitedAndParticipantProjects(Integer rootCommentId,
      Integer requestingProjectId, Connection db) throws OrbException {
    
    //Get the projects that either are participants in this thread or have a pending invitation.
    ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
    qb.restrictBoardThreadParticipant(rootCommentId);
    qb.restrictPendingBoardThreadInvitation(rootCommentId);
    // or() follows the participant and pending-invitation restrictions, matching the comment above
    // that either one qualifies a project. The exclusion of the requesting project is added after
    // it.
    qb.or();
    qb.restrictProjectId("<>", requestingProjectId);
    ArrayList invitedAndParticipantProjects = ProjectSummaryQuery.getList(qb, db);
    return invitedAndParticipantProjects;
  }

  private static ArrayList getRecommendedDiscussionPartners(Integer requestingProjectId,
      ArrayList invitedAndParticipantProjects, UserSession userSession, Connection db)
      throws OrbException {

    //Get the list of suggested partners for the requesting project.
    ArrayList suggestedDiscussionPartnerIds = AssociatedProjectsLister
        .getSuggestedDiscussionPartners(requestingProjectId, userSession, db);

    //Using the list of IDs returned from the suggested partners analysis, get a list of project
    //summaries.
    ArrayList suggestedDiscussionPartners = new ArrayList();
    // The suggestions call must return a non-null list. When that list is empty, no query runs and
    // an empty list is returned.
    if (suggestedDiscussionPartnerIds.size() > 0) {
      ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
      qb.restrictProjectId(suggestedDiscussionPartnerIds);
      suggestedDiscussionPartners = ProjectSummaryQuery.getList(qb, db);
    }

    //Now remove all suggested partners that are already in the invited and participant list.
    Iterator i = suggestedDiscussionPartners.iterator();
    // This nested scan costs suggested × existing comparisons. compareTo compares Integer values,
    // so equal IDs match even when they are distinct objects.
    while (i.hasNext()) {
      ProjectSummary suggested = (ProjectSummary) i.next();
      Iterator j = invitedAndParticipantProjects.iterator();
      while (j.hasNext()) {
        Integer existingId = ((ProjectSummary) j.next()).getProjectId();
        if (suggested.getProjectId().compareTo(existingId) == 0) {
          // Removing through the iterator avoids ConcurrentModificationException. The break is
          // needed because calling remove() a second time for the same element would throw
          // IllegalStateException.
          i.remove();
          break;
        }
      }
    }
    
    return suggestedDiscussionPartners;
  }

  private static ArrayList getUnrecommendedDiscussionPartners(Integer requestingProjectId,
      ArrayList invitedAndParticipantProjects, ArrayList recommendedDiscussionPartners,
      UserSession userSession, Connection db) throws OrbException {

    //Build the list of project IDs to exclude from the unrecommended list.
    ArrayList excludeIds = extractProjectIds(invitedAndParticipantProjects);
    // extractProjectIds returns a fresh list, so adding to it leaves the caller's lists unchanged.
    // Example: invited {3,5}, recommended {8} and requester 1 give exclusions 3, 5, 8, 1. A null
    // requester is simply not added.
    excludeIds.addAll(extractProjectIds(recommendedDiscussionPartners));
    if (requestingProjectId != null) {
      excludeIds.add(requestingProjectId);
    }

    //Get the list of unrecommended partners.
    ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
    // Each excluded ID adds one <> restriction, and duplicate IDs just repeat a restriction. With
    // nothing to exclude, the builder receives no restrictions at all.
    Iterator i = excludeIds.iterator();
    while (i.hasNext()) {
      qb.restrictProjectId("<>", (Integer) i.next());
    }
    ArrayList unrecommendedDiscussionPartners = ProjectSummaryQuery.getList(qb, db);
    return unrecommendedDiscussionPartners;
  }

  private static ArrayList extractProjectIds(ArrayList projectSummaries) {
    ArrayList idList = new ArrayList();
    
    // Null and empty input both yield a new empty list rather than null, so callers can addAll to
    // or extend the result.
    if (projectSummaries == null || projectSummaries.size() <= 0)
      return idList;
        
    Iterator i = projectSummaries.iterator();
    while (i.hasNext()) {
      ProjectSummary sum = (ProjectSummary) i.next();
      idList.add(sum.getProjectId());
    }
    return idList;
  }
  
  public static void populateProjectList(BoardThreadInvitationsForm form, Integer rootCommentId,
      Integer requestingProjectId, UserSession userSession, Connection db) throws OrbException {
    ArrayList allProjects = new ArrayList();
    
    // The order of these calls is required: the recommended group filters against the invited
    // group, and the unrecommended group excludes both.
    ArrayList invitedAndParticipantProjects = getInvitedAndParticipantProjects(rootCommentId,
        requestingProjectId, db);
    allProjects.addAll(invitedAndParticipantProjects);

    ArrayList recommendedDiscussionPartners = getRecommendedDiscussionPartners(requestingProjectId,
        invitedAndParticipantProjects, userSession, db);
    allProjects.addAll(recommendedDiscussionPartners);

    ArrayList unrecommendedDiscussionPartners = getUnrecommendedDiscussionPartners(
        requestingProjectId, invitedAndParticipantProjects, recommendedDiscussionPartners,
        userSession, db); 
    allProjects.addAll(unrecommendedDiscussionPartners);

    form.setProjectSummaries(allProjects);
    // Example: 2 invited and 3 recommended projects set the ends at 2 and 5. Indices 0–1 are
    // invited, 2–4 are recommended, and 5 onward are the rest.
    form.setInvitedAndParticipantProjectEndIndex(
        new Integer(invitedAndParticipantProjects.size()));
    form.setRecommendedPartnerProjectEndIndex(
        new Integer(invitedAndParticipantProjects.size() + recommendedDiscussionPartners.size()));
    // This receives the invited-and-participant summary list itself, not IDs extracted from it.
    form.setProjectIds(invitedAndParticipantProjects);
  }
}
