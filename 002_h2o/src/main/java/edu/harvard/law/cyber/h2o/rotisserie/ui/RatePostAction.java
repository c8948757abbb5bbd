/*
 * Applies a user's rating to a post and then redirects the browser. PostRater.performRating does
 * the rating for the current user session, and a RatingPointException from it is caught and turned
 * into a notice query parameter. In the rating-assignment context the redirect goes to the
 * rotisserie's assignments page, found through the post's round. Otherwise it goes to the post's
 * thread view.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostRater;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RatePostAction extends DatabaseAction
{
  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res)
    throws IOException, ServletException, OrbException
  {
    System.err.println("RatePostAction");

    RatePostForm ratePostForm = (RatePostForm) form;

	String notice = "";

    try {
		PostRater.performRating(db, AuthenticationFilter.retrieveUserSession(req), ratePostForm.getPostId(), ratePostForm.getRating());
	}
	catch (RatingPointPoolQuery.RatingPointException rpe) {
		// Starts with & because it follows postId in the thread URL; for post 7 the result is
		// "/viewThread.do?postId=7&notice=error.insufficentRatingsPoints".
		notice = "&notice=error.insufficentRatingsPoints";
		}

    if ("ratingAssignment".equals(ratePostForm.getContext()))
    {
      // Two lookups are needed because only the post id is known: the post gives the round id, and
      // the round gives the rotisserie id.
      Post post = PostQuery.get(ratePostForm.getPostId(), db);
      Round round = RoundQuery.get(post.getRoundId(), db);
      String encodedUrl =
        "/Assignments.do?rotisserieId="
        + round.getRotisserieId();
      return new ActionForward(encodedUrl, true);
    }

    String encodedUrl =
      "/viewThread.do?postId="
      + ratePostForm.getPostId()
	  + notice;
    // When rating succeeds, notice is empty and the URL ends at the post id.
    return new ActionForward(encodedUrl, true);

  }

 }
