/*
 * Routes a logged-in user to the right step of response work in a rotisserie and loads what the
 * response page needs. The parent action runs first, and any forward it returns ends the request.
 * Remaining rating assignments send the user to the assignments page. A pending poll assignment
 * adds a poll form and poll details to the request. The first response assignment, with its post,
 * round, response format and the user's post statistics, goes into request attributes, and the
 * form is pre-filled from a stored response when nothing has been typed yet. If there is no
 * response assignment, or the rotisserie has no current round, the user is redirected to the
 * rotisserie view with a no-assignments notice.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PollLoader;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowResponseAssignmentsAction extends LoadAssignmentsAction {

  public ShowResponseAssignmentsAction() { }
  
  @Override
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
    ActionForward presuperDecision = super.performDatabaseAction(db, actionMapping, actionForm, httpServletRequest, httpServletResponse);
    // A non-null forward from the parent is returned unchanged, so none of the lookups below run
    // for that request.
    if (presuperDecision != null) return presuperDecision;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
    userSession.requireLogin();

    ResponseAssignmentsForm form = (ResponseAssignmentsForm) actionForm;
    Integer rotisserieId = form.getRotisserieId();
    Integer roundId = form.getRoundId();
    // A round id of 0 is handled the same as an absent one, so the assignment queries get null and
    // the no-assignment notice takes the rotisserie-name branch.
    if (roundId != null && roundId.intValue() == 0) roundId = null;

    // see if there are any rating assignments left: if so, go there
    ArrayList assignmentList = AssignmentSummaryQuery.getAssignmentsFor(userSession.getUserId(), rotisserieId, roundId, Assignment.RATING_TYPES, db);
    // Rating assignments take priority over poll and response work: the `true` flag makes this a
    // redirect to the assignments page, carrying the form's arguments.
    if (assignmentList.size() > 0) return new ActionForward("/Assignments.do?" + form.getArguments(), true);

    // look for polls
    assignmentList = AssignmentSummaryQuery.getAssignmentsFor(userSession.getUserId(), rotisserieId, roundId, Assignment.POLL_TYPES, db);
    // Only the first poll assignment is used, and the poll shown is the one for that assignment's
    // round. A choice already selected in the submitted poll form is copied onto the new form so
    // it survives the redisplay.
    if (assignmentList.size() > 0) {
      PollAssignmentsForm pollAssignmentsForm = new PollAssignmentsForm();
      AssignmentSummary pollAssignmentSummary = (AssignmentSummary) assignmentList.get(0);
      pollAssignmentsForm.setAssignmentId(pollAssignmentSummary.getAssignmentId());
      pollAssignmentsForm.setRotisserieId(form.getRotisserieId());
      pollAssignmentsForm.setRoundId(roundId);
      form.setContainsPoll(true);
      if (form.getPoll() != null && form.getPoll().getSelectedChoice() != null) pollAssignmentsForm.setSelectedChoice(form.getPoll().getSelectedChoice());
      form.setPoll(pollAssignmentsForm);
      Poll poll = PollQuery.getByRound(pollAssignmentSummary.getRoundId(), db);
      PollInfo pollInfo = new PollInfo();
      PollLoader.load(pollInfo, poll, db);
      httpServletRequest.setAttribute("pollInfo", pollInfo);
    }

    assignmentList = AssignmentSummaryQuery.getAssignmentsFor(userSession.getUserId(), rotisserieId, roundId, Assignment.RESPONSE_TYPES, db);

    // With no response assignments, the notice argument `_0` is either the rotisserie name or
    // "round N", where N is the zero-based round order plus one; for example, a round order of 2
    // gives "round 3".
    if (assignmentList.size() == 0) {
      String roundName;
      if (roundId == null) {
        // assume that the current round has not started, so there are no assignment for this user for the current round
        Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        roundName = rotisserie.getName().toString();
      } else {
        Round round = RoundQuery.get(roundId, db);
        roundName = "round " + (round.getRoundOrder().intValue() + 1);
      }
      // The name is URL-encoded so that spaces and other reserved characters remain valid inside
      // the redirect's query string.
      roundName = URLEncoder.encode(roundName);
      return new ActionForward("/viewRotisserie.do?notice=notice.noAssignments&_0=" + roundName + "&" + form.getArguments(), true);
    }

    // The first response assignment is the one displayed, and its id is stored on the form so the
    // next submit refers to it.
    AssignmentSummary assignmentSummary = (AssignmentSummary) assignmentList.get(0);
    httpServletRequest.setAttribute("assignment", assignmentSummary);
    form.setAssignmentId(assignmentSummary.getAssignmentId());

    try {
      PostsViewSummaryQueryBuilder queryBuilder = new PostsViewSummaryQueryBuilder();
      queryBuilder.restrictPostId(assignmentSummary.getPostId());
      PostsViewSummary postsViewSummary = PostsViewSummaryQuery.get(queryBuilder, db);
      assignmentSummary.setPost(postsViewSummary);
    } catch (PostsViewSummaryNotFoundException exc) { }

    // The round and rotisserie are looked up from the assignment itself, not from the form, so
    // this check also covers the case where the form gave no round id.
    Round round = RoundQuery.get(assignmentSummary.getRoundId(), db);
    Rotisserie rotisserie = RotisserieQuery.get(round.getRotisserieId(), db);
    // if round has not started, it's not an error, it just means that there are no current assignments
    if (rotisserie.getCurrentRoundId() == null) {
      String roundName = URLEncoder.encode("round " + (round.getRoundOrder().intValue() + 1));
      return new ActionForward("/viewRotisserie.do?notice=notice.noAssignments&_0=" + roundName + "&" + form.getArguments(), true);
    }

    httpServletRequest.setAttribute("round", round);
    // The response format is chosen from the round's minimum and maximum post lengths.
    httpServletRequest.setAttribute("responseType", ResponseFormatEnum.findByWords(round.getMinimumPostLength(), round.getMaximumPostLength()));

    httpServletRequest.setAttribute("postCountStats", RotisserieQuery.getUserResponseStats(assignmentSummary.getRotisserieId(), userSession.getUserId(), db));

    // If no response actions have been taken (as evidenced by a null text field) 
    // then check for a flash blog and default the text fields.
    if (!(form.getResponseBodyText() != null || form.getResponseTitleText()  != null)) {
      Post flashPost = PostQuery.findResponse(assignmentSummary.getPostId(), userSession.getUserId(), assignmentSummary.getRoundId(), db);
      if (flashPost != null) {
        form.setResponseBodyText(flashPost.getBody());
        form.setResponseTitleText(flashPost.getTitle());
        if (!(flashPost.getSelfRating() == null || flashPost.getSelfRating().intValue() <= 0)) {
          form.setMyBestPost(true);
        }
      }
    }
     
    return actionMapping.findForward("success");
  }

}
