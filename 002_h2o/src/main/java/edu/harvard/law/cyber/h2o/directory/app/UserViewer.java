package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummary;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.ViewUserForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostViewLoader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Loads a user's profile page: the user's fields, their projects and pending applications, and
 * the posts the viewer may see.
 */
public class UserViewer
{
    /**
     * Fills the form for the user named by its userID. The project lists hold ProjectSummary
     * objects; participating projects are split by their dates into past, current and future.
     */
    public static void load(ViewUserForm form, UserSession userSession, Connection db)
        throws OrbException, AuthenticationRequiredException
    {
        User user = UserEditor.load(form, db);
        // The profile page never needs the password hash
        form.setNewPassword("");
        form.setVerifyNewPassword("");
        form.setPrivacyInfoVisibleToViewer(userSession.canViewAllUserInfo(user, db));

        form.setLeadingProjectSummaries(ProjectSummaryQuery.getLeaderProjectSummaries(user, db));

        ArrayList past = new ArrayList();
        ArrayList current = new ArrayList();
        ArrayList future = new ArrayList();
        Date now = new Date();
        ArrayList participating = ProjectSummaryQuery.getParticipantProjectSummaries(user, db);
        for (Iterator iter = participating.iterator(); iter.hasNext(); ) {
            ProjectSummary summary = (ProjectSummary) iter.next();
            if (summary.getStartDate() != null && summary.getStartDate().after(now)) {
                future.add(summary);
            } else if (summary.getEndDate() != null && summary.getEndDate().before(now)) {
                past.add(summary);
            } else {
                current.add(summary);
            }
        }
        form.setPastParticipatingProjectSummaries(past);
        form.setCurrentParticipatingProjectSummaries(current);
        form.setFutureParticipatingProjectSummaries(future);

        // Projects the user has applied to and not yet been accepted into or rejected from
        UserRequestsSummaryQueryBuilder rqb = new UserRequestsSummaryQueryBuilder();
        rqb.restrictJoinerUserId(user.getId());
        rqb.restrictType(Request.TYPE_APPLICATION);
        rqb.restrictStatus(Request.STATUS_PENDING);
        ArrayList projectIds = new ArrayList();
        for (Iterator iter = UserRequestsSummaryQuery.getList(rqb, db).iterator(); iter.hasNext(); ) {
            projectIds.add(((UserRequestsSummary) iter.next()).getActivityProjectId());
        }
        ProjectSummaryQueryBuilder pqb = new ProjectSummaryQueryBuilder();
        pqb.restrictProjectId(projectIds);
        form.setPendingApplicationSummaries(ProjectSummaryQuery.getList(pqb, db));

        form.setUserPosts(PostViewLoader.loadUserPosts(userSession, user.getId(), db));
    }
}
