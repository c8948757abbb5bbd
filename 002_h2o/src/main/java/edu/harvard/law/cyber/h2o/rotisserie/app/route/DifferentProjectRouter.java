package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CircularListIterator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Router that routes posts so that users from one project route to and from published assignments
 * from different project. Authors will be reviewed by another unique author from a different
 * project. Down-filling is used if there are insufficient responses for all reviewers; reviewers
 * who require a response from another project will receive the same response assignment as
 * another reviewer.
 */
public class DifferentProjectRouter implements AssignmentRouter {

  private ArrayList routedAssignments; // assignments that get returned
  private ArrayList posts; // all rotisserie posts
  private ArrayList users; // all rotisserie users
  private Integer rndId;
  private Integer rotisserieId;
  private Connection db;

  /**
   * Construct a new router.
   * @param posts Posts returned from previous round that are eligible to be
   *              routed in the current round
   * @param users Users for the current round
   * @param round The current rotisserie round
   * @param db JDBC connection
   */
  public DifferentProjectRouter(ArrayList posts, ArrayList users, Round round, Connection db) {
    this.users = (ArrayList)users.clone();
    this.posts = (ArrayList)posts.clone();
    this.rndId = round.getId();
    this.rotisserieId = round.getRotisserieId();
    this.db = db;
  }

  /**
   * Get routed assignments from the current router. If none exist, router
   * generates them.
   * 
   * @return All assignments routed for the current round using this router
   */
  public ArrayList getAssignments() {
    try {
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
    HashMap userProjectIdsMap = getUserProjectIds();
    HashMap authorProjectIdsMap = getAuthorProjectIds();

    Iterator userIter = users.iterator();
    // Working copy that is consumed as posts are assigned. It is refilled from posts once
    // exhausted, so responses get reused to cover every reviewer.
    ArrayList responses = (ArrayList)posts.clone();
    CircularListIterator postIter = new CircularListIterator(responses);
    while (userIter.hasNext()) {
      User user = (User)userIter.next();
      ArrayList userProjectIds = (ArrayList)userProjectIdsMap.get(user.getId());
      if (postIter.hasNext()) {
        Post response = (Post)postIter.next();
        ArrayList authorProjectIds = (ArrayList)authorProjectIdsMap.get(response.getUserId());
        // Tries at most as many posts as remain. If none is free of project overlap, the last post
        // tried is assigned anyway.
        int postCount = 0;
        int numPosts = responses.size();
        while (isProjectOverlap(userProjectIds, authorProjectIds) && (postCount < numPosts) && postIter.hasNext()) {
          response = (Post)postIter.next();
          authorProjectIds = (ArrayList)authorProjectIdsMap.get(response.getUserId());
          postCount++;
        }
        // Advances once past the user's own post. The circular iterator lets the last author move
        // on to the first post.
        if (user.getId().equals(response.getUserId()) && postIter.hasNext()) {
          response = (Post)postIter.next(); // Last author should be able to review first author
        }
        PostRoutedAssignment assignment = createAssignment(response, user);
        routedAssignments.add(assignment);
        // Removes the assigned post so that each post goes out at most once per pass.
        postIter.remove();
        if (!postIter.hasNext()) {
          responses = (ArrayList)posts.clone();
          postIter = new CircularListIterator(responses);
        }
      }
    }

  }

  private PostRoutedAssignment createAssignment(Post post, User user) {
    return new PostRoutedAssignment(post, user, Assignment.TYPE_RESPONSE, rndId);
  }

  /**
   * True when the two lists share at least one project id.
   */
  private boolean isProjectOverlap(ArrayList userProjectIds, ArrayList authorProjectIds) {
    boolean isProjectOverlap = false;
    Iterator i = authorProjectIds.iterator();
    while (i.hasNext()) {
      Integer projectId = (Integer)i.next();
      if (userProjectIds.contains(projectId)) {
        isProjectOverlap = true;
        break;
      }
    }
    return isProjectOverlap;
  }

  private HashMap getUserProjectIds() throws OrbException {
    HashMap userProjectsMap = new HashMap();
    Iterator i = users.iterator();
    while (i.hasNext()) {
      User user = (User)i.next();
      ArrayList projectIds = UserQuery.getRotisserieProjectMembership(user.getId(), rotisserieId, db);
      userProjectsMap.put(user.getId(), projectIds);
    }
    return userProjectsMap;
  }

  /**
   * Keyed by author id. Several posts by one author repeat the same query and overwrite the entry
   * with the same result.
   */
  private HashMap getAuthorProjectIds() throws OrbException {
    HashMap authorProjectsMap = new HashMap();
    Iterator i = posts.iterator();
    while (i.hasNext()) {
      Post post = (Post)i.next();
      ArrayList projectIds = UserQuery.getRotisserieProjectMembership(post.getUserId(), rotisserieId, db);
      authorProjectsMap.put(post.getUserId(), projectIds);
    }
    return authorProjectsMap;
  }

}
