/*
 * Checks how posts loaded by PostViewLoader are shown through ThreadPostViewer and UserPostViewer,
 * for each user case of four prepared topic cases and for a guest. validateCase loads the posts
 * for a session and validates the thread view. It then reloads each thread by its root post,
 * validates that thread alone, and finally validates the by-user view. The viewer is reset before
 * every pass, because several checks walk the same viewer in turn.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.testdata.PostViewCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.PostViewCaseLoader.PostViewCase;
import edu.harvard.law.cyber.h2o.db.testdata.PostViewCaseLoader.UserCase;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostViewLoader;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PostGroup;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PostViewer;
import edu.harvard.law.cyber.h2o.rotisserie.ui.ThreadPostViewer;
import edu.harvard.law.cyber.h2o.rotisserie.ui.UserPostViewer;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.util.List;

import javax.mail.internet.AddressException;

import junit.framework.TestCase;

public class PostViewTest extends TestCase {
    /**
     * Case data comes from RotisserieCases and is read in testAll(Connection).
     */
    private PostViewCaseLoader postViewCases = RotisserieCases.getPostViewCases();
	
	public PostViewTest(String name) {
		super(name);
	}
	
	/**
	 * Common tests between PostViewer viewers.
	 * @param cse
	 * @param viewer
	 * @throws OrbException
	 */
	private void validateCommon(PostViewCase cse, PostViewer viewer) throws OrbException {
	    int currentRound = cse.getCurrentRound();

	    viewer.reset();
		int count = 0;
		while (viewer.hasNextGroup()) {
		    count++;
			PostGroup group = viewer.nextGroup();
            // The round count is capped at three: current round 2 gives 2, and current round 5
            // gives 3.
            assertEquals(currentRound < 3 ? currentRound : 3, viewer.getRoundCount());
			
			if (group instanceof ThreadPostViewer.ThreadPostGroup) {
			    ThreadPostViewer.ThreadPostGroup threadGroup = (ThreadPostViewer.ThreadPostGroup) group;
			    assertTrue(cse.testAggregateRating(threadGroup.getScore()));
			}
			
			while (group.hasNext()) {
				PostsViewSummary post = group.nextPost();
				// Only posts from rounds earlier than the current round may appear.
				assertTrue(post.getRoundOrder().intValue() < currentRound);
			}
		}
	
		if (viewer instanceof ThreadPostViewer) {
		    // A thread view of a case yields either one group or four.
		    assertTrue(count == 1 || count == 4);
		}
	}
	
	/**
	 * Validates PostViewer for a case and user.
	 * @param cse
	 * @param userCase
	 * @param viewer
	 * @throws OrbException
	 */
	private void validateUserCase(PostViewCase cse, UserCase userCase, PostViewer viewer) throws OrbException {
	    validateCommon(cse, viewer);
	    
	    // A null user case stands for a guest, which gets its own checks instead of the per-user
	    // ones.
	    if (userCase == null) {
	        validateGuestCase(cse, viewer);
	        return;
	    }
	    
	    
	    boolean useRatings = cse.isUseRatings();
	    
	    viewer.reset();
		while (viewer.hasNextGroup()) {
			PostGroup group = viewer.nextGroup();
			while (group.hasNext()) {
				PostsViewSummary post = group.nextPost();
				// In the rating round, authors get no points on their own posts. Other users see
				// their available points and can rate only with more than zero points, and ratings
				// are hidden. In other rounds there are no points, and visibility follows the user
				// case.
				if (useRatings && post.getRoundOrder().intValue() == cse.getRatingRound()) {
					if (userCase.getId().equals(post.getAuthorUserId())) {
						assertEquals(0, post.getAvailableRatingsPoints());
					} else {
						assertEquals(userCase.getRatingPoints(), post.getAvailableRatingsPoints());
						assertEquals(userCase.getRatingPoints() > 0, post.isRateable());
					}
					assertEquals(false, post.shouldShowRatings());
				} else {
					assertEquals(0, post.getAvailableRatingsPoints());
					assertEquals(userCase.shouldShowPostRatings(), post.shouldShowRatings());
				}
			}
		}
	}

	/**
	 * Validates a Guest user
	 * @param cse
	 * @param viewer
	 * @throws OrbException
	 */
	private void validateGuestCase(PostViewCase cse, PostViewer viewer) throws OrbException {
        validateCommon(cse, viewer);

        viewer.reset();
		while (viewer.hasNextGroup()) {
			PostGroup group = viewer.nextGroup();
			while (group.hasNext()) {
				PostsViewSummary post = group.nextPost();
				assertEquals(0, post.getAvailableRatingsPoints());
				assertEquals(false, post.isRateable());
				assertEquals(false, post.shouldShowRatings());
			}
		}	    
	}
	
	/**
	 * A null user case uses the guest session; otherwise the user is loaded and wrapped in a
	 * registered session.
	 */
	private void validateCase(PostViewCase cse, UserCase userCase, Connection db) throws OrbException, AddressException, AuthenticationRequiredException {
		UserSession session;
		
		if (userCase == null) {
		    session = GuestUserSession.getInstance();
		} else {
		    User user = UserQuery.get(userCase.getId(), db);
		    session = new RegisteredUserSession(user);
		}

		List postSummaries = PostViewLoader.loadPosts(session, cse.getId(), cse.getRoundOrder(), db);
        
		// this adapts the posts on the topic page
        PostViewer vwr = new ThreadPostViewer(postSummaries, true);
		validateUserCase(cse, userCase, vwr);
		vwr.reset();
		
		while (vwr.hasNextGroup()) {
			PostGroup grp = vwr.nextGroup();
			
			// take the first post of the group to get its thread
			PostsViewSummary post = grp.nextPost();
			
			// The first post of each group supplies the root post id used to reload that thread.
			Integer rootPostId = post.getRootPostId();
			
			// simulate getting this thread
			List byThreadPosts = PostViewLoader.loadThread(session, rootPostId, cse.getRoundOrder(), db);

			ThreadPostViewer byThreadViewer = new ThreadPostViewer(byThreadPosts, true);
			validateUserCase(cse, userCase, byThreadViewer);
		}
		
        // this simulates fetching the posts by user page.
        vwr = new UserPostViewer(postSummaries);
        validateUserCase(cse, userCase, vwr);
	}

	
	private void validatePostViewCase(PostViewCase cse, Connection db) throws Throwable {
		UserCase[] userCases = cse.getUserCases();
		
		for (int i = 0; i < userCases.length; i++) {
			validateCase(cse, userCases[i], db);
		}
		
		// Now test as a guest
		validateCase(cse, null, db);
	}
	
	/**
	 * Runs through DBTestAdapter under the name testAll, the same name as the Connection overload
	 * below.
	 */
	public void testAll() throws Throwable {
	    new DBTestAdapter(this, "testAll").runTest();
	}
	
	public void testAll(Connection db) throws Throwable {
		PostViewCaseLoader loader = postViewCases;
		
		validatePostViewCase(loader.getFinalRating(), db);
		validatePostViewCase(loader.getNoRatings(), db);
		
		validatePostViewCase(loader.getAfterFinalRating(), db);
		validatePostViewCase(loader.getThirdRound(), db);
	}
	
}
