package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Show the edit rotisserie form */
public class ShowEditRotisserieFormAction extends ShowRotisserieFormAction {

   /**
    * Get the list of IDs for projects that this user has confirmed as being
    * able to receive the current rotisserie, or an empty list if the user
    * has not made a decision (these are quasi-confirmations since a select
    * list checkbox was initially checked).
    */
   public ArrayList getAcceptedRecipientProjectIds(RotisserieForm form, Integer userID, Connection db) throws OrbException {

      // The cast requires the edit action to be mapped to an EditRotisserieForm.
      EditRotisserieForm erform = (EditRotisserieForm)form;
      return InvitationProcessor.getConfirmedRecipientProjects(erform.getRotisserieId(), userID, form.getInvitationsForm().getRecipientProjects(), db);

   }

   /**
    * The same as the parent except that it also retrieves summary statistics about the rotisserie, and accomodates the request's forward parameter.
    */
   public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
           throws IOException, ServletException, OrbException {

      // The parent runs first. Its forward is kept as the result when no "forward" parameter is
      // given.
      ActionForward fwd = super.performDatabaseAction(db, mapping, form, req, resp);

      Integer rId = ((EditRotisserieForm)form).getRotisserieId();

      // The summary is loaded even when a "forward" parameter replaces the parent's forward.
      ViewRotisserieSummary summary = ViewRotisserieSummaryQuery.getSummary(db, rId);
      req.setAttribute("viewRotisserieSummary", summary);

      // If the caller provides a forward attribute, use that instead.

      if (req.getParameter("forward") != null)
         return mapping.findForward(req.getParameter("forward"));
      else
         return fwd;
   }

}
