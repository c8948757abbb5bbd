/*
 * Processes the response assignments form for a logged-in user; a missing action defaults to "Post
 * Response". That action loads the assignment and rotisserie, flags whether the response is late,
 * completes the assignment through AssignmentResponder, records a poll vote when the form has one,
 * then forwards to a confirmation page with the post and round. A missing assignment or one no
 * longer editable redirects to the rotisserie page with a notice naming the round or rotisserie.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.AssignmentResponder;
import edu.harvard.law.cyber.h2o.rotisserie.app.PollVoter;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.LogEvent;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessResponseAssignmentsAction extends DatabaseAction {

   public ActionForward performDatabaseAction( Connection db,
         ActionMapping actionMapping, ActionForm actionForm,
         HttpServletRequest httpServletRequest,
         HttpServletResponse httpServletResponse) 
   throws IOException, ServletException, OrbException {

      UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
      userSession.requireLogin();
      
      ActionForward result = null;
      ResponseAssignmentsForm form = (ResponseAssignmentsForm) actionForm;
      
      // default form action
      if (form.getFormAction() == null) {
         // A null action is posted as a response, not sent to the error page.
         form.setFormAction("Post Response");
      }
      
      // "Update Word Count" is a plain forward back to the assignments page and saves nothing.
      if ("Update Word Count".equals(form.getFormAction())) {
         // return back to the response assignments page
         result = new ActionForward("/responseAssignments.do");
      } else if ("Post Response".equals(form.getFormAction())) {
         try {
            // submit the response
            Assignment assignment = AssignmentQuery.get(form.getAssignmentId(), db);
            // The check below treats an assignment as on time if it was already submitted, or if a
            // current round exists and the assignment's round id is not below it. Example: with no
            // submitted date, round id 5 against current round 7 is late, while 7 against 7 is
            // not. With no current round, an unsubmitted assignment counts as late.
            Rotisserie rotisserie = RotisserieQuery.get(form.getRotisserieId(), db);
   
            // determine if the assignment is late
            if (assignment.getSubmittedDate() != null ||
                  rotisserie.getCurrentRoundId()!=null && !(assignment.getRoundId().compareTo(rotisserie.getCurrentRoundId()) < 0)) {
               // the assignment is not late
               httpServletRequest.setAttribute("isLateAssignment", "false");              
            } else {
               // the assignment is late
               httpServletRequest.setAttribute("isLateAssignment", "true");
            }
            
            // complete the assignment and post the response
            Post submittedPost = AssignmentResponder.completeAssignment(
                  userSession,
                  assignment,
                  form.getResponseTitleText(),
                  form.getResponseBodyText(),
                  form.isMyBestPost(),
                  db);
            
            // The vote is recorded only after the response is posted, so an exception from
            // completeAssignment skips it.
            if (form.isContainsPoll()) {
               PollVoter.processVote(db, userSession, form.getPoll());
            }
            
            // move to the thank you page
            httpServletRequest.setAttribute("post", PostsViewSummaryQuery.findResponse(assignment.getPostId(), userSession.getUserId(), assignment.getRoundId(), db));            
            // The post and round go into request scope because the JSP is reached by forward and
            // reads them from this request.
            Round round = RoundQuery.get(assignment.getRoundId(), db);
            httpServletRequest.setAttribute("round", round);
            result = new ActionForward("/rotisserie/ConfirmSubmission.jsp");
            
            // The submitted post's id is logged only after everything above has succeeded.
            LogEvent.log("submit_response", userSession, "submittedPostId", submittedPost.getId().toString());

         } catch (AssignmentNotFoundException e) {
            
            // remaining response assignments page
            Integer roundId = form.getRoundId();
            // Without a round id the notice names the whole rotisserie; with one it names the
            // round.
            Integer rotisserieId = form.getRotisserieId();
            String message;
            if (roundId == null) {
               Rotisserie rot = RotisserieQuery.get(rotisserieId, db);
               message = rot.getName().toString();
            } else {
               Round round = RoundQuery.get(roundId, db);
               // Round order counts from zero, so an order of 0 is shown as "round 1".
               message = "round " + (round.getRoundOrder().intValue() + 1);
            }
            // The name is URL-encoded as UTF-8 because it is placed in the query string as the
            // notice argument _0.
            message = URLEncoder.encode(message, "utf-8");
            
            // The redirect keeps the form's own arguments so the view page reopens the same
            // rotisserie.
            result = new ActionForward("/viewRotisserie.do?notice=notice.noAssignments&_0=" + message + "&" + form.getArguments(), true);

         } catch (AssignmentCompleteException e) {
            
            // post is no longer editable, return back to viewing the rotisserie
            
            Integer roundId = form.getRoundId();            
            String message;
            if (roundId == null) {
               Rotisserie rot = RotisserieQuery.get(form.getRotisserieId(), db);
               message = rot.getName().toString();
            } else {
               Round round = RoundQuery.get(roundId, db);
               message = "round " + (round.getRoundOrder().intValue() + 1);
            }
            message = URLEncoder.encode(message, "utf-8");
            
            // Built the same way as the missing-assignment case, but with the tooLateToEdit
            // notice.
            result = new ActionForward("/viewRotisserie.do?notice=notice.tooLateToEdit&_0=" + message + "&" + form.getArguments(), true);
         }
         
      } else {
         // The response assignments page should not support any other action at this point.
         result = new ActionForward("/error");
      }
      
      // The result is one of a forward, a redirect or the error path, depending on the branch
      // taken above.
      return result;
   }
}
