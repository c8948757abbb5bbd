package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.directory.ui.CreateProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.EditProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectForm;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.struts.action.ActionMapping;

import servletunit.HttpServletRequestSimulator;
import servletunit.ServletContextSimulator;

/**
 * Superclass that sets up simulated web request logic, yet does not generate an
 * overridden DB Connection (allowing subclasses to choose to do so or not).
 */
public class ProjectFormTestCase extends TestCase {
	// Times (milliseconds)
	private static final long MINUTE = 60000;
	/**
	 * Same milliseconds scale as the subclass: one HOUR = 3,600,000 ms.
	 */
	protected static final long HOUR = 60 * MINUTE;
	protected static final long DAY = 24 * HOUR;

	protected ProjectForm projectForm;

	protected Date startDate;
	protected Date endDate;
	protected Date registrationDeadline;

	// Web code
	protected ActionMapping mapping;
	protected HttpServletRequestSimulator request;
	protected Locale locale;

	public ProjectFormTestCase(String s) {
		super(s);
	}

	/**
	 * Requires projectForm to be assigned and setUp to have filled in the three dates first.
	 */
	public void setUpProjectForm() {
		projectForm.setDescription("Test Description");
		projectForm.getEndDate().setDateValue(endDate);
		projectForm.setOwnerID(new Integer(1));
		// Uses the current time in milliseconds as the name, so separate runs get different names.
		projectForm.setProjectName(Long.toString(System.currentTimeMillis()));
		projectForm.setProjectRegistration(Project.PROJECT_REGISTRATION_OPEN);
		projectForm.getRegistrationDeadline().setDateValue(registrationDeadline);
		projectForm.getStartDate().setDateValue(startDate);
	}

	public void setUpCreateForm() {
		projectForm = new CreateProjectForm();
		setUpProjectForm();
	}

	public void setUpEditForm() throws Exception {
		projectForm = new EditProjectForm();
		setUpProjectForm();
	}

	public void setUp() throws Exception {
		// Call before testing code
		super.setUp();

		// Must run before any form or editor is used.
		H2O.init();

		locale = java.util.Locale.getDefault();
		mapping = new ActionMapping();
		HttpServletRequestSimulator sim = new HttpServletRequestSimulator(new ServletContextSimulator());
		// Use post in normal cases...
		sim.setMethod(1);

		request = sim;

		// Prepare dates for testing. Generally, start date is a day from now,
		// end date is three days from now, and registration deadline is two days
		// from now, and these dates can expand or shrink as needed
		// to fill in the appropriate gaps
		Date startDate = new Date(System.currentTimeMillis() + DAY);
		// Set second and millisecond to 0
		Calendar cal = Calendar.getInstance(this.locale);
		cal.setTime(startDate);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		this.startDate = cal.getTime();

		// The clock is read again here, so the gaps between the dates are about one day rather
		// than exactly one day.
		Date endDate = new Date(System.currentTimeMillis() + 3 * DAY);
		Calendar cal2 = Calendar.getInstance(this.locale);
		cal2.setTime(endDate);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		this.endDate = cal2.getTime();

		Date registrationDeadline = new Date(System.currentTimeMillis() + 2 * DAY);
		Calendar cal3 = Calendar.getInstance(this.locale);
		cal3.setTime(registrationDeadline);
		cal3.set(Calendar.SECOND, 0);
		cal3.set(Calendar.MILLISECOND, 0);
		this.registrationDeadline = cal3.getTime();
	}
}
