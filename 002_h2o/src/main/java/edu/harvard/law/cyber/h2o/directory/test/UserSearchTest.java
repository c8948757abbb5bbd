/*
 * Checks that a user name search returns the expected users. testSearch() hands its work to
 * DBTestAdapter, naming the overload that takes a Connection; that overload fills a FindUserForm,
 * runs UserFinder.findByName, and checks each result id against ids from the user test cases.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.testdata.UserCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.UserCases;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserFinder;
import edu.harvard.law.cyber.h2o.directory.ui.FindUserForm;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.Assert;
import junit.framework.TestCase;

public class UserSearchTest extends TestCase
{

	private UserCaseLoader userCases;

    /**
    * Create the test case
    *
    * @param testName
    *        name of the test case
    */
    public UserSearchTest(String testName)
    {
        super(testName);
    }

    public void setUp() throws Exception
    {
        super.setUp();
		userCases = UserCases.getUserCases();
    }

	public void testSearch() throws Throwable
	{
		(new DBTestAdapter(this,"testSearch")).runTest();
	}

	public void testSearch(Connection db) throws Throwable
	{
		FindUserForm form = new FindUserForm();
		// The expected ids below include the Upper variants, so this lowercase term must match
		// names regardless of case.
		form.setName(userCases.getCommonLower());

		UserFinder.findByName(form,GuestUserSession.getInstance(),db);
		ArrayList results = form.getResults();

		ArrayList ids = new ArrayList();

		ids.add(userCases.getFirstNameCommonLower().getId());
		ids.add(userCases.getFirstNameCommonUpper().getId());
		ids.add(userCases.getLastNameCommonLower().getId());
		ids.add(userCases.getLastNameCommonUpper().getId());

		ids.add(userCases.getUserNameCommonLower().getId());
		
		// The count check rejects extra matches, and the loop rejects any user outside the
		// expected ids.
		Assert.assertEquals(5, results.size());
		for( int i = 0; i < results.size(); i++ )
		{
			assertContains(ids,((User) results.get( i )).getId());
		}
	}

    public void assertContains(ArrayList fullList,Integer id)
    {
        // contains compares with equals, so Integer ids match by value, not by identity.
        if( !fullList.contains(id) )
		{
		    Assert.fail("Search Results did not contain user: " + Integer.toString( id.intValue()));
		}
    }

}
