package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieEditor;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action implements the process of "cranking" the
 * rotisserie.  Admins can "mannually" crank the rotisserie if they wish.
 * The submitted current round id must match the rotisserie's current
 * round, to prevent inadvertent cranking.
 *
 */
public class CrankRotisserieAction extends DatabaseAction {
  public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException, OrbException {

    UserSession session = AuthenticationFilter.retrieveUserSession(req); 
    // Login is required before any parameter is read.
    session.requireLogin();
    
    String rotisserieId = req.getParameter("rotisserieId");
    String currentRoundId = req.getParameter("currentRoundId");
    req.getParameter("formAction");

    Integer rotId = null;
    Integer roundId = null;
    
    // Both parameters must parse as integers; a missing (null) or non-numeric value throws
    // NumberFormatException, which becomes an H2OError.
    try {
      rotId = new Integer(rotisserieId);
      roundId = new Integer(currentRoundId);
    } catch (NumberFormatException ex) {
      throw new H2OError("bogus rotisserie id or current round id value", ex);
    }

    // the user must be allowed to update the rotisserie
    if (!session.canUpdateRotisserie(RotisserieQuery.get(rotId, db), db)) {
      throw new PermissionDeniedException(session.getUsername(), "User man not crank rotisserie");
    }

    Rotisserie rotisserie = RotisserieQuery.get(rotId, db);

    // do a fast stale check on the current round id. This eliminates 
    // most accidents.
    Integer dbRoundId = new Integer(-1); // no current round
    if (rotisserie.getCurrentRoundId() != null) {
       dbRoundId = rotisserie.getCurrentRoundId();
    }
    // If the submitted round is no longer current, the page was stale; redirect to the error page
    // rather than crank again.
    if (!roundId.equals(dbRoundId)) {
      return new ActionForward(
         "/errors/CrankInvalid.jsp?rotisserieId="+rotisserieId,
         true);
    }
        
    RotisserieEditor.forceCrankRound(rotId, db);

    return new ActionForward(
      "/editRotisserie.do?notice=notice.rotisserieCranked&rotisserieId="+rotisserieId, 
      true);      
  }  
}
