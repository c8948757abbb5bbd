package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.directory.ui.TopicForm;

import java.util.Locale;

import junit.framework.TestCase;

import org.apache.struts.action.ActionMapping;

import servletunit.HttpServletRequestSimulator;
import servletunit.ServletContextSimulator;

/**
 * This base class gives each test a Struts mapping, a POST request and the default locale.
 */
public class TopicFormTestCase extends TestCase
{
    private static final long MINUTE = 60 * 1000;
    protected static final long HOUR = 60 * MINUTE;
    protected static final long DAY = 24 * HOUR;

    protected TopicForm form;

    protected ActionMapping mapping;

    protected HttpServletRequestSimulator request;

    protected Locale locale;

    // ----------------------------------------------------------- Constructors

    /**
     * Create the test case
     *
     * @param testName
     *        name of the test case
     */
    public TopicFormTestCase(String testName)
    {
        super(testName);
    }

    // ------------------------------------------------- TestCase Methods

    /*
     * (non-Javadoc)
     *
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception
    {
        super.setUp();
        // H2O.init runs for every test, before the mapping and request are built.
        H2O.init();

        // Set up a default Locale.
        locale = Locale.getDefault();

        // Set up other needed objects.
        mapping = new ActionMapping();

        // Set up a default POST request.
        HttpServletRequestSimulator request = new HttpServletRequestSimulator(new ServletContextSimulator());
        // A fresh POST request is built per test, so no request state carries over between tests.
        request.setMethod(HttpServletRequestSimulator.POST);
        this.request = request;
    }
}
