/*
 * Prepares a new round form for display. It uses the request's session type to choose the create
 * or edit rotisserie form held in the HTTP session. The new round is named from that form's
 * current round count. When a poll is enabled, the round gets at least two choices and the
 * requested choice change is applied, and the round is then exposed to the page as "roundForm".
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

public class ShowRotisserieAddRoundAction extends DatabaseAction {

  public ShowRotisserieAddRoundAction() { }
  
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

    int roundCount = rotisserieForm.getRoundsInfo().getRounds().size();
    // The name is one more than the number of rounds already held; for example, three existing
    // rounds give the name "4".
    round.setName(Integer.toString(roundCount+1));

    if (round.isUsePoll()) {
      PollForm pollForm = round.getPoll();
      // if the choices are missing or too few, construct a default list
      if (pollForm.getChoiceList() == null || pollForm.getChoiceList().size() < 2) {
        // The replacement list starts empty, and the loop fills it with exactly two blank choices.
        // The capacity of 10 is only an initial size, not a limit.
        pollForm.setChoiceList(new ArrayList(10));
        for (int index = 0; index < 2; index++)
          pollForm.getChoiceList().add(new PollChoiceForm());
      }
      // The choice action is applied after the two-choice minimum: "add" appends a blank choice,
      // "remove" drops the last one, and any other value leaves the list as it is.
      String choiceAction = httpServletRequest.getParameter("choiceAction");
      if (choiceAction != null) {
        if (choiceAction.equals("add")) {
          pollForm.getChoiceList().add(new PollChoiceForm());
        } else if (choiceAction.equals("remove")) {
          pollForm.getChoiceList().remove(pollForm.getChoiceList().size()-1);
        }
      }
    }

    httpServletRequest.setAttribute("roundForm", round);
    
    return actionMapping.findForward("success");
  }

}
