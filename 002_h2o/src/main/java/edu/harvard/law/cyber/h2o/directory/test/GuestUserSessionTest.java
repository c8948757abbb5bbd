/*
 * Checks what the guest session may see. Rotisseries from the hidden and content-hidden fixtures
 * must be invisible and the visible one must be visible. Full user info must be shown for the
 * public user but not for a member or a leader of a visible project. Each check has a no-argument
 * JUnit entry that passes this test and its method name to DBTestAdapter, plus a same-named
 * overload taking a Connection that holds the assertions. Fixture ids come from
 * UserSessionTestCase helpers.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;

import junit.framework.Assert;

public class GuestUserSessionTest extends UserSessionTestCase {
	
	/**
	 * A field initializer, so it is fetched for each test object JUnit creates, and every check in
	 * that object goes through it.
	 */
	UserSession userSession = GuestUserSession.getInstance();

	public GuestUserSessionTest(String name) {
		super(name);
	}

	public void testHiddenVisibility() throws Throwable {
        // The string equals this method's name and the Connection overload's name, so keep them in
        // step when renaming.
        new DBTestAdapter(this, "testHiddenVisibility").runTest();
    }
	
	public void testHiddenVisibility(Connection con) throws Exception {
        ProjectQuery.get(UserSessionTestCase.getHiddenProjectId(con), con);
        Rotisserie rotis = RotisserieQuery.get(getHiddenRotisserieId(con), con);
        
        boolean visible = userSession.canViewRotisserie(rotis, con);

        Assert.assertEquals(false, visible);
    }
	
	public void testContentHiddenVisibility() throws Throwable {
        new DBTestAdapter(this, "testContentHiddenVisibility").runTest();
    }
	
	public void testContentHiddenVisibility(Connection con) throws Exception {
        ProjectQuery.get(getContentHiddenProjectId(con), con);
        Rotisserie rotis = RotisserieQuery.get(getContentHiddenRotisserieId(con), con);
        
        boolean visible = userSession.canViewRotisserie(rotis, con);

        Assert.assertEquals(false, visible);
    }
	
	public void testVisibleVisibility() throws Throwable {
        new DBTestAdapter(this, "testVisibleVisibility").runTest();
    }
	
	public void testVisibleVisibility(Connection con) throws Exception {
        ProjectQuery.get(getVisibleProjectId(con), con);
        Rotisserie rotis = RotisserieQuery.get(getVisibleRotisserieId(con), con);
        
        boolean visible = userSession.canViewRotisserie(rotis, con);

        Assert.assertEquals(true, visible);
    }
	
	public void testUserVisibility() throws Throwable {
        new DBTestAdapter(this, "testUserVisibility").runTest();
    }
	
	public void testUserVisibility(Connection con) throws Exception {
        
        //This should be  visible (public)
		User publicUser = UserQuery.get(getPublicUserId(con), con);
        boolean publicUserVisible = userSession.canViewAllUserInfo(publicUser, db);
        Assert.assertEquals(true, publicUserVisible);
        
        //This user is part of a visible project (no full info)
        User projectViewableUser = UserQuery.get(getProjectVisibleUserId(con), con);
        // Membership in a visible project is not enough for a guest to see full user info, and the
        // same holds for the leader below.
        boolean projectUserVisible = userSession.canViewAllUserInfo(projectViewableUser, db);
        Assert.assertEquals(false, projectUserVisible);
        
        //This user is a leader of a visible project (no full info)
        User leaderViewableUser = UserQuery.get(getLeaderVisibleUserId(con), con);
        boolean leaderUserVisible = userSession.canViewAllUserInfo(leaderViewableUser, db);
        Assert.assertEquals(false, leaderUserVisible);
    }


}
