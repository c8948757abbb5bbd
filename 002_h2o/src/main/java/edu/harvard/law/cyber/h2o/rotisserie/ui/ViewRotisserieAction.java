/*
 * Struts action that prepares the rotisserie page. It loads the rotisserie, sending a missing one
 * to an error page and rejecting a user without view rights with PermissionDeniedException. It
 * then sets request attributes for the summary, the user's status and current assignment, a post
 * viewer in the requested order, statistics, the round questions and polls visible so far, the
 * owning project and the participating projects. Every step reads from the same db connection, and
 * the page is reached through the success forward.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieInvitedProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieStatisticsData;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieStatisticsDataQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.ProjectViewer;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PollLoader;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostViewLoader;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewRotisserieAction extends DatabaseAction {

    /**
     * ACTION FORWARDS: success
     */
    public ActionForward performDatabaseAction(
            Connection db,
            ActionMapping actionMapping,
            ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse)
        throws IOException, ServletException, OrbException {

        UserSession userSession
                = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        ViewRotisserieForm form = (ViewRotisserieForm) actionForm;

        Integer rId = form.getRotisserieId();
        Rotisserie rotisserie;
        try {
            rotisserie = RotisserieQuery.get(rId, db);
        } catch (RotisserieNotFoundException e) {
            // A missing rotisserie goes to the error page instead of propagating the exception.
            return new ActionForward("/errors/RotisserieNotFound.jsp");
        }

        // This check runs before any summary or post data is loaded, so a denied user gets none of
        // it.
        if (!userSession.canViewRotisserie(rotisserie, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                    "User may not view rotisserie");
        }

        ViewRotisserieSummary summary
                = ViewRotisserieSummaryQuery.getSummary(db, rId);
        httpServletRequest.setAttribute("viewRotisserieSummary", summary);

        // Status dates use a formatter from the user's session with this pattern.
        RotisserieStatus status = new RotisserieStatus(
                userSession.createSimpleDateFormat("M/d/yy h:mm a"));
        AssignmentSummary assignment = null;
        // Anonymous users get no assignment lookup, so assignment stays null when it is passed to
        // loadStatus.
        if (userSession.isLoggedIn()) {
            assignment = AssignmentSummaryQuery.getCurrentAssignment(
                    userSession.getUserId(), rId,
                    summary.getCurrentRoundId(), db);
        }
        status.loadStatus(status, summary, assignment);
        httpServletRequest.setAttribute("rotisserieStatus", status);

        List posts = PostViewLoader.loadPosts(userSession, rId,
                summary.getRoundOrder(), db);
        // No postViewer attribute is set when the list is empty. Otherwise order must be "author"
        // or "thread", and any other value, null included, throws IllegalArgumentException. The
        // thread viewer shows ratings only when useRatings is exactly Boolean.TRUE, so null means
        // off.
        if (posts.size() > 0){
            String order = form.getOrder();
            PostViewer postViewer = null;
            if ("author".equals(order))
                postViewer = new UserPostViewer(posts);
            else if ("thread".equals(order))
                postViewer = new ThreadPostViewer(posts,
                        Boolean.TRUE.equals(rotisserie.getUseRatings()));
            else {
                throw new IllegalArgumentException("invalid sort order");
            }
            httpServletRequest.setAttribute("postViewer", postViewer);
        }

        // get stats
        RotisserieStatisticsData stats
            = RotisserieStatisticsDataQuery.get(rId, db);
        // The stats attribute is set only when at least one post exists.
        if (stats.getNumberOfPosts() > 0) {
            httpServletRequest.setAttribute("stats",
                    RotisserieStatisticsDataQuery.get(rId, db));
        }

        /*
         * List questions for round.
         *
         * if the rotisserie has completed or the final round has been published,
         * all questions should be displayed; otherwise, only questions for
         * previous rounds and the current round should be displayed.
         */
        List roundList = RoundQuery.roundsFor(rotisserie, db);
        // The 10 is only an initial capacity; the list grows as needed.
        ArrayList questionRounds = new ArrayList(10);
        // With no round order, currentOrder is -1, so no round passes the order tests unless the
        // rounds are finished. Example: currentOrder 2 with rounds 0 to 4 shows questions from
        // rounds 1 and 2, since round 0 never shows one, and polls from rounds 0 and 1, since
        // polls use a strict comparison.
        int currentOrder = (summary.getRoundOrder() != null)
                ? summary.getRoundOrder().intValue() : -1;
        boolean roundsFinished = false;
        // Either flag marks the rounds as finished, which lifts the order limits on both questions
        // and polls; a null completed flag counts as false.
        if ((summary.getCompleted() != null && summary.getCompleted())
                || summary.getFinalRatingRouted()) {
            roundsFinished = true;
        }
        Iterator iter = roundList.iterator();
        while (iter.hasNext()) {
            Round rnd = (Round) iter.next();
            // Unboxing the round order requires it to be non-null.
            int rndOrder = rnd.getRoundOrder();
            if ((rnd.getQuestion() != null) && (rndOrder != 0)) {
                if (roundsFinished || rndOrder <= currentOrder) {
                    questionRounds.add(rnd);
                }
            }
        }
        // questionRounds is set only when at least one round qualified.
        if (questionRounds.size() > 0) {
            httpServletRequest.setAttribute("questionRounds", questionRounds);
        }

        /*
         * Load polls
         *
         * if the rotisserie has completed or the final round has been published,
         * all should be displayed; otherwise, only polls for previous rounds
         * should be displayed.
         */
        ArrayList pollList = new ArrayList();
        iter = roundList.iterator();
        while (iter.hasNext()) {
            Round rnd = (Round) iter.next();
            int rndOrder = rnd.getRoundOrder();
            if (roundsFinished || rndOrder < currentOrder) {
                // Rounds with no poll are skipped, and each poll found is expanded into a PollInfo
                // by PollLoader.
                Poll poll = PollQuery.getByRound(rnd.getId(), db);
                if (poll != null) {
                    PollInfo info = new PollInfo();
                    PollLoader.load(info, poll, db);
                    pollList.add(info);
                }
            }
        }
        // This attribute is set only when some poll was found.
        if (pollList.size() > 0) {
            httpServletRequest.setAttribute("polls", pollList);
        }

        // Load the project the rotisserie belongs to
        ViewProjectForm projectForm = new ViewProjectForm();
        // The project id comes from the summary, and ProjectViewer fills the form using the user
        // session.
        projectForm.setProjectID(summary.getProjectId());
        ProjectViewer.load(projectForm, userSession, db);
        httpServletRequest.setAttribute("viewProjectForm", projectForm);

        // Load projects participating in Rotisserie
        ArrayList participantProjects
            = RotisserieInvitedProjectSummaryQuery
                .getRotisserieParticipantProjects(rId, db);
        httpServletRequest.setAttribute("participantProjects",
                participantProjects);

        return actionMapping.findForward("success");
    }
}
