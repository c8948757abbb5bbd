package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.CreateRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.InvitationsForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollChoiceForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundsInfo;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;

import org.apache.struts.util.MessageResources;

/**
 * Creates a Rotisserie, including rounds, polls, and invitations
 * 
 */
public class RotisserieCreator
{
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static long oneDay = 1000l * 60 * 60 * 24;

    /**
     * Create a rotisserie, insert it into the database, set up default values
     */
    public static Integer create(int projectId, int topicId, String title, 
                               String question, int numRounds, boolean useRatings, Connection db) throws OrbException
    {
        RotisserieForm rotisserieForm = new CreateRotisserieForm();

        // The rotisserie starts one day after creation, and rounds fall due at daily steps after
        // that. Created at T with numRounds 3, rounds are due at T+2d, T+3d and T+4d. A ratings
        // round, if any, is due at T+5d.
        Date now = new Date();
        Date rotisserieStartDate = new Date(now.getTime() + oneDay);
        RoundsInfo roundsInfo = setupRoundsInfo(rotisserieStartDate, projectId, title, question, numRounds, useRatings);

        MonthDayTimeField beginDate = new MonthDayTimeField("beginDate");
        beginDate.setDateValue(rotisserieStartDate);

        rotisserieForm.setProjectId(new Integer(projectId));
        rotisserieForm.setTopicId(new Integer(topicId));
        rotisserieForm.setBeginDate(beginDate);
        rotisserieForm.setRoundsInfo(roundsInfo);
        rotisserieForm.setRotisserieName(title);
        rotisserieForm.setInitialQuestion(question);
        rotisserieForm.setUseRatings(useRatings);
        rotisserieForm.setUseComments(false);
        // No invitations form is set, so each round's recipient list holds only the home project.
        // This overload performs no permission check and sends no invitations.
        rotisserieForm.setExpelOnSkip(false);

        // Insert the rotisserie into the database
        Integer rotisserieId = insertRotisserie(rotisserieForm, db);
        // insert the rounds
        createRounds(rotisserieId, rotisserieForm, db);

        return rotisserieId;
    }

    /**
     * handle initiate rotisserie action
     * 
     * @throws PermissionDeniedException
     * @throws AuthenticationRequiredException
     * @throws ServletException
     */
    public static Integer create(UserSession userSession, Connection db, RotisserieForm form,
            MessageResources resources) throws OrbException, PermissionDeniedException,
            AuthenticationRequiredException, ServletException
    {
        // check to see if this user is allowed to create a rotisserie in this topic
        Topic topic = TopicQuery.get(form.getTopicId(), db);
        // The check runs before any insert, so a denied user leaves no rows behind. After it,
        // invitations must run before the rounds are created. processInvitations cuts the form's
        // recipient projects down to the ones included directly, and insertRounds copies that list
        // into every round.
        if (!userSession.canCreateRotisserie(topic, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                    "User may not create rotisseries in given topic");
        }

        // insert the rotisserie
        Integer id = insertRotisserie(form, db);

        // send invitations
        processInvitations(userSession.getUserId(), id, form, db, resources);

        // create the rounds
        createRounds(id, form, db);

        return id;
    }

    /**
     * @param userId
     * @param rotisserieId
     * @param form
     * @param db
     * @throws OrbException
     * @throws ServletException
     */
    private static void processInvitations(Integer userId, Integer rotisserieId, RotisserieForm form,
            Connection db, MessageResources resources) throws OrbException, ServletException
    {
        // create invitations
        Topic topic = TopicQuery.get(form.getTopicId(), db);

        // Get the list of project ids to invite
        ProjectQueryBuilder qb = new ProjectQueryBuilder();
        ArrayList projectIds = new ArrayList();
        // Without an invitations form or recipient projects, the form is left untouched. Rounds
        // then reach only the home project.
        if (form.getInvitationsForm() == null) {
            return;
        }

        // If the user didn't specify any projects, we're done
        if (form.getInvitationsForm().getRecipientProjects() == null) {
            return;
        }

        // get all the project ids for these projects
        for (int i = 0; i < form.getInvitationsForm().getRecipientProjects().length; i++) {
            projectIds.add(form.getInvitationsForm().getRecipientProjects()[i]);
        }
        // Only the requested ids are loaded, minus the home project, which insertRounds always
        // adds itself. Ids the query does not return are dropped from the rewritten list.
        qb.restrictId(projectIds);
        // make sure we don't invite the home project
        qb.restrictId("<>", topic.getProjectId());
        // Get the leaders for each project.
        qb.setAttachProjectLeaders(true);

        ArrayList projects = ProjectQuery.getList(qb, db);
        ArrayList recipientProjectList = new ArrayList();
        // for each project...
        for (int i = 0; i < projects.size(); i++) {

            // A project the user can include is added directly. Any other project gets an
            // invitation and stays out of the rounds' recipient list.
            Project project = (Project)projects.get(i);

            // WARN: This perk is only available if the current user is an admin of the
            // recipient projects. We need to create project invitations for the ones
            // who aren't admins.
            // See if the inviting user is admin for the given project
            if (InvitationProcessor.userCanIncludeProject(userId, project)) {
                // for admins of this project, they can add it directly to current project
                recipientProjectList.add(project.getId());
            }
            else {
                // for normal users, they have to wait for an invitation
                InvitationProcessor.createRotisserieProjectInvitation(userId, rotisserieId, project,
                        db, resources);
            }
        }

        // replace the recipient project list with the directly included ones
        Integer[] recipientProjects = new Integer[recipientProjectList.size()];
        for (int i = 0; i < recipientProjectList.size(); i++)
            recipientProjects[i] = (Integer)recipientProjectList.get(i);
        // This overwrites the user's selection. If every project needed an invitation, the array
        // is empty.
        form.getInvitationsForm().setRecipientProjects(recipientProjects);
    }

    /**
     * Create a rotisserie
     */
    private static Integer insertRotisserie(RotisserieForm form, Connection db) throws OrbException
    {
        Rotisserie rotisserie = new Rotisserie();

        rotisserie.setName(new CaseInsensitiveString(form.getRotisserieName()));
        Date beginDate = form.getBeginDate().getDateValue();
        rotisserie.setStartDate(beginDate);
        rotisserie.setTopicId(form.getTopicId());

        rotisserie.setUseRatings(form.isUseRatings() ? Boolean.TRUE : Boolean.FALSE);
        rotisserie.setUseComments(form.isUseComments() ? Boolean.TRUE : Boolean.FALSE);
        rotisserie.setExpelOnSkip(form.isExpelOnSkip() ? Boolean.TRUE : Boolean.FALSE);
        // Final ratings start out not routed.
        rotisserie.setFinalRatingRouted(Boolean.FALSE);

        RoundsInfo info = form.getRoundsInfo();
        RoundForm ratingsRound = info.getRatingsRound();
        // The final rating date is set only when ratings or comments are on and a ratings round
        // exists. Otherwise it is left unset.
        if ((form.isUseRatings() || form.isUseComments()) && ratingsRound != null) {
            rotisserie.setFinalRatingDate(ratingsRound.getDueDate().getDateValue());
        }

        RotisserieQuery.insert(rotisserie, db);

        // The id is read from the object after the insert has run.
        return rotisserie.getId();
    }

    /**
     * Create rounds for a rotisserie
     */
    private static void createRounds(Integer rotisserieId, RotisserieForm form, Connection db)
            throws OrbException
    {
        // Round orders start at 0. PostViewLoader looks for order minus 1, so the first round has
        // no earlier round to rate.
        insertRounds(0, form.getRoundsInfo().getRounds().iterator(), rotisserieId, form, db);
    }

    /**
     * Given a list of RoundForms, insert them all into a database. Start numbering them with
     * startOrder
     */
    protected static void insertRounds(int startOrder, Iterator roundsI, Integer rotisserieId,
            RotisserieForm form, Connection db) throws OrbException
    {
        // One Round object is reused for every insert. Every field must be reset on each pass, or
        // the previous round's value would carry over.
        Round round = new Round();

        int roundOrder = startOrder;

        while (roundsI.hasNext()) {

            RoundForm info = (RoundForm)roundsI.next();

            // Clearing the id makes each insert create a new row instead of reusing the previous
            // round's id.
            round.setId(null);
            round.setRotisserieId(rotisserieId);
            round.setDueDate((info.getDueDate()).getDateValue());
            // Word limits from the form are stored as the post length limits.
            round.setMaximumPostLength(new Integer(info.getMaximumWords()));
            round.setMinimumPostLength(new Integer(info.getMinimumWords()));
            round.setRouted(Boolean.FALSE);
            round.setSent(Boolean.FALSE);
            round.setUseGracePeriod(Boolean.TRUE);
            round.setQuestion(info.getQuestion());
            round.setRoutingMethod(info.getRoutingMethod());

            // Compute the list of recipient projects
            ArrayList recipientProjects = new ArrayList();
            // A new list is built for each round, so rounds never share one recipient list.
            InvitationsForm invites = form.getInvitationsForm();
            if (invites != null && invites.getRecipientProjects() != null) {
                for (int i = 0; i < form.getInvitationsForm().getRecipientProjects().length; i++) {
                    recipientProjects.add(form.getInvitationsForm().getRecipientProjects()[i]);
                }
            }
            // always add the home project
            recipientProjects.add(form.getProjectId());

            round.setRecipientProjects(recipientProjects);

            // Orders are consecutive from startOrder. Starting at 0 with three forms gives orders
            // 0, 1 and 2.
            round.setRoundOrder(new Integer(roundOrder));
            round.setRoutingMethod(info.getRoutingMethod());
            Integer roundId = RoundQuery.insert(round, db);

            // create poll if needed
            if (info.isUsePoll()) {
                // The poll is inserted after its round, because it needs the round's id.
                insertPoll(info.getPoll(), roundId, db);
            }
            roundOrder++;
        }
    }

    /**
     * Create a poll
     */
    protected static void insertPoll(PollForm pollForm, Integer roundId, Connection db) throws OrbException
    {
        Poll poll = new Poll();

        poll.setRoundId(roundId);
        poll.setQuestion(pollForm.getQuestion());
        poll.setType(Poll.TYPE_ROUND);
        poll.setSelectionType(pollForm.getSelectionType());

        // The poll row must exist first, because each choice stores its id.
        Integer pollId = PollQuery.insert(poll, db);

        // create each option
        for (int i = 0; i < pollForm.getChoiceList().size(); i++) {
            PollChoiceForm pollChoiceForm = (PollChoiceForm)pollForm.getChoiceList().get(i);
            // Choice order is the list position, starting at 0.
            insertPollChoice(pollChoiceForm, new Integer(i), pollId, db);
        }
    }

    /**
     * Create an individual poll choice
     */
    protected static void insertPollChoice(PollChoiceForm pollChoiceForm, Integer choiceOrder,
            Integer pollId, Connection db) throws OrbException
    {
        PollChoice pollChoice = new PollChoice();

        pollChoice.setPollId(pollId);
        pollChoice.setText(pollChoiceForm.getText());
        pollChoice.setChoiceOrder(choiceOrder);
        pollChoice.setVotes(new Integer(0));

        PollChoiceQuery.insert(pollChoice, db);
    }

    /**
     * Generate a set of default round infos, for a new rotisserie
     */
    private static RoundsInfo setupRoundsInfo(Date rotisserieStartDate, int projectId, String title,
            String question, int numRounds, boolean useRatings)
    {
        RoundsInfo roundsInfo = new RoundsInfo();

        // Starting point for rounds generation
        ArrayList roundForms = new ArrayList();
        // The first round is due one day after the start. Each following round is due one day
        // after the one before.
        Date roundDueDate = new Date(rotisserieStartDate.getTime() + oneDay);

        for (int i = 0; i < numRounds; i++) {
            RoundForm roundForm = generateRoundForm(roundDueDate);
            roundForms.add(roundForm);
            roundDueDate = new Date(roundDueDate.getTime() + oneDay);
        }

        // Add ratings round, if requested
        roundsInfo.setRounds(roundForms);
        // The ratings round is due one day after the last regular round. With numRounds 0 it is
        // due one day after the start.
        if (useRatings) {
            RoundForm roundForm = generateRoundForm(roundDueDate);
            roundsInfo.setRatingsRound(roundForm, true, false);
        }
        return roundsInfo;
    }

    /**
     * Generate a default round info
     */
    private static RoundForm generateRoundForm(Date roundDueDate)
    {
        RoundForm roundForm = new RoundForm();

        MonthDayTimeField dueDate = new MonthDayTimeField("roundDueDate");
        dueDate.setDateValue(roundDueDate);
        roundForm.setDueDate(dueDate);
        roundForm.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
        roundForm.setRoundId((Integer) null);
        roundForm.setQuestion((String) null);
        return roundForm;
    }

}
