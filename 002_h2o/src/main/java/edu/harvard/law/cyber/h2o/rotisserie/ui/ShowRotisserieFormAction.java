/*
 * Prepares a rotisserie form for display. A subclass decides which recipient projects count as
 * accepted, every other recipient is treated as pending, and each group is loaded as project
 * summaries onto the invitations form. When ratings or comments are enabled, the ratings round's
 * due date is checked against the last round's due date and is moved to one day after it if it is
 * unset or not later.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.ListUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class ShowRotisserieFormAction extends DatabaseAction {

  /**
   * The list of recipient project IDs that count as accepted; the remaining recipients of the
   * form are shown as pending.
   */
  abstract public ArrayList getAcceptedRecipientProjectIds(RotisserieForm form, Integer currentUserId, Connection db) throws OrbException;

  @Override
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
    RotisserieForm form = (RotisserieForm) actionForm;
    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);

    // Make the current list of recipients fill in the form when it appears
    ArrayList acceptedRecipientProjectIds = getAcceptedRecipientProjectIds(form, userSession.getUserId(), db);
    // Pending recipients are the form's recipients minus the accepted ones.
    ArrayList pendingRecipientProjectIds = ListUtil.difference(form.getInvitationsForm().getRecipientProjects(), acceptedRecipientProjectIds);

    ProjectSummaryQueryBuilder queryBuilder;
    queryBuilder = new ProjectSummaryQueryBuilder();
    queryBuilder.restrictProjectId(acceptedRecipientProjectIds);
    form.getInvitationsForm().setAcceptedRecipientProjects(ProjectSummaryQuery.getList(queryBuilder, db));

    // A fresh builder is created so the pending query does not also carry the accepted-project
    // restriction.
    queryBuilder = new ProjectSummaryQueryBuilder();
    queryBuilder.restrictProjectId(pendingRecipientProjectIds);
    form.getInvitationsForm().setPendingRecipientProjects(ProjectSummaryQuery.getList(queryBuilder, db));

    if (form.isUseRatings() || form.isUseComments()) {
      RoundForm lastRound = form.getRoundsInfo().getLastRound();
      // Each due date is parsed into a throwaway ActionErrors, so parse errors are not reported
      // here; only the resulting date value is used.
      lastRound.getDueDate().parse(new ActionErrors());
      Date lastRoundDueDate = lastRound.getDueDate().getDateValue();
      RoundForm ratingsRound = form.getRoundsInfo().getRatingsRound();
      ratingsRound.getDueDate().parse(new ActionErrors());
      Date ratingDueDate = ratingsRound.getDueDate().getDateValue();
      // An equal due date also counts as too early. The added amount is 24 * 60 * 60 * 1000 =
      // 86,400,000 ms, so a last round due at 17:00 puts the ratings round due at 17:00 the next
      // day.
      if ((ratingDueDate == null) || (ratingDueDate.getTime() <= lastRoundDueDate.getTime())) {
        ratingsRound.getDueDate().setDateValue(new Date(lastRoundDueDate.getTime() + (24 * 60 * 60 * 1000)));
      }
    }

    return actionMapping.findForward("success");
  }

}
