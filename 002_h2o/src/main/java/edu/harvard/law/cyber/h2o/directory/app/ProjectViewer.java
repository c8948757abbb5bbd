/*
 * Fills a ViewProjectForm for a project page from the database: project fields and dates, the
 * viewer's role and visibility flags, the most popular threads, one FormattedTopic per topic with
 * its rotisseries, resource assignments and recent board threads, the project's rotisseries that
 * no topic lists, and a synthetic topic of currently active items. load is the entry point and
 * runs its helpers in a fixed order; within loadProjectContent the active topic is built last
 * because it reads the topic and outside-rotisserie lists just stored on the form. Every method is
 * static and takes the Connection and UserSession it needs, so the only shared state is the
 * comparator and the TOP_N limit.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThread;
import edu.harvard.law.cyber.h2o.directory.ui.BoardThreadIterator;
import edu.harvard.law.cyber.h2o.directory.ui.FormattedTopic;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectResourceInfo;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectRotisserieInfo;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieStatus;
import edu.harvard.law.cyber.h2o.rotisserie.ui.ThreadPostViewer;
import edu.harvard.law.cyber.h2o.util.DateUtil;
import edu.harvard.law.cyber.h2o.util.ReverseComparator;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ProjectViewer {
    /**
     * The inner comparator orders ThreadPostGroups ascending by popularity as Float values; it is
     * wrapped in ReverseComparator and used only to sort threads before getInterestingThreads
     * keeps the first TOP_N.
     */
    private final static Comparator POPULARITY = new ReverseComparator(
            new Comparator() {
                public int compare(Object o1, Object o2) {
                    ThreadPostViewer.ThreadPostGroup s1 = (ThreadPostViewer.ThreadPostGroup) o1;
                    ThreadPostViewer.ThreadPostGroup s2 = (ThreadPostViewer.ThreadPostGroup) o2;
                    Float t1 = new Float(s1.getPopularity());
                    Float t2 = new Float(s2.getPopularity());
                    return t1.compareTo(t2);
                }
            });
    /**
     * Upper bound on how many threads getInterestingThreads returns.
     */
    private final static int TOP_N = 5;

    /**
     * Copies the project's stored fields onto the form, then adds the viewer-specific flags and
     * the derived content. The end date and registration deadline are copied only when set, so
     * otherwise the form keeps whatever values it already had. The loaded project is returned to
     * the caller as well.
     */
    public static Project load(ViewProjectForm form, UserSession userSession,
                               Connection db) throws OrbException, AuthenticationRequiredException, ProjectNotFoundException {
        Project project = ProjectQuery.getFull(form.getProjectID(), db);
        form.getStartDate().setDateValue(project.getStartDate());
        if (project.getEndDate() != null) {
            form.getEndDate().setDateValue(project.getEndDate());
        }
        if (project.getRegistrationDeadline() != null) {
            form.getRegistrationDeadline()
                .setDateValue(project.getRegistrationDeadline());
        }
        form.setAffiliation(project.getAffiliation());
        form.setKeywords(project.getKeywords());
        form.setLicenseType(project.getLicense());
        form.setOwnerID(project.getOwnerUserId());
        form.setProjectName(project.getName().toString());
        form.setProjectRegistration(project.getProjectRegistration());
        // Boards are hidden only when useBoards is explicitly false; a null value counts as boards
        // in use.
        form.setHideBoards(project.getUseBoards() != null && !project.getUseBoards());
        form.setDescription(project.getDescription());
        form.setViewerProjectOwner(userSession.isProjectOwner(project));
        form.setViewerProjectParticipant(userSession.isProjectParticipant(
                project));
        form.setInterestingThreads(getInterestingThreads(project.getId(), db));
        form.setProjectLeaders(UserQuery.getProjectLeadersAndOwner(project.
                getId(), db));
        // Writes both public-visibility flags onto the form, then setContentVisibility combines
        // the viewer's rights with the viewer's saved preferences.
        getDiscussionVisibility(form, project);
        setContentVisibility(project, userSession, form, db);
        // With no participant list on the project, the participant count is not set at all.
        if (project.getProjectParticipants() != null) {
            form.setProjectParticipantCount(project.getProjectParticipants().size());
        }
        // Runs last because it reads the project ID back from the form and fills the topic,
        // outside-rotisserie, active-topic and outside-board fields.
        loadProjectContent(form, userSession, db);
        return project;
    }

    /**
     * Content of each kind is visible only when the session allows it and the viewer's stored
     * preference does not switch it off. With no preferences row, or no logged-in user, both
     * preferences default to true. Example: a participant allowed to see boards whose preferences
     * have boards false ends with messageBoardContentVisible false.
     */
    private static void setContentVisibility(Project project,
                                             UserSession userSession, ViewProjectForm form, Connection db) throws OrbException {
        ProjectParticipantPreferences prefs =
                getProjectParticipantPreferences(form, userSession, db);
        boolean canViewRotisseries = true;
        boolean canViewMessageBoards = true;
        if (prefs != null) {
            canViewRotisseries = prefs.getRotisseries();
            canViewMessageBoards = prefs.getBoards();
        }
        form.setRotisserieContentVisible(userSession.canViewRotisserieContent(
                project,
                db) && canViewRotisseries);
        form.setMessageBoardContentVisible(userSession.
                canViewMessageBoardContent(
                        project, db) && canViewMessageBoards);
        form.setViewerProjectLeader(userSession.isProjectLeader(project));
    }

    /**
     * Each flag is true only when the stored visibility equals its PUBLIC constant; because the
     * constant is the receiver of equals, a null stored value simply gives false.
     */
    private static void getDiscussionVisibility(ProjectForm form,
                                                Project project) {
        if (Project.ROTISSERIE_VISIBILITY_PUBLIC.equals(project.
                getRotisserieVisibility())) {
            form.setRotisserieVisibility(true);
        } else {
            form.setRotisserieVisibility(false);
        }
        if (Project.BOARD_VISIBILITY_PUBLIC.
                equals(project.getMessageBoardVisibility())) {
            form.setMessageBoardVisibility(true);
        } else {
            form.setMessageBoardVisibility(false);
        }
    }

    /**
     * Returns null instead of throwing when getUserId raises AuthenticationRequiredException or no
     * preferences row exists for this user and project; the caller treats null as no restriction.
     */
    private static ProjectParticipantPreferences getProjectParticipantPreferences(
            ViewProjectForm form, UserSession userSession, Connection db) throws
            OrbException {
        ProjectParticipantPreferences prefs = null;
        Integer userId;
        try {
            userId = userSession.getUserId();
        } catch (AuthenticationRequiredException e) {
            return null;
        }
        try {
            ProjectParticipantPreferencesQueryBuilder qb = new
                    ProjectParticipantPreferencesQueryBuilder();
            qb.restrictUserId(userId);
            qb.restrictProjectId(form.getProjectID());
            prefs = ProjectParticipantPreferencesQuery.get(qb, db);
        } catch (ProjectParticipantPreferencesNotFoundException e) {
            return null;
        }
        return prefs;
    }

    /**
     * Builds the content sections in three passes: a FormattedTopic per topic in start-date order,
     * then the rotisseries from getProjectRecipientRotisseries that no topic already listed, then
     * the active topic built from both lists, followed by the outside board threads.
     */
    private static void loadProjectContent(ViewProjectForm form,
                                           UserSession userSession, Connection db)
            throws OrbException,
                   AuthenticationRequiredException {
        // Build list of all rotisseries assigned to a topic belonging to
        // this project
        TopicQueryBuilder topicBuilder = new TopicQueryBuilder();
        topicBuilder.restrictProjectId(form.getProjectID());
        topicBuilder.orderByStartDate();
        ArrayList topics = TopicQuery.getList(topicBuilder, db);
        // This map is used to build a list of rotisseries assigned to
        // the project but to no topic
        HashMap rotMap = new HashMap();
        // When the topic query returns null, the form's formatted-topic list is left untouched
        // here and no ids go into rotMap.
        if (topics != null) {
            // Load the topics
            ArrayList formattedTopics = new ArrayList();
            for (int i = 0; i < topics.size(); i++) {
                Topic topic = (Topic) topics.get(i);
                FormattedTopic sum =
                        createLoadedFormattedTopic(topic, userSession, db);
                formattedTopics.add(sum);
                // Track the rotisseries assigned to the project that were
                // loaded as part of the topic
                ArrayList infoList = sum.getViewProjectRotisseriesInfo();
                for (int j = 0; j < infoList.size(); j++) {
                    ViewProjectRotisserieInfo info = (ViewProjectRotisserieInfo)
                                                             infoList.get(j);
                    // Key and value are the same id; only containsKey is used later, so the map
                    // works as a set of ids already shown under a topic.
                    rotMap.put(info.getRotisserieId(), info.getRotisserieId());
                }
            }
            form.setProjectFormattedTopics(formattedTopics);
        }
        // Find all rotisseries assigned to the project that do not belong
        // to topics in the project
        ArrayList outsideRotisseries =
                RotisserieQuery.getProjectRecipientRotisseries(form.
                        getProjectID(), db);
        // A null result leaves the form's outside-rotisserie list unset.
        if (outsideRotisseries != null) {
            ArrayList otherProjectsRotisseriesInfo = new ArrayList();
            for (int i = 0; i < outsideRotisseries.size(); i++) {
                Rotisserie rot = (Rotisserie) outsideRotisseries.get(i);
                // If the rotisserie has already been loaded as part
                // of a topic, don't load it again
                if (!rotMap.containsKey(rot.getId())) {
                    ViewProjectRotisserieInfo info =
                            createLoadedProjectRotisserieInfo(rot, userSession,
                            db);
                    otherProjectsRotisseriesInfo.add(info);
                }
            }
            form.setOtherProjectsRotisseriesInfo(otherProjectsRotisseriesInfo);
        }
        // Finally, create a topic that covers any rotisseries or activities
        // that are currently happening regardless of what topic they belong
        // to (if any)
        FormattedTopic activity =
                createActiveFormattedTopic(form.getProjectFormattedTopics(),
                                           form.
                                                   getOtherProjectsRotisseriesInfo(),
                                           form.getProjectID(), db);
        // This is null when there are no formatted topics or nothing was found to be current.
        form.setActiveFormattedTopic(activity);
        setOutsideBoardDiscussions(form, userSession, db);
    }

    private static void setOutsideBoardDiscussions(ViewProjectForm form,
                                                   UserSession userSession,
                                                   Connection db) throws OrbException {
        BoardThreadIterator outsideBoardDiscussions = CommentQuery.
                getProjectParticipantThreads(form.getProjectID(), userSession,
                                             db);
        form.setOutsideBoardDiscussions(outsideBoardDiscussions);
    }

    /**
     * Builds one topic summary: dates formatted in the session's time zone with an abbreviated
     * month, unpadded day and two-digit year; the topic's rotisseries; its resource assignments
     * ordered by due date; the recent board threads for this topic alone; and two flags. Each call
     * runs several queries, including a full project load, so a page with many topics repeats that
     * load once per topic.
     */
    public static FormattedTopic createLoadedFormattedTopic(Topic topic,
            UserSession userSession,
            Connection db) throws OrbException,
                                  AuthenticationRequiredException {
        DateFormat format = new SimpleDateFormat("MMM d yy");
        format.setTimeZone(userSession.getTimeZone());
        FormattedTopic sum = new FormattedTopic(format);
        sum.setEndDate(topic.getEndDate());
        sum.setName(topic.getName().toString());
        sum.setTopicId(topic.getId());
        sum.setStartDate(topic.getStartDate());
        RotisserieQueryBuilder rotisserieBuilder = new
                RotisserieQueryBuilder();
        rotisserieBuilder.restrictTopicId(sum.getTopicId());
        ArrayList rotisseries = RotisserieQuery.getList(
                rotisserieBuilder, db);
        // A null query result leaves the topic's rotisserie list unset; createActiveFormattedTopic
        // checks for that null before walking it.
        if (rotisseries != null) {
            ArrayList viewProjectRotisseriesInfo = new ArrayList();
            for (int j = 0; j < rotisseries.size(); j++) {
                Rotisserie rot = (Rotisserie) rotisseries.
                                         get(j);
                ViewProjectRotisserieInfo info =
                        createLoadedProjectRotisserieInfo(rot, userSession, db);
                viewProjectRotisseriesInfo.add(info);
            }
            sum.setViewProjectRotisseriesInfo(viewProjectRotisseriesInfo);
        }
        ResourceAssignmentQueryBuilder qb = new
                ResourceAssignmentQueryBuilder();
        qb.restrictTopicId(sum.getTopicId());
        qb.orderByDueDate();
        ArrayList resourceAssignments = ResourceAssignmentQuery.
                getList(qb, db);
        if (resourceAssignments != null) {
            ArrayList viewProjectResourcesInfo = new ArrayList();
            for (int j = 0; j < resourceAssignments.size(); j++) {
                ResourceAssignment resourceAssignment =
                        (ResourceAssignment) resourceAssignments.
                                get(j);
                ViewProjectResourceInfo info =
                        createLoadedProjectResourceInfo(
                                resourceAssignment, userSession, db);
                viewProjectResourcesInfo.add(info);
            }
            sum.setViewProjectResourcesInfo(viewProjectResourcesInfo);
        }
        // Load recent board discussions for the topic
        ArrayList topicIds = new ArrayList();
        // getActiveThreadsByTopic takes a list of topic ids, so the one id is wrapped in a list.
        topicIds.add(topic.getId());
        BoardThreadIterator boardThreadIterator = BoardViewer.
                getActiveThreadsByTopic(userSession, topicIds, db);
        sum.setRecentBoardThreadIterator(boardThreadIterator);
        // Set if current user can start a board thread
        Project project = ProjectQuery.getFull(topic.getProjectId(), db);
        // Admins and participants may start threads; nothing here sets the flag to false, so other
        // viewers keep FormattedTopic's default.
        if (userSession.isProjectAdmin(project, db) ||
            userSession.isProjectParticipant(project)) {
            sum.setCanStartBoardThread(true);
        }
        // Same rule as in load: only an explicit false hides the boards.
        if (project.getUseBoards() != null && !project.getUseBoards()) {
            sum.setHideBoards(true);
        }
        return sum;
    }

    /**
     * Groups the project's post summaries into threads with ThreadPostViewer and keeps only those
     * whose isPublished check passes; each check is given the connection, so it may query once per
     * thread.
     */
    private static ArrayList loadProjectThreads(Integer projectId,
                                                Connection db) throws OrbException {
        PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
        qb.restrictProjectId(projectId);
        ArrayList projectPosts = PostsViewSummaryQuery.getList(qb, db);
        ThreadPostViewer viewer = new ThreadPostViewer(projectPosts, true);
        ArrayList threads = new ArrayList();
        while (viewer.hasNext()) {
            ThreadPostViewer.ThreadPostGroup thread = (ThreadPostViewer.
                    ThreadPostGroup) viewer.next();
            if (thread.isPublished(db)) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /**
     * Counts the topic's comments by loading all of them and taking the size of the list.
     */
    private static int getBoardPostCount(Integer topicId, Connection db) throws
            OrbException {
        CommentQueryBuilder qb = new CommentQueryBuilder();
        qb.restrictTopicId(topicId);
        ArrayList comments = CommentQuery.getList(qb, db);
        return comments.size();
    }

    private static ArrayList getInterestingThreads(Integer projectId,
                                                   Connection db) throws OrbException {
        ArrayList threads = loadProjectThreads(projectId, db);
        Collections.sort(threads, POPULARITY);
        // Example: 8 sorted threads keep the first 5, 3 keep all 3, and none give an empty list.
        int last = threads.size() > TOP_N ? TOP_N : threads.size();
        // The subList is copied into a new ArrayList so the result does not stay a view over the
        // full sorted list.
        return new ArrayList(threads.subList(0, last));
    }

    /**
     * Merges the rotisserie's summary view, the viewer's assignment in the current round and the
     * RotisserieStatus built from them into one ViewProjectRotisserieInfo. Anonymous viewers get
     * no assignment, so actionPending and assignmentId stay unset. The suggest-partners link
     * appears only when there is at least one suggested partner, the status string is not
     * Completed, and the viewer leads or owns the project named in the summary.
     */
    public static ViewProjectRotisserieInfo
    createLoadedProjectRotisserieInfo(Rotisserie rot,
                                      UserSession userSession,
                                      Connection db) throws OrbException, AuthenticationRequiredException {
        ViewRotisserieSummary vrSummary =
                ViewRotisserieSummaryQuery.getSummary(db, rot.getId());
        // Add elements of the assignment status
        RotisserieStatus status =
                new RotisserieStatus(userSession.createDateOrTimeFormat());
        AssignmentSummary assignment = null;
        // getUserId can throw AuthenticationRequiredException, so it is reached only after the
        // login check.
        if (userSession.isLoggedIn()) {
            assignment =
                    AssignmentSummaryQuery.getCurrentAssignment(userSession.
                            getUserId(),
                            rot.getId(),
                            vrSummary.
                                    getCurrentRoundId(), db);
        }
        status.loadStatus(status, vrSummary, assignment);
        ViewProjectRotisserieInfo info = new
                ViewProjectRotisserieInfo();
        info.setRotisserieId(rot.getId());
        info.setRotisserieName(rot.getName().toString());
        info.setDeadlineString(status.getDeadlineDateString());
        info.setDeadlineDate(status.getDeadlineDate());
        info.setCurrentRoundId(vrSummary.getCurrentRoundId());
        info.setCurrentRoundOrder(vrSummary.getRoundOrder());
        info.setActionCaption(status.getActionCaption());
        info.setActionLink(status.getActionLink());
        if (assignment != null) {
            info.setActionPending(true);
            info.setAssignmentId(assignment.getAssignmentId());
        }
        info.setStatusString(status.getStatusString());
        ArrayList associations = AssociatedProjectsLister.
                getSuggestedDiscussionPartners(vrSummary.getProjectId(),
                                               userSession,
                                               db);
        // Roles are checked against the project id stored in the rotisserie summary, not against
        // an id supplied by the caller.
        Project project = ProjectQuery.getFull(vrSummary.getProjectId(), db);
        if ((associations.size() > 0) &&
            !"Completed".equals(status.getStatusString()) &&
            (userSession.isProjectLeader(project) ||
             userSession.isProjectOwner(project))) {
            info.setShowSuggestPartnersLink(true);
        }
        return info;
    }

    /**
     * Authors collapse to the first one plus ", ..." when there are several: [A, B, C] gives "A,
     * ...", [A] gives "A", and an empty list gives an empty string. Both due-date fields stay
     * unset when the assignment has no due date; otherwise the string uses the session's short
     * date format.
     */
    public static ViewProjectResourceInfo createLoadedProjectResourceInfo(
            ResourceAssignment resourceAssignment,
            UserSession userSession,
            Connection db) throws OrbException,
                                  AuthenticationRequiredException {
        DateFormat format = userSession.createShortDateFormat();
        Resource resource = ResourceQuery.get(resourceAssignment.getResourceId(),
                                              db);
        ViewProjectResourceInfo info = new ViewProjectResourceInfo();
        info.setTitle(resource.getTitle());
        ArrayList authors = resource.getAuthors();
        StringBuffer authorBuffer = new StringBuffer();
        if (authors.size() > 0) {
            authorBuffer.append((String) authors.get(0));
            if (authors.size() > 1) {
                authorBuffer.append(", ...");
            }
        }
        info.setAuthors(authorBuffer.toString());
        info.setResourceAssignmentId(resourceAssignment.getId());
        info.setNote(resourceAssignment.getNote());
        Date dueDate = resourceAssignment.getDueDate();
        if (dueDate != null) {
            info.setDueDate(resourceAssignment.getDueDate());
            info.setDueDateString(format.format(dueDate));
        }
        return info;
    }

    /**
     * Builds a synthetic topic with a null id holding what is current now: rotisserie infos from
     * the topics and the outside list whose ids appear among ProjectStatus's current rotisseries,
     * resource infos whose assignment ids appear among its current resources, and, when boards are
     * on, every topic's recent board threads. The infos are the same objects held in the topic
     * lists, not copies. Returns null when there are no topics or when nothing matched.
     */
    public static FormattedTopic createActiveFormattedTopic(ArrayList
            formattedTopics,
            ArrayList
            outsideRotisseries,
            Integer projectId,
            Connection db) throws
            OrbException, AuthenticationRequiredException {
        // If we haven't loaded any topics, we have no date format to use
        if (formattedTopics.size() < 1) {
            return null;
        }
        // Only getUseBoards is read from this project, so the lighter get is used rather than
        // getFull.
        Project project = ProjectQuery.get(projectId, db);
        // Use the date format of the first topic
        DateFormat topicDateFormat = ((FormattedTopic)
                formattedTopics.get(0)).getDateFormat();
        FormattedTopic activity = null;
        // One-week past and upcoming windows go to the ContentStatus base. getCurrentRotisseries
        // and getCurrentResources depend on them.
        ProjectStatus projectStatus = new ProjectStatus(DateUtil.oneWeek(),
                DateUtil.oneWeek());
        // Reloads the project's topics by id to find what is current within one week either side,
        // separately from the formatted topics passed in.
        projectStatus.loadProject(projectId, db);
        ArrayList currentRotisseries = projectStatus.getCurrentRotisseries();
        ArrayList currentResources = projectStatus.getCurrentResources();
        ArrayList currentBoardThreads = new ArrayList();
        for (Iterator iter = formattedTopics.iterator(); iter.hasNext(); ) {
            FormattedTopic topic = (FormattedTopic) iter.next();
            ArrayList rotisserieList = topic.getViewProjectRotisseriesInfo();
            if (rotisserieList != null) {
                for (Iterator riter = rotisserieList.iterator();
                                riter.hasNext(); ) {
                    ViewProjectRotisserieInfo info =
                            (ViewProjectRotisserieInfo) riter.next();
                    // Each info is compared against every current rotisserie by id; the break
                    // stops at the first match, so an info is added at most once in this pass.
                    for (Iterator cri = currentRotisseries.iterator();
                                    cri.hasNext(); ) {
                        Rotisserie rot = (Rotisserie) cri.next();
                        if (info.getRotisserieId().equals(rot.getId())) {
                            // Create the active topic now that we've found an
                            // active topic
                            if (activity == null) {
                                activity = new FormattedTopic(topicDateFormat);
                            }
                            ArrayList activeRotisseries =
                                    activity.
                                            getViewProjectRotisseriesInfo();
                            activeRotisseries.add(info);
                            break;
                        }
                    }
                }
            }
            ArrayList resourceAssignmentList =
                    topic.getViewProjectResourcesInfo();
            if (resourceAssignmentList != null) {
                for (Iterator riter = resourceAssignmentList.iterator();
                                riter.hasNext(); ) {
                    ViewProjectResourceInfo info =
                            (ViewProjectResourceInfo) riter.next();
                    for (Iterator cri = currentResources.iterator();
                                    cri.hasNext(); ) {
                        ResourceAssignment ra = (ResourceAssignment) cri.next();
                        if (info.getResourceAssignmentId().equals(ra.getId())) {
                            // Create the active topic now that we've found an
                            // active topic
                            if (activity == null) {
                                activity = new FormattedTopic(topicDateFormat);
                            }
                            ArrayList activeResources =
                                    activity.
                                            getViewProjectResourcesInfo();
                            activeResources.add(info);
                            break;
                        }
                    }
                }
            }
            // Here a null useBoards counts as off: threads are gathered only when it is explicitly
            // true, unlike the hide rules elsewhere, where only false hides boards.
            if (project.getUseBoards() != null && project.getUseBoards()) {
                BoardThreadIterator boardIterator = topic.
                        getRecentBoardThreadIterator();
                // Marks where this topic's threads begin in the shared list. Example: topic A adds
                // threads at 0 to 2, so topic B starts with from 3 and its two threads fill 3 to
                // 4, giving a slice of just B's threads below.
                int from = currentBoardThreads.size();
                while (boardIterator.hasNext()) {
                    BoardThread boardThread = (BoardThread) boardIterator.
                            next();
                    currentBoardThreads.add(boardThread);
                }
                // The walk used the topic's iterator up; re-arm it for the page
                topic.setRecentBoardThreadIterator(new BoardThreadIterator(new ArrayList(
                        currentBoardThreads.subList(from, currentBoardThreads.size()))));
            }
        }
        // add recent boards discussions to active topic discussions
        // This still includes discussions associated with normal topics
        // which show up again here and above
        if (currentBoardThreads.size() > 0) {
            if (activity == null) {
                activity = new FormattedTopic(topicDateFormat);
            }
            BoardThreadIterator newBoardIter = new BoardThreadIterator();
            newBoardIter.setBoardThreadList(currentBoardThreads);
            activity.setRecentBoardThreadIterator(newBoardIter);
        }
        // Outside rotisseries are matched after the topic pass, so in the active list they follow
        // the rotisseries that belong to topics.
        for (Iterator roiter = outsideRotisseries.iterator();
                        roiter.hasNext(); ) {
            ViewProjectRotisserieInfo info =
                    (ViewProjectRotisserieInfo) roiter.next();
            for (Iterator cri = currentRotisseries.iterator(); cri.hasNext(); ) {
                Rotisserie rot = (Rotisserie) cri.next();
                if (info.getRotisserieId().equals(rot.getId())) {
                    // Create the active topic now that we've found an active
                    // topic
                    if (activity == null) {
                        activity = new FormattedTopic(topicDateFormat);
                    }
                    ArrayList activeRotisseries =
                            activity.getViewProjectRotisseriesInfo();
                    activeRotisseries.add(info);
                    break;
                }
            }
        }
        if (activity != null) {
            activity.setTopicId(null);
            // Boards are hidden on the active topic only when useBoards is explicitly false.
            if (project.getUseBoards() != null && !project.getUseBoards()) {
                activity.setHideBoards(true);
            }
        }
        return activity;
    }
}
