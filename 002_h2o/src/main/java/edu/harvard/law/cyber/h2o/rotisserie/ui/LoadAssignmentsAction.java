/*
 * Fills in the rotisserie and round ids on an AssignmentsForm for a logged-in user, working out
 * whichever id is missing from the other with a database lookup. A missing rotisserie id is read
 * from the round's record, and a missing round id becomes the rotisserie's current round. If
 * either lookup finds no record, the request goes to the rotisserie-not-found page. Otherwise the
 * ids are written back onto the form and no forward is chosen.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadAssignmentsAction extends DatabaseAction
{

    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward performDatabaseAction(Connection db,
            ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws IOException,
            ServletException, OrbException
    {
        UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        userSession.requireLogin();

        
        AssignmentsForm form = (AssignmentsForm) actionForm;
        
        // Both ids come from the form bound to the request, and either one may be null.
        Integer rotisserieId = form.getRotisserieId();
        Integer roundId = form.getRoundId();
        
        // Get rotisserie or round, as necessary
        if (rotisserieId == null) {
            // The round is looked up first so that a rotisserie id filled in here is available to
            // the current-round lookup below. For example, roundId 7 with no rotisserieId sets
            // rotisserieId from round 7's record, and roundId stays 7.
            try {
                Round round = RoundQuery.get(roundId, db);
                rotisserieId = round.getRotisserieId();
                form.setRotisserieId(rotisserieId);
            } catch (RoundNotFoundException e) {
                // This is a plain forward, not a redirect; a missing round is reported with the
                // same page as a missing rotisserie.
                return new ActionForward("/errors/RotisserieNotFound.jsp");
            }
        }
        
        if (roundId == null) {
            try {
                Rotisserie r = RotisserieQuery.get(rotisserieId, db);
                roundId = r.getCurrentRoundId();
                form.setRoundId(roundId);
            } catch (RotisserieNotFoundException e) {
                return new ActionForward("/errors/RotisserieNotFound.jsp");
            }
        }
        
        // Reached after any missing id has been copied onto the form; returning null chooses no
        // forward.
        return null;
        
    }

}
