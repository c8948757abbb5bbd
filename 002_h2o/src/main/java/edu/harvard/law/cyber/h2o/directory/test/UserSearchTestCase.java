package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.testdata.UserLoader;

import junit.framework.TestCase;

public class UserSearchTestCase extends TestCase
{
    private static UserLoader TEST_USER_LOADER;

    /**
     * Create the test case
     * 
     * @param testName
     *            name of the test case
     */
    public UserSearchTestCase(String testName)
    {
        super(testName);
    }

    /**
     * This only defers to TestCase.setUp. Subclasses that override it should still call super.
     */
    public void setUp() throws Exception
    {
        super.setUp();
    }

}
