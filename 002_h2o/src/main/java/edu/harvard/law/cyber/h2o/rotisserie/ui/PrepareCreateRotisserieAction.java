/*
 * Builds a fresh CreateRotisserieForm for a topic and keeps it in the HTTP session. Any form
 * already stored under the form's session key is removed first. The user must be logged in and
 * allowed to create rotisseries in the topic. The form is then filled with the topic's project,
 * the topic options and default settings, saved back under that same key, and forwarded to
 * success.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.ui.TopicOption;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareCreateRotisserieAction extends DatabaseAction
{
    
	public PrepareCreateRotisserieAction()
	{	
	}
	
    public ActionForward performDatabaseAction(Connection db,
            ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws IOException,
            ServletException, OrbException
    {
        CreateRotisserieForm form = (CreateRotisserieForm) actionForm;
        String sessionFormKey = form.getHttpSessionKey();
        // Dropping an earlier stored form means a new create always starts from these defaults,
        // not from a half-finished one.
        if (AuthenticationFilter.retrieveHttpSessionObject(httpServletRequest, sessionFormKey) != null)
            httpServletRequest.getSession().removeAttribute(sessionFormKey);
        
        UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
        userSession.requireLogin();
        
        Topic topic = TopicQuery.get(form.getTopicId(), db);
        
        // If the user may not create rotisseries in this topic, PermissionDeniedException stops
        // the request before the project is loaded or the form is filled.
        if (!userSession.canCreateRotisserie(topic, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                    "User may not create rotisseries in topic");
        }
        
        // User is allowed to create rotisserie
        Project project = ProjectQuery.get(topic.getProjectId(), db);

        form.setup(userSession);
        form.setTopicOptions(TopicOption.getOptions(topic.getProjectId(), db));
        form.setProjectId(topic.getProjectId());
        form.setProjectName(project.getName().toString());
        
        // Set default start to tomorrow (one day in milliseconds)
        Date beginDate = DateUtil.roundDateCeil(userSession.getTimeZone(), userSession.getLocale(),
                new Date(System.currentTimeMillis() + 86400000L),
                form.getDisplayTimeInterval());
        // The begin date is now plus 86400000 ms (24 × 60 × 60 × 1000, one day), rounded up by
        // DateUtil to the form's display time interval in the user's time zone and locale.
        form.getBeginDate().setDateValue(beginDate);
        form.setRotisserieName("");
        form.setUseRatings(true);
        form.setUseComments(true);
        form.setExpelOnSkip(false);

        // Two rounds of one day each
        form.getRoundsInfo().initializeRounds(form, 
                                 2,
                                 86400000L,
                                 userSession);
        // The invitations form starts with an empty recipient array, so no project is preselected.
        form.setInvitationsForm(new InvitationsForm());
        form.getInvitationsForm().setRecipientProjects(new Integer[0]);
        
        // Marking the form initialized and storing it under the key cleared above makes this
        // object the session copy of the form.
        form.setHttpSessionInitialized(true);
        httpServletRequest.getSession().setAttribute(sessionFormKey, form);
        
        return actionMapping.findForward("success");
    }

}
