/*
 * Handles a request to show the whole thread that contains one post. It loads the post named by
 * the form, rejects users who may not view it, and logs the view. It then goes from post to round
 * to rotisserie to find the order of the rotisserie's current round. The thread is loaded from the
 * post's root, and the rotisserie summary, a thread viewer, the first post's title and the form's
 * context are placed in request attributes for the success forward.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostViewLoader;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.LogEvent;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the whole thread that a post belongs to.
 * 
 */
public class ViewThreadAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {

		UserSession userSession = AuthenticationFilter
				.retrieveUserSession(request);
		ViewThreadForm viewThreadForm = (ViewThreadForm) form;

		Integer postId = viewThreadForm.getPostId();
		Post post = PostQuery.get(postId, db);

		// only users who may view the post may see its thread
		if (!userSession.canViewPost(post, db)) {
			throw new PermissionDeniedException(userSession.getUsername(),
					"User may not view thread");
		}

		// This runs only after the permission check passes, so a denied request leaves no
		// view_thread entry.
		LogEvent.log("view_thread", userSession, "postId", post.getId()
				.toString());

		Round round = RoundQuery.get(post.getRoundId(), db);

		Rotisserie rot = RotisserieQuery.get(round.getRotisserieId(), db);

		// Stays null when the rotisserie has no current round, and the loader is then given null.
		Integer currentRoundOrder = null;
		if (rot.getCurrentRoundId() != null) {
			Round currentRound = RoundQuery.get(rot.getCurrentRoundId(), db);
			currentRoundOrder = currentRound.getRoundOrder();
		}

		Integer rootPostId = post.getRootPostId();
		List posts = PostViewLoader.loadThread(userSession, rootPostId,
				currentRoundOrder, db);

		// The first loaded post supplies the rotisserie id and the page title. posts.get(0) throws
		// IndexOutOfBoundsException if loadThread returns an empty list.
		PostsViewSummary aPost = (PostsViewSummary) posts.get(0);

		Integer rotisserieId = aPost.getRotisserieId();
		ViewRotisserieSummary summary = ViewRotisserieSummaryQuery
				.getSummary(db, rotisserieId);
		request.setAttribute("viewRotisserieSummary", summary);

		// Boolean.TRUE.equals treats a null useRatings as false, so ratings are enabled only when
		// the flag is explicitly true.
		PostViewer postViewer = new ThreadPostViewer(posts, Boolean.TRUE
				.equals(rot.getUseRatings()));

		request.setAttribute("postViewer", postViewer);
		request.setAttribute("firstPostTitle", aPost.getTitle());
		request.setAttribute("context", viewThreadForm.getContext());
		return mapping.findForward("success");
	}
}
