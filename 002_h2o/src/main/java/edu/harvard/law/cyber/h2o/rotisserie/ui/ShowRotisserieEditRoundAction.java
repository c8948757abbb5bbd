/*
 * Prepares a round for editing. The create or edit rotisserie form is taken from the HTTP session
 * according to the round form's session type. When a roundId parameter is present, the stored
 * round from that session form replaces the submitted one. Poll choices are then padded to a
 * minimum and adjusted, and the round is exposed to the page as "roundForm".
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowRotisserieEditRoundAction extends DatabaseAction {

  public ShowRotisserieEditRoundAction() { }
  
  @Override
  public ActionForward performDatabaseAction(Connection db, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException, OrbException {
    RoundForm round = (RoundForm) actionForm;
    AuthenticationFilter.retrieveUserSession(httpServletRequest);
    String sessionType = round.getSessionType();
    RotisserieForm rotisserieForm = null;
    // Any session type other than "create" selects the edit form.
    if (sessionType.equals("create")) {
      rotisserieForm = CreateRotisserieForm.getHttpSessionInstance(httpServletRequest);
    } else {
      rotisserieForm = EditRotisserieForm.getHttpSessionInstance(httpServletRequest);
    }
    String roundId = httpServletRequest.getParameter("roundId");
    // Without a roundId parameter, the submitted form itself is shown. With one, the stored round
    // is used instead, and the submitted session type is copied onto it so that later requests
    // resolve the same session form.
    if (roundId != null) {
      round = rotisserieForm.getRoundsInfo().getRound(roundId);
      round.setSessionType(sessionType);
    }
    if (round.isUsePoll()) {
      PollForm pollForm = round.getPoll();
      // if the choices are missing or too few, construct a default list
      if (pollForm.getChoiceList() == null || pollForm.getChoiceList().size() < 2) {
        // The replacement list starts empty, and the loop fills it with exactly two blank choices.
        // The capacity of 10 is only an initial size.
        pollForm.setChoiceList(new ArrayList(10));
        for (int index = 0; index < 2; index++)
          pollForm.getChoiceList().add(new PollChoiceForm());
      }
      // "add" appends a blank choice and "remove" drops the last one while more than two remain,
      // after the two-choice minimum has been applied.
      String choiceAction = httpServletRequest.getParameter("choiceAction");
      if (choiceAction != null) {
        if (choiceAction.equals("add")) {
          pollForm.getChoiceList().add(new PollChoiceForm());
        } else if (choiceAction.equals("remove") && pollForm.getChoiceList().size() > 2) {
          pollForm.getChoiceList().remove(pollForm.getChoiceList().size()-1);
        }
      }
    }

    httpServletRequest.setAttribute("roundForm", round);
    
    return actionMapping.findForward("success");
  }

}
