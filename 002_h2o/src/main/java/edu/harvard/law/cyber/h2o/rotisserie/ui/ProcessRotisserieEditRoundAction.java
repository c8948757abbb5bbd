/*
 * Handles the submit of a single-round edit page in the rotisserie create or edit flow. It picks
 * the rotisserie form held in the HTTP session according to the submitted session type. On an
 * update it copies the submitted round onto the stored round of the same name, keeping the stored
 * due date and, for round "1", the stored question. Any other form action goes straight to the
 * cancel forward.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessRotisserieEditRoundAction extends DatabaseAction
{
  public ActionForward performDatabaseAction(
    Connection db,
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res)
    throws IOException, ServletException, OrbException
  {
    RoundForm roundForm = (RoundForm) form;
    RotisserieForm rotisserieForm = null;
    AuthenticationFilter.retrieveUserSession(req);

    // "create" selects the creation-flow session form and any other value selects the edit-flow
    // one, so both flows share this action.
    if (roundForm.getSessionType().equals("create"))
    {
      rotisserieForm = CreateRotisserieForm.getHttpSessionInstance(req);
    }
    else
    {
      rotisserieForm = EditRotisserieForm.getHttpSessionInstance(req);
    }

    if ("Update Round".equals(roundForm.getFormAction()))
    {
      RoundForm websiteRoundForm = null;
      // The submitted round's name is the key into the stored rounds.
      websiteRoundForm = rotisserieForm.getRoundsInfo().getRound(roundForm.getName());

      //  Keep the stored question (first round only) and due date, which the copy would overwrite.
      String question = null;
      // Only round "1" keeps its stored question; for any other round the question copied from the
      // submission stands.
      if (roundForm.getName().equals("1"))
      {
        question = websiteRoundForm.getQuestion();
      }
      MonthDayTimeField dueDate = websiteRoundForm.getDueDate();

      RoundForm.copy(roundForm, websiteRoundForm);

      websiteRoundForm.setDueDate(dueDate);

      if (roundForm.getName().equals("1"))
      {
        websiteRoundForm.setQuestion(question);
      }

      // Forward names come from the session rotisserie form, so this action returns to whichever
      // create or edit page it came from.
      return mapping.findForward(rotisserieForm.getSuccessActionName());
    }
    else return mapping.findForward(rotisserieForm.getCancelActionName());
  }
}
