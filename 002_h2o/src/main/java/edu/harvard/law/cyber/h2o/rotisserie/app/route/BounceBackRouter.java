package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Router that bounces responses back to the author: each user is assigned a
 * random previous-round response to the post the user wrote the round before.
 * If there is none, a random previous-round response on the user's thread is
 * assigned, and failing that a random post by another author.
 *
 */
public class BounceBackRouter implements AssignmentRouter {


  private ArrayList routedAssignments; // assignments that get returned
  private ArrayList posts; // all rotisserie posts
  private ArrayList users; // all rotisserie users
  /**
   * Round orders relative to the current round. For example, current 3 gives previous 2 and
   * before-previous 1: the user's post comes from round 1 and the responses to it from round 2.
   */
  private Integer currentRound;
  private Integer previousRound;
  private Integer roundBeforePrevious;
  private Integer rotisserieId;
  private Integer rndId;
  private Connection db;
  private Random random = new Random();

  /**
   * Construct a new router.
   * @param posts Posts returned from previous round that are eligible to be
   *                routed in the current round
   * @param users Users for the current round
   * @param round The current rotisserie round
   * @param db JDBC connection
   */
  public BounceBackRouter(ArrayList posts, ArrayList users, Round round, Connection db) {
    // Shallow copies, so later changes to the caller's lists do not alter routing. The elements
    // themselves are shared.
    this.users = (ArrayList)users.clone();
    this.posts = (ArrayList)posts.clone();
    this.rotisserieId = round.getRotisserieId();
    this.rndId = round.getId();
    this.db = db;
    currentRound = round.getRoundOrder();
    previousRound = new Integer(currentRound.intValue() - 1);
    roundBeforePrevious = new Integer(currentRound.intValue() - 2);
  }

  /**
   * Get routed assignments from the current router. If none exist, router
   * generates them.
   * @return All assignments routed for the current round using this router
   */ 
  public ArrayList getAssignments() {
    try {
      // Routing runs once. Later calls return the same cached list.
      if (routedAssignments == null) {
      routeAssignments();
      }
    } catch (OrbException e) {
      routedAssignments = null;
      throw new RuntimeException(e);
    }
    return routedAssignments;
  }

  private void routeAssignments() throws OrbException {
      routedAssignments = new ArrayList();
      Iterator i = users.iterator();
      while (i.hasNext()) {
        User user = (User) i.next();

        // Get current user's thread
        ArrayList thread = PostsViewSummaryQuery.getThreadForRotisserieUserRound(roundBeforePrevious, user.getId(), rotisserieId, db);

        // Get the current user's post from the thread
        Integer userPreviousPostId = null;
        Iterator j = thread.iterator();
        while (j.hasNext()) {
          PostsViewSummary p = (PostsViewSummary)j.next();
          // If the user has several posts in that round on the thread, the last one found is used.
          if ((p.getAuthorUserId().compareTo(user.getId()) == 0) && (roundBeforePrevious.compareTo(p.getRoundOrder()) == 0)) {
            userPreviousPostId = p.getPostId();
          }
        }

        // From the thread, grab all responses to the user's previous round post from the previous round
        ArrayList responses = new ArrayList();
        Iterator j1 = thread.iterator();
        while (j1.hasNext()) {
          PostsViewSummary p = (PostsViewSummary)j1.next();
          if ((previousRound.compareTo(p.getRoundOrder()) == 0) && (p.getParentPostId().compareTo(userPreviousPostId) == 0)) {
            responses.add(p);
          }
        }

        // If responses to the user's previous round post exist, assign one randomly to the user
        if (responses.size() > 0) {
          // nextInt(n) returns 0 to n-1. With a single response the random draw is skipped.
          int index = 0;
          if (responses.size() > 1) {
            index = random.nextInt(responses.size());
          }
          addAssignment(index, responses, user);
        }

        // If no responses to the user's previous round post exist, assign a random
        // response on the thread from the previous round
        if (responses.size() == 0) {

          // Grab a random response from the previous round on this thread
          Iterator j2 = thread.iterator();
          while (j2.hasNext()) {
            PostsViewSummary p = (PostsViewSummary)j2.next();
            if ((previousRound.compareTo(p.getRoundOrder()) == 0)) {
              responses.add(p);
            }
          }

          // If a response was found, assign it to the user
          if (responses.size() > 0) {
            int index = 0;
            if (responses.size() > 1) {
              index = random.nextInt(responses.size());
            }
            addAssignment(index, responses, user);
          }
          // If no responses on the thread are available, grab a random post from all posts 
          else {
            Post p = null;
            int randomIndex;
            boolean otherAuthor = false;
            Iterator k = posts.iterator();
            while (k.hasNext()) {
              if (((Post)k.next()).getUserId().compareTo(user.getId()) != 0) {
                otherAuthor = true;
              }
            }
            // Re-rolls until the draw lands on another author's post. When no post belongs
            // to another author, the user gets no assignment.
            while (otherAuthor) {
              // Grab a random post from all rotisserie posts
              randomIndex = random.nextInt(posts.size());
              p = (Post)posts.get(randomIndex);
              if ((p.getUserId().compareTo(user.getId()) == 0) && (posts.size() == 1)) {
                p = null; // user gets no assignment
              } else if (p.getUserId().compareTo(user.getId()) == 0) {
                continue; // re-roll for user post
              }
              break;
            }
            if (p != null) {
              routedAssignments.add(createAssignment(p, user));
            }
          }
 
        }

      }
  }

  private PostRoutedAssignment createAssignment(Post post, User user) {
    // Every assignment from this router is a response assignment tied to the current round id.
    return new PostRoutedAssignment(post, user, Assignment.TYPE_RESPONSE, rndId);
  }

  private void addAssignment(int index, ArrayList responses, User user) throws OrbException {
    PostsViewSummary assignmentSummary = (PostsViewSummary)responses.get(index);
    // The thread holds only summaries, so the full post is loaded by id.
    Post p = PostQuery.get(assignmentSummary.getPostId(), db);
    routedAssignments.add(createAssignment(p, user));
  }

}
