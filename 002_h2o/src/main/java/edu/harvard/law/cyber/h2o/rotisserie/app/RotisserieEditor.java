/*
 * Loads and saves the edit screen for a rotisserie, and can force its schedule forward. load
 * checks that the session may update the rotisserie, then copies stored fields, topic options,
 * current invitees and round details into the form. save repeats that check, refuses completed
 * rotisseries, and writes form values back: it reconciles invitation requests, rounds, polls and
 * poll choices with the database, then updates the rotisserie row. Rounds and poll choices are
 * matched to form entries by position, surplus stored entries are deleted, and surplus form
 * entries are inserted through RotisserieCreator. forceCrankRound sets the pending date to now and
 * calls the due listeners directly instead of waiting for the schedule.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.TopicOption;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.ui.EditRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.InvitationsForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollChoiceForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundsInfo;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.ListUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.struts.util.MessageResources;

/**
 * This class provides the methods to power Edit rotisserie.
 */
public class RotisserieEditor {

  private final static Long ZERO = new Long(0);
  /**
   * Holds 0; save compares it with the current round's order to tell whether the rotisserie is
   * still in its first round.
   */
  private final static Integer ROUND_ONE = new Integer(0);

  /**
   *
   * @param userSession The {@link edu.harvard.law.cyber.h2o.directory.app.UserSession}.
   * @param form The {@link EditRotisserieForm} that this system populates.
   * @param db The {@link java.sql.Connection} to use.
   * @throws OrbException is implementation specific.
   * @throws PermissionDeniedException is implementation specific.
   */
  public static void load(UserSession userSession, EditRotisserieForm form, Connection db) throws OrbException, PermissionDeniedException {

    // The summary supplies topic and project data, while the Rotisserie row supplies the dates and
    // flags; both are read before the permission check.
    Integer rId = form.getRotisserieId();
    RotisserieSummary summary = RotisserieSummaryQuery.getSummary(db, rId);
    Rotisserie rotisserie = RotisserieQuery.get(rId, db);

    // The permission check runs before any form field is written, so a denied user gets an
    // exception and an untouched form.
    if (!userSession.canUpdateRotisserie(rotisserie, db)) {
      throw new PermissionDeniedException(userSession.getUsername(), "User may not update rotisserie");
    }

    // The last element of this list is treated below as the final round, so the list order decides
    // which collect date ends the rotisserie.
    List rounds = RotisserieRoundSummaryQuery.loadRounds(rId, db);

    form.setTopicId(summary.getTopicId());
    form.setProjectName(summary.getProjectName().toString());
    form.setProjectId(summary.getProjectId());
    form.setTopicOptions(TopicOption.getOptions(summary.getProjectId(), db));

    int roundCount = rounds.size();

    form.getBeginDate().setDateValue(rotisserie.getStartDate());
    form.setRotisserieName(rotisserie.getName().toString());
    form.setUseRatings(rotisserie.getUseRatings());
    form.setUseComments(rotisserie.getUseComments());
    form.setExpelOnSkip(rotisserie.getExpelOnSkip());

    // With no rounds the method returns here, leaving started, finished, invitations and round
    // details unset; it also keeps rounds.get(-1) from being reached.
    if (roundCount < 1) {
      return;
    }

    RotisserieRoundSummary lastRound = (RotisserieRoundSummary)rounds.get(roundCount - 1);
    long lastRoundEnds = lastRound.getCollectDate().getTime();
    // When ratings or comments are on, a final rating stage follows the last round, so its date
    // becomes the end. For example, with the last collect on day 10 and final rating on day 14, on
    // day 12 finished is false with ratings on and true with them off.
    if (form.isUseRatings() || form.isUseComments()) {
      lastRoundEnds = rotisserie.getFinalRatingDate().getTime();
    }

    // Both flags compare against the clock at load time, not against stored completion state.
    form.setStarted(System.currentTimeMillis() > rotisserie.getStartDate().getTime());
    form.setFinished(System.currentTimeMillis() > lastRoundEnds);

    // A new InvitationsForm replaces any earlier one, so the recipient list always reflects the
    // database rather than earlier form input.
    form.setInvitationsForm(new InvitationsForm());
    form.getInvitationsForm().setRecipientProjects(getRecipientProjects(summary, db));
    form.getRoundsInfo().loadRounds(form, rotisserie, rounds, userSession, db);
    
  }

  /**
   *
   * @param rotisserie The {@link edu.harvard.law.cyber.h2o.db.orb.RotisserieSummary} to find the recipient projects for.
   * @param db The {@link java.sql.Connection} to use.
   * @return An array of project ids.
   * @throws OrbException
   */
  private static Integer[] getRecipientProjects(RotisserieSummary rotisserie, Connection db) throws OrbException {

    // The builder selects projects that are recipients of the rotisserie or hold a pending
    // invitation to it, and the clause added after or() concerns projects other than the
    // rotisserie's own; ProjectSummaryQueryBuilder decides how these clauses are grouped.
    ProjectSummaryQueryBuilder qb = new ProjectSummaryQueryBuilder();
    qb.restrictRotisserieRecipient(rotisserie.getRotisserieId());
    qb.restrictPendingRotisserieInvitation(rotisserie.getRotisserieId());
    qb.or();
    qb.restrictProjectId("<>", rotisserie.getProjectId());
    ArrayList recipientProjectList = ProjectSummaryQuery.getList(qb, db);

    // Ids are copied in query order; an empty result gives a zero-length array rather than null.
    Integer[] recipientProjects = new Integer[recipientProjectList.size()];
    for (int i = 0; i < recipientProjectList.size(); i++) {
      recipientProjects[i] = ((ProjectSummary)recipientProjectList.get(i)).getProjectId();
    }

    return recipientProjects;
  }

  /**
   * Process changes to the rotisserie using data in the form.
   *
   * @param form The form containing the HTML form data.
   * @param db The database connection to use.
   * @param resources The {@link MessageResources} to use.
   * @throws OrbException
   * @throws edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException
   * @throws edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException
   */
  public static void save(UserSession userSession, EditRotisserieForm form, Connection db, MessageResources resources) throws OrbException, PermissionDeniedException, AuthenticationRequiredException, ServletException {

    Integer rotisserieId = form.getRotisserieId();
    Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);

    if (!userSession.canUpdateRotisserie(rotisserie, db)) {
      throw new PermissionDeniedException(userSession.getUsername(), "User may not update rotisserie");
    }

    // A null completed flag counts as not completed, so only an explicit true blocks the save.
    if (rotisserie.getCompleted() != null && rotisserie.getCompleted()) {
      throw new PermissionDeniedException(userSession.getUsername(), "User cannot update a completed rotisserie");
    }

    rotisserie.setName(new CaseInsensitiveString(form.getRotisserieName()));
    rotisserie.setTopicId(form.getTopicId());
    
    // The start date and the three flags change only before the rotisserie starts; after that, the
    // form values for them are ignored here.
    if (System.currentTimeMillis() < rotisserie.getStartDate().getTime()) {
      java.util.Date beginDate = form.getBeginDate().getDateValue();
      rotisserie.setStartDate(beginDate);
      rotisserie.setUseRatings(form.isUseRatings() ? Boolean.TRUE : Boolean.FALSE);
      rotisserie.setUseComments(form.isUseComments() ? Boolean.TRUE : Boolean.FALSE);
      rotisserie.setExpelOnSkip(form.isExpelOnSkip() ? Boolean.TRUE : Boolean.FALSE);
    }

    Integer currentRoundId = rotisserie.getCurrentRoundId();
    if (currentRoundId != null) {
      Round currentRound = RoundQuery.get(currentRoundId, db);
      // While the current round has order 0, ratings and comments can still be switched even after
      // the start, but expel on skip cannot.
      if (currentRound.getRoundOrder().equals(ROUND_ONE)) {
        rotisserie.setUseRatings(form.isUseRatings() ? Boolean.TRUE : Boolean.FALSE);
        rotisserie.setUseComments(form.isUseComments() ? Boolean.TRUE : Boolean.FALSE);
      }
    }

    // The confirmed list is fetched before any invitation changes. insertNewInvitations uses it to
    // skip projects that already accepted, and updateRounds appends the owning project to it.
    ArrayList confirmedRecipientProjects = InvitationProcessor.getConfirmedRecipientProjects(rotisserie.getId(),
        userSession.getUserId(), form.getInvitationsForm().getRecipientProjects(),
        db);

    // Stale pending invitations are removed before new ones are added. Both steps read the same
    // form array, so a project kept in the form keeps its existing pending request.
    removeObsoleteInvitations(form.getInvitationsForm().getRecipientProjects(), rotisserie, db);
    insertNewInvitations(form.getInvitationsForm().getRecipientProjects(),
        confirmedRecipientProjects,
        rotisserie,
        userSession,
        db,
        resources);

    // updateRounds may set the final rating date on the rotisserie object, so the rotisserie row
    // is written only after it returns.
    updateRounds(rotisserie, form, confirmedRecipientProjects, db);
    RotisserieQuery.update(rotisserie, db);
  }

  /**
   * Remove obsolete invitation requests (i.e. deleted ones).
   *
   * @param formRecipientProjects The recipients from the form.
   * @param rotisserie The rotisserie being operated on.
   * @param db The database connection to use.
   * @throws OrbException
   */
  private static void removeObsoleteInvitations(Integer[] formRecipientProjects, Rotisserie rotisserie, Connection db) throws OrbException {
    Integer rotisserieId = rotisserie.getId();
    RequestQueryBuilder qb = new RequestQueryBuilder();
    // Only pending invitation requests are considered, so accepted requests and other request
    // types are never deleted here.
    qb.restrictActivityRotisserieId(rotisserieId);
    qb.restrictStatus(Request.STATUS_PENDING);
    qb.restrictType(Request.TYPE_INVITATION);
    ArrayList requests = RequestQuery.getList(qb, db);

    for (int i = 0; i < requests.size(); i++) {
      Request request = (Request)requests.get(i);
      // A pending invitation is deleted when its joiner project no longer appears in the form's
      // recipient array.
      if (!ListUtil.listContains(formRecipientProjects, request.getJoinerProjectId())) {
        RequestQuery.delete(request, db);
      }
    }
  }

  /**
   * Insert new invitation requests.
   *
   * @param formRecipientProjects The recipients from the form.
   * @param confirmedRecipientProjects Recipients that have accepted an invitation.
   * @param rotisserie The rotisserie being operated on.
   * @param userSession The {@link edu.harvard.law.cyber.h2o.directory.app.UserSession} to use.
   * @param db The database connection to use.
   * @param resources The {@link MessageResources} to use.
   * @throws OrbException if something goes wrong with the DB.
   * @throws edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException
   */
  private static void insertNewInvitations(Integer[] formRecipientProjects, ArrayList confirmedRecipientProjects, Rotisserie rotisserie, UserSession userSession, Connection db, MessageResources resources) throws OrbException, AuthenticationRequiredException, ServletException {

    Integer userId = userSession.getUserId();
    Integer rotisserieId = rotisserie.getId();
    for (int i = 0; i < formRecipientProjects.length; i++) {
      Integer projectId = formRecipientProjects[i];
      // Projects that already accepted are skipped. indexOf compares with equals, so Integer ids
      // match by value.
      if (confirmedRecipientProjects.indexOf(projectId) != -1) {
        continue;
      }

      RequestQueryBuilder qb = new RequestQueryBuilder();
      qb.restrictActivityRotisserieId(rotisserieId);
      qb.restrictJoinerProjectId(projectId);
      qb.restrictStatus(Request.STATUS_PENDING);
      qb.restrictType(Request.TYPE_INVITATION);
      ArrayList requests = RequestQuery.getList(qb, db);

      // A new invitation is created only when no pending one exists for this project, so saving
      // the same form twice does not send duplicate invitations.
      if (requests.size() == 0) {
        Project project = ProjectQuery.get(projectId, db);
        InvitationProcessor.createRotisserieProjectInvitation(userId, rotisserieId, project, db, resources);
      }
    }
  }

  /**
   *
   * @param rotisserie The rotisserie being operated on.
   * @param form The form containing the HTML form values.
   * @param confirmedRecipientProjects Recipients who have accepted invitations.
   * @param db The database connection to use.
   * @throws OrbException
   */
  private static void updateRounds(Rotisserie rotisserie, EditRotisserieForm form, ArrayList confirmedRecipientProjects, Connection db) throws OrbException {

    // Stored rounds and form rounds are paired by position in the two iterators; the form's round
    // order must therefore match the stored order.
    List dbRounds = RoundQuery.roundsFor(rotisserie, db);
    RoundsInfo roundsInfo = form.getRoundsInfo();
    List uiRounds = roundsInfo.getRounds();
    RoundForm ratingsRound = roundsInfo.getRatingsRound();

    // Without a ratings round in the form, the stored final rating date is left as it was.
    if (ratingsRound != null) {
      rotisserie.setFinalRatingDate(ratingsRound.getDueDate().getDateValue());
    }

    Iterator dbRoundsI = dbRounds.iterator();
    Iterator uiRoundsI = uiRounds.iterator();
    long now = System.currentTimeMillis();
    // The topic is read after save has set the topic id from the form, so the owning project comes
    // from the newly chosen topic.
    Topic topic = TopicQuery.get(rotisserie.getTopicId(), db);
    Integer projectId = topic.getProjectId();
    // This mutates the caller's list, so every updated round gets the confirmed recipients plus
    // the owning project as its recipients.
    confirmedRecipientProjects.add(projectId);

    // Tracks the order of the last stored round paired with a form entry, so added rounds are
    // numbered after it.
    int lastRoundOrder = 0;
    while (dbRoundsI.hasNext()) {
      Round dbRound = (Round)dbRoundsI.next();

      if (uiRoundsI.hasNext()) {

        /// Do not change rounds that have past
        RoundForm uiRoundForm = (RoundForm)uiRoundsI.next();
        // A round whose collect date has passed still consumes a form entry but keeps its stored
        // values, so edits to past rounds are dropped.
        if (now < dbRound.getCollectDate().getTime()) {
          dbRound.setDueDate(uiRoundForm.getDueDate().getDateValue());
          dbRound.setQuestion(uiRoundForm.getQuestion());
          dbRound.setMaximumPostLength(new Integer(uiRoundForm.getMaximumWords()));
          dbRound.setMinimumPostLength(new Integer(uiRoundForm.getMinimumWords()));
          dbRound.setRecipientProjects(confirmedRecipientProjects);
          dbRound.setRoutingMethod(uiRoundForm.getRoutingMethod());
          RoundQuery.update(dbRound, db);

          // The poll is reconciled in three cases: added when the form asks for one and none
          // exists, deleted when the form drops it, and otherwise updated in place.
          Poll poll = PollQuery.getByRound(dbRound.getId(), db);

          if (poll == null) {
            if (uiRoundForm.isUsePoll()) {
              /// Add a poll that wasn't here before
              RotisserieCreator.insertPoll(uiRoundForm.getPoll(), dbRound.getId(), db);
            }
          } else {
            if (!uiRoundForm.isUsePoll()) {
              /// Delete the poll
              PollQuery.delete(poll, db);
            } else {
              updatePoll(poll, uiRoundForm.getPoll(), db);
            }
          }
        }
        // For example, with stored orders 0, 1 and 2 and four form rounds, all three pair up,
        // lastRoundOrder ends at 2, and the fourth round is inserted with order 3. With only two
        // form rounds, the round with order 2 is deleted.
        lastRoundOrder = dbRound.getRoundOrder().intValue();
      } else {
        /// This is a deleted round so get rid of it
        RoundQuery.delete(dbRound, db);
      }
    }
    // Any form rounds left after every stored round has been visited are new, and they are
    // inserted starting from the next order.
    if (uiRoundsI.hasNext()) {
      /// Rounds have been added!
      RotisserieCreator.insertRounds(lastRoundOrder + 1, uiRoundsI, form.getRotisserieId(), form, db);
    }
  }

  /**
   *
   * @param poll The {@link Poll} to update.
   * @param form The form to read values from.
   * @param db The database connection to use.
   * @throws OrbException
   */
  private static void updatePoll(Poll poll, PollForm form, Connection db) throws OrbException {

    poll.setQuestion(form.getQuestion());
    poll.setSelectionType(form.getSelectionType());
    PollQuery.update(poll, db);

    PollChoiceQueryBuilder qb = new PollChoiceQueryBuilder();
    qb.restrictPollId(poll.getId());
    // Choices are ordered by choice order so that the positional pairing with form choices follows
    // display order.
    qb.orderByChoiceOrder();

    List dbPollChoices = PollChoiceQuery.getList(qb, db);
    List uiPollChoices = form.getChoiceList();

    Iterator dbPollsChoicesI = dbPollChoices.iterator();
    Iterator uiPollsChoicesI = uiPollChoices.iterator();
    int lastChoiceOrder = 0;

    while (dbPollsChoicesI.hasNext()) {

      PollChoice dbPollChoice = (PollChoice)dbPollsChoicesI.next();

      if (uiPollsChoicesI.hasNext()) {
        PollChoiceForm uiPollChoiceForm = (PollChoiceForm)uiPollsChoicesI.next();
        dbPollChoice.setText(uiPollChoiceForm.getText());
        PollChoiceQuery.update(dbPollChoice, db);
        // Only the text of a paired choice changes; its stored order is kept and recorded for
        // numbering new choices.
        lastChoiceOrder = dbPollChoice.getChoiceOrder().intValue();
      } else {
        /// Delete the poll choice
        PollChoiceQuery.delete(dbPollChoice, db);
      }
    }

    // New choices are numbered upward from the last paired order. For example, with stored orders
    // 1 and 2 and four form choices, the new ones get 3 and 4. With no stored choices, numbering
    // starts at 1.
    if (uiPollsChoicesI.hasNext()) {
      while (uiPollsChoicesI.hasNext()) {
        PollChoiceForm uiPollChoiceForm = (PollChoiceForm)uiPollsChoicesI.next();
        /// Add the poll choice
        RotisserieCreator.insertPollChoice(uiPollChoiceForm, new Integer(lastChoiceOrder + 1), poll.getId(), db);
        lastChoiceOrder++;
      }
    }
  }

  /**
   * Force a rotisserie to crank.
   * 
   * @param rotisserieId
   * @param db
   * @throws OrbException
   */
  public static void forceCrankRound(Integer rotisserieId, Connection db) throws OrbException {
    // The summary view supplies the current round, start date and flags in one read.
    ViewRotisserieSummary summary = ViewRotisserieSummaryQuery.getSummary(db, rotisserieId);
    Integer roundId = summary.getCurrentRoundId();
    Date startDate = summary.getStartDate();
    Boolean finalRatingRouted = summary.getFinalRatingRouted();
    boolean useCommentOrRatings = summary.getUseRatings() || summary.getUseComments();
    Boolean completed = summary.getCompleted();
    Date now = new Date();
    
    // A completed rotisserie is left unchanged.
    if (completed != null && completed.booleanValue() == true) return;
    
    // With no current round, the rotisserie has either not started yet or is past its rounds and
    // waiting to close.
    if (roundId == null) { // turn on the crank
      // If the start is still in the future and final ratings have not been routed, the start date
      // is moved to now and saved before the listener runs, so the listener sees a rotisserie that
      // is due to start.
      if (startDate.getTime() > now.getTime() && (finalRatingRouted == null || finalRatingRouted.booleanValue() == false)) { // start it
        Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        rotisserie.setStartDate(new Date());
        RotisserieQuery.save(rotisserie, db);
        StartDueListener manualStart = new StartDueListener();
        manualStart.startRotisserie(rotisserieId, db);
      } else if (useCommentOrRatings) {
      	Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        rotisserie.setFinalRatingDate(now);
        RotisserieQuery.save(rotisserie, db);
        CloseDueListener cdl = new CloseDueListener();
        cdl.closeRotisserie(rotisserieId, db);
      }
    } else { // crank a round
      Round round = RoundQuery.get(roundId, db);
      // The round's due date becomes now and its grace period is turned off, then the round is
      // saved so the listeners treat it as due immediately.
      round.setDueDate(new Date(now.getTime()));
      round.setUseGracePeriod(new Boolean(false));
      RoundQuery.save(round, db);
      // A round that is not the final one is collected and then routed, in that order, so the
      // routed posts are the ones just collected.
      if (!RoundQuery.isFinalRound(round, db)) {
        CollectDueListener manualCollect = new CollectDueListener();
        manualCollect.collectRotisserie(rotisserieId, db);
        RouteDueListener manualRoute = new RouteDueListener();
        manualRoute.routeRotisserie(rotisserieId, db);
      }else{
        // The final round goes to the final rating router instead of the normal collect and route.
        FinalRatingRouteDueListener manualFinalRoute = new FinalRatingRouteDueListener();
        manualFinalRoute.routeRotisserie(rotisserieId, db);
      }
    }
  }
}
