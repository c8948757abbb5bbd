package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.EmailParams;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsQuery;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentFinalRatingsEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentInitialQuestionEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentRoundEmail;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class for creating a rotisserie assignment email.
 * 
 */
public class AssignmentEmailCreator {

  /**
   * Given a list of routed assignments, combine all assignments for 
   * each user into an individual email.
   * 
   * @param routedAssignments A series of assignments to be combined for each user
   * @param rot The rotisserie 
   * @param currentRnd The current round
   * @param isAlert True if creating an alert
   * @param db JDBC connection
   * @return A list of all rotisserie assignments routed for a single user in a single email
   * @throws OrbException
   */
  public static ArrayList combineAssignments(ArrayList routedAssignments, Rotisserie rot, Round currentRnd, boolean isAlert,
      Connection db) throws OrbException {
    // Keyed by user id. HashMap iteration order is unspecified, so the returned emails do not
    // follow the order of the routed assignments.
    Map assignmentsMap = new HashMap();
    // Combine assignments (response and/or rating) by User.
    // For each assignment in the map go and load round, post etc. information.
    combineUserAssignments(assignmentsMap, routedAssignments);

    ArrayList emails = new ArrayList();
    Iterator combinedIterator = assignmentsMap.entrySet().iterator();
    while (combinedIterator.hasNext()) {
      Map.Entry next = (Map.Entry)combinedIterator.next();
      ArrayList userAssignments = (ArrayList)next.getValue();
      // Each list holds assignments for one user only, because combineUserAssignments grouped them
      // by user id.
      AssignmentEmail email = AssignmentEmailCreator.create(userAssignments, rot, currentRnd,
          isAlert, db);
      emails.add(email);
    }
    return emails;
  }

  /**
   * Determines which project user will appear to reviewees
   * 
   * @param rotisserie Current rotisserie
   * @param rotisserieProject Project that rotisserie is posted under
   * @param assignments User's assignments in this rotisserie
   * @param db JDBC connection
   * @return The project the participant is shown under
   * @throws OrbException
   */
  private static Project getParticipantProject(Rotisserie rotisserie, Project rotisserieProject,
      ArrayList assignments, Connection db) throws OrbException {
    // The user id is read from the first entry, which is valid because every entry in the list
    // belongs to the same user.
    if (assignments.size() < 1) {
      return rotisserieProject; // Shouldn't hit this, unless pre-assignments for participant don't exist
    }
    ProjectQueryBuilder qb;
    Integer userId = ((RoutedAssignment)assignments.get(0)).getUser().getId();
    qb = new ProjectQueryBuilder();
    qb.restrictProjectParticipants(userId);
    ArrayList userProjects = ProjectQuery.getList(qb, db);
    // First choice is the user's own membership in the project the rotisserie is posted under.
    for (int i = 0; i < userProjects.size(); i++) {
      if (((Project)userProjects.get(i)).getId().equals(rotisserieProject.getId())) {
        return (Project)userProjects.get(i);
      }
    }
    // Second choice is any project taking part in this rotisserie that the user belongs to. The
    // first match in the user's project order wins.
    qb = new ProjectQueryBuilder();
    qb.restrictParticipantRotisserie(rotisserie.getId());
    ArrayList rotisserieProjects = ProjectQuery.getList(qb, db);
    for (int i = 0; i < userProjects.size(); i++) {
      for (int j = 0; j < rotisserieProjects.size(); j++) {
        if (((Project)userProjects.get(i)).getId().equals(((Project)rotisserieProjects.get(j)).getId())) {
          return (Project)userProjects.get(i);
        }
      }
    }
    // When neither lookup matches, the user is shown under the rotisserie's own project.
    return rotisserieProject; // Not really sure what to do here
  }

  /**
   * Given a collection of routed assignments, define the initial backbone 
   * for an assignment email.
   * 
   * @param assignments a list of all assignments for the user
   * @param rot The rotisserie 
   * @param currentRnd The current round
   * @param isAlert True if creating an alert
   * @param db JDBC connection
   * @return An assignment email
   * @throws OrbException
   */
  public static AssignmentEmail create(ArrayList assignments, Rotisserie rot, Round currentRnd, boolean isAlert,
      Connection db) throws OrbException {
    // The first assignment with a recognized type decides the email subtype and its user.
    AssignmentEmail email = AssignmentEmailCreator.defineAssignmentEmailWithUser(assignments);
    Topic rotTopic = TopicQuery.get(rot.getTopicId(), db);
    Project rotProject = ProjectQuery.get(rotTopic.getProjectId(), db);
    Project participantProject = getParticipantProject(rot, rotProject, assignments, db);
    setRotisserieSpecificParams(email, rot, db);
    email.setRotisserieName(rot.getName().toString());
    email.setTopicName(rotTopic.getName().toString());
    email.setProjectName(rotProject.getName().toString());
    email.setParticipantProjectName(participantProject.getName().toString());
    // True when the user is shown under a project other than the one the rotisserie is posted
    // under.
    email.setIsOutsideRotisserie(!participantProject.getId().equals(rotProject.getId()));

    // currentRnd may be null only for a final-ratings email, because the initial and round loaders
    // below read the round.
    if (currentRnd != null) {
      email.setDueDate(currentRnd.getDueDate());
    } else {
      email.setDueDate(rot.getFinalRatingDate());
    }

    // This only ever sets the flag. A false value leaves the email's default unchanged.
    if (isAlert) {
      email.setIsAlert(true);
    }

    if (email instanceof AssignmentInitialQuestionEmail) {
      AssignmentEmailCreator.loadInitialEmail(email, assignments, rot, currentRnd);
    } else if (email instanceof AssignmentRoundEmail) {
      AssignmentEmailCreator.loadRoundEmail(email, assignments, rot, currentRnd);
    } else if (email instanceof AssignmentFinalRatingsEmail) {
      AssignmentEmailCreator.loadFinalRatingsEmail(email, assignments, rot, currentRnd);
    }
    return email;
  }

  private static void setRotisserieSpecificParams(AssignmentEmail email, Rotisserie rot, Connection db)
      throws OrbException {
    EmailParamsQueryBuilder qb = new EmailParamsQueryBuilder();
    qb.restrictRotisserieId(rot.getId());
    ArrayList paramList = EmailParamsQuery.getList(qb, db);
    // Only the first matching row is used. With no row, the email keeps its default sender
    // settings and custom params stay unset.
    if (paramList.size() > 0) {
      EmailParams params = (EmailParams)paramList.get(0);
      email.setSystemFromAddress(params.getFromAddress());
      email.setHost(params.getHost());
      email.setResponseScript(params.getResponseScript());
      email.setApplicationName(params.getApplicationName());
      email.setCustomParams(true);
    }
  }
  
  private static void loadInitialEmail(AssignmentEmail email, ArrayList assignments, Rotisserie rot,
      Round currentRnd) {
    AssignmentInitialQuestionEmail ctx = (AssignmentInitialQuestionEmail)email;
    ctx.setInitialQuestion(currentRnd.getQuestion());
    ctx.setRoundId(currentRnd.getId());
  }

  /**
   * Load basic information (round, post, etc.) for a set of non-final round assignments.
   * 
   * @param email Email to be edited with round and post information
   * @param assignments A series of assignments to be combined for each user
   * @param rot The rotisserie 
   * @param currentRnd The current round
   */
  private static void loadRoundEmail(AssignmentEmail email, ArrayList assignments, Rotisserie rot,
      Round currentRnd) {
    AssignmentRoundEmail ctx = (AssignmentRoundEmail)email;
    ctx.setRoundQuestion(currentRnd.getQuestion());
    ctx.setRoundId(currentRnd.getId());
    // Entries that are not PostRoutedAssignment are skipped. If there are several response
    // assignments, the last one wins. Rating titles accumulate in list order.
    Iterator iter = assignments.iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof PostRoutedAssignment) {
        PostRoutedAssignment assignment = (PostRoutedAssignment)obj;
        Post post = assignment.getPost();
        if (Assignment.TYPE_RESPONSE.equals(assignment.getType())) {
          ctx.setResponseTitle(post.getTitle());
          ctx.setResponseBody(post.getBody());
        } else if (Assignment.TYPE_RATING.equals(assignment.getType())) { 
          List ratingsTitles = ctx.getRatingsTitles();
          if (ratingsTitles == null) {
            ratingsTitles = new ArrayList();
            ctx.setRatingsTitles(ratingsTitles);
          }
          ratingsTitles.add(post.getTitle());
        }
      }
    }
  }
  
  private static void loadFinalRatingsEmail(AssignmentEmail email, ArrayList assignments, Rotisserie rot, Round currentRnd) {
    AssignmentFinalRatingsEmail ctx = (AssignmentFinalRatingsEmail)email;
    ctx.setRotisserieId(rot.getId());
    Iterator iter = assignments.iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      // Every post assignment is listed as a rating title here, whatever its type.
      if (obj instanceof PostRoutedAssignment) {
        PostRoutedAssignment assignment = (PostRoutedAssignment)obj;
        Post post = assignment.getPost();
        List ratingsTitles = ctx.getRatingsTitles();
        if (ratingsTitles == null) {
          ratingsTitles = new ArrayList();
          ctx.setRatingsTitles(ratingsTitles);
        }
        ratingsTitles.add(post.getTitle());
      }
    }
  }

  /**
   * Returns null for a null list or for a list with no recognized type. Later assignments never
   * change the chosen subtype. The whole list is attached, including entries of unrecognized
   * types.
   */
  private static AssignmentEmail defineAssignmentEmailWithUser(ArrayList assignments) {
    AssignmentEmail email = null;
    if (assignments != null) {
      Iterator iter = assignments.iterator();
      while (iter.hasNext()) {
        RoutedAssignment assignment = (RoutedAssignment)iter.next();
        if (Assignment.TYPE_INITIAL_RESPONSE.equals(assignment.getType())) {
          if (email == null) {
            email = new AssignmentInitialQuestionEmail();
            email.setUser(assignment.getUser());
          }
        } else if (Assignment.TYPE_RESPONSE.equals(assignment.getType())
            || Assignment.TYPE_RATING.equals(assignment.getType())) {
          if (email == null) {
            email = new AssignmentRoundEmail();
            email.setUser(assignment.getUser());
          }
        } else if (Assignment.TYPE_FINAL_RATING.equals(assignment.getType())) {
          if (email == null) {
            email = new AssignmentFinalRatingsEmail();
            email.setUser(assignment.getUser());
          }
        }
      }
    }
    if (email == null) {
      return null;
    }
    email.setAssignments(assignments);
    return email;
  }

  /**
   * Groups assignments by user id and keeps the input order within each user's list.
   */
  private static void combineUserAssignments(Map assignmentsMap, ArrayList routedAssignments) {
    Iterator assignmentIter = routedAssignments.iterator();
    while (assignmentIter.hasNext()) {
      RoutedAssignment assignment = (RoutedAssignment)assignmentIter.next();
      Integer userId = assignment.getUser().getId();
      ArrayList userAssignments = (ArrayList)assignmentsMap.get(userId); // if null create new list
      if (userAssignments == null) {
        userAssignments = new ArrayList();
        assignmentsMap.put(userId, userAssignments);
      }
      userAssignments.add(assignment);
    }
  }

}
