package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.testdata.ProjectCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.ProjectCases;
import edu.harvard.law.cyber.h2o.directory.app.ProjectEditor;
import edu.harvard.law.cyber.h2o.directory.ui.EditProjectForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Assert;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/*
 * Test ProjectEditor.
 * Re-uses superclass setup that instantiates the web logic.
 */
public class ProjectEditorTest extends ProjectFormTestCase {

	// Times (milliseconds)
	private static final long MINUTE = 60000;
	/**
	 * Same values as the superclass constants, which these hide; DAY = 24 * 60 * 60000 =
	 * 86,400,000 ms.
	 */
	protected static final long HOUR = 60 * MINUTE;
	protected static final long DAY = 24 * HOUR;

	// Initialize a projectcases instance
	public static ProjectCaseLoader projectCases;

	// Locale
	public static Locale locale;

	// Timezone
	public static TimeZone tz;

	public ProjectEditorTest(String s) {
		super(s);
	}

	public void setUp() throws Exception {
		super.setUp();
		// These are static but reassigned before every test, so each test starts from the current
		// project cases, default locale and default time zone.
		projectCases = ProjectCases.getProjectCases();
		locale = Locale.getDefault();
		tz = TimeZone.getDefault();
	}

	public void testFutureProject() throws Throwable {
		// The string matches the name of the overload taking a Connection below; keep the two in
		// step when renaming either.
		new DBTestAdapter(this, "testFutureProject").runTest();
	}

	public void testFutureProject(Connection db) throws OrbException, SQLException, IOException {
		ProjectCaseLoader.ProjectCase projectCase = projectCases.getFuture();

		// Every verify step restores the original dates before returning, so each one starts from
		// the stored project rather than from an earlier step's edits.
		verifyFullDates(projectCase, db);
		verifyNullDates(projectCase, db);
		verifyPastDates(projectCase, db);
		verifyInvalidDates(projectCase, db);
	}

	public void testFutureProjectNoEndDate() throws Throwable {
		new DBTestAdapter(this, "testFutureProjectNoEndDate").runTest();
	}

	public void testFutureProjectNoEndDate(Connection db) throws OrbException, SQLException, IOException {
		ProjectCaseLoader.ProjectCase projectCase = projectCases.getFutureNoEnd();

		verifyFullDates(projectCase, db);
		verifyNullDates(projectCase, db);
		verifyPastDates(projectCase, db);
		verifyInvalidDates(projectCase, db);
	}

	public void testPresentProject() throws Throwable {
		new DBTestAdapter(this, "testPresentProject").runTest();
	}

	public void testPresentProject(Connection db) throws OrbException, SQLException, IOException {

		ProjectCaseLoader.ProjectCase projectCase = projectCases.getPresent();

		verifyFullDates(projectCase, db);
		verifyNullDates(projectCase, db);
		verifyPastDates(projectCase, db);
		verifyInvalidDates(projectCase, db);
	}

	public void testPresentProjectNoEndDate() throws Throwable {
		new DBTestAdapter(this, "testPresentProjectNoEndDate").runTest();
	}

	public void testPresentProjectNoEndDate(Connection db) throws OrbException, SQLException, IOException {
		ProjectCaseLoader.ProjectCase projectCase = projectCases.getPresentNoEnd();

		verifyFullDates(projectCase, db);
		verifyNullDates(projectCase, db);
		verifyPastDates(projectCase, db);
		verifyInvalidDates(projectCase, db);
	}

	/**
	 * Verify all dates can be legally set, i.e. that they are in the future.
	 */
	private void verifyFullDates(ProjectCaseLoader.ProjectCase projectCase, Connection db) throws SQLException,
			OrbException, IOException {
		ActionErrors errors = new ActionErrors();

		EditProjectForm editForm = new EditProjectForm();
		editForm.setProjectID(projectCase.getId());

		Project project = ProjectEditor.load(editForm, db);
		// Store original dates
		Date now = new Date(System.currentTimeMillis());
		Date originalStartDate = project.getStartDate();
		Date originalEndDate = project.getEndDate();
		Date originalRegistrationDeadline = project.getRegistrationDeadline();

		// This is a second clock reading, so it can trail now by a few milliseconds.
		long nowTime = System.currentTimeMillis();
		long startTime = project.getStartDate().getTime();
		long endTime;
		// Without a stored end date, an end is invented five days (5 * 1440 minutes = 432,000,000
		// ms) past the start if the project has not begun, otherwise five days past now.
		if (project.getEndDate() != null)
			endTime = project.getEndDate().getTime();
		else if (now.before(project.getStartDate()))
			endTime = startTime + MINUTE * 60 * 24 * 5;
		else
			endTime = nowTime + MINUTE * 60 * 24 * 5;

		Date startDateValid, endDateValid, registrationDeadlineValid;
		if (now.before(project.getStartDate())) {
			// The midpoint between now and the original start stays in the future. For example,
			// with the start two days away the new start is one day away.
			startDateValid = new Date((startTime - nowTime) / 2 + nowTime);
			endDateValid = new Date(endTime + DAY);
			// The deadline is placed at the old end and the new end one day later, so the deadline
			// never falls after the end.
			registrationDeadlineValid = new Date(endTime);
		} else if (project.getEndDate() != null && now.after(project.getEndDate())) {
			// The project has already ended, so the stored dates are the only values offered as
			// valid.
			startDateValid = originalStartDate;
			endDateValid = originalEndDate;
			registrationDeadlineValid = originalRegistrationDeadline;
		} else {
			// The project has started, so its start is kept as is and only the end and deadline
			// move forward.
			startDateValid = originalStartDate;
			endDateValid = new Date(endTime + DAY);
			registrationDeadlineValid = new Date(endTime);
		}

		// Verify start date can be set to valid value
		validateValidStartDate(db, errors, startDateValid, editForm);

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify end date can be set to valid value
		validateValidEndDate(db, errors, endDateValid, editForm);

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify registration deadline can be set to valid value
		validateValidRegistrationDeadline(db, errors, registrationDeadlineValid, editForm);

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
	}

	/**
	 * Verify that start, end, and registration deadline cannot be set before
	 * one another.
	 */
	private void verifyInvalidDates(ProjectCaseLoader.ProjectCase projectCase, Connection db) throws SQLException,
			OrbException, IOException {
		ActionErrors errors = new ActionErrors();

		EditProjectForm editForm = new EditProjectForm();
		editForm.setProjectID(projectCase.getId());

		Project project = ProjectEditor.load(editForm, db);
		// Store original dates
		Date originalStartDate = project.getStartDate();
		Date originalEndDate = project.getEndDate();
		Date originalRegistrationDeadline = project.getRegistrationDeadline();

		// Verify end date can't be set before start date
		if (project.getEndDate() != null) {
			// Form validation only checks the fields themselves and must pass here. The ordering
			// error is expected to come from save, which adds it to the same errors object.
			editForm.getStartDate().setDateValue(new Date(project.getEndDate().getTime() + 2 * DAY));
			errors = editForm.validate(mapping, request);
			Assert.assertEquals(errors.size(), 0);

			ProjectEditor.save(editForm, locale, tz, errors, db);
			db.commit();
			// Moving the start past the end is reported under the end-date key, not a start-date
			// key.
			assertContains(errors, "endDate.project.beforeStart");

			// Restore original dates
			resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
		}

		// Verify start date can't be set after end date
		editForm.getEndDate().setDateValue(new Date(project.getStartDate().getTime() - 2 * DAY));
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		assertContains(errors, "endDate.project.beforeStart");

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify registration deadline can't be set after end date
		if (project.getRegistrationDeadline() != null) {
			// The end is moved two days before the deadline, and the deadline-after-end key is
			// expected.
			editForm.getEndDate().setDateValue(new Date(project.getRegistrationDeadline().getTime() - 2 * DAY));
			errors = editForm.validate(mapping, request);
			Assert.assertEquals(errors.size(), 0);

			ProjectEditor.save(editForm, locale, tz, errors, db);
			db.commit();
			assertContains(errors, "registrationDeadline.project.afterEnd");

			// Restore original dates
			resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
		}

		// Verify registration deadline can't be set after end date
		if (project.getEndDate() != null) {
			// This runs only when an end date exists, since otherwise there is nothing for the
			// deadline to exceed.
			editForm.getRegistrationDeadline().setDateValue(new Date(project.getEndDate().getTime() + 2 * DAY));
			errors = editForm.validate(mapping, request);
			Assert.assertEquals(errors.size(), 0);

			ProjectEditor.save(editForm, locale, tz, errors, db);
			db.commit();
			assertContains(errors, "registrationDeadline.project.afterEnd");

			// Restore original dates
			resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
		}
	}

	private void verifyPastDates(ProjectCaseLoader.ProjectCase projectCase, Connection db) throws SQLException,
			OrbException, IOException {
		ActionErrors errors = new ActionErrors();

		EditProjectForm editForm = new EditProjectForm();
		editForm.setProjectID(projectCase.getId());

		Project project = ProjectEditor.load(editForm, db);
		// Store original dates
		Date originalStartDate = project.getStartDate();
		Date originalEndDate = project.getEndDate();
		Date originalRegistrationDeadline = project.getRegistrationDeadline();

		// Verify start date can't be set to the past
		long now = System.currentTimeMillis();
		// One day before the clock reading is in the past for all four project cases, whatever
		// their own dates.
		editForm.getStartDate().setDateValue(new Date(now - DAY));
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		assertContains(errors, "startDate.project.inThePast");

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify end date can't be set to the past
		editForm.getEndDate().setDateValue(new Date(now - DAY));
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		assertContains(errors, "endDate.project.inThePast");

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify registration deadline can't be set to the past
		editForm.getRegistrationDeadline().setDateValue(new Date(now - DAY));
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		assertContains(errors, "registrationDeadline.project.inThePast");

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
	}

	/**
	 * Verify null dates don't cause validation or operational error.
	 */
	private void verifyNullDates(ProjectCaseLoader.ProjectCase projectCase, Connection db) throws SQLException,
			OrbException, IOException {
		ActionErrors errors = new ActionErrors();

		EditProjectForm editForm = new EditProjectForm();
		editForm.setProjectID(projectCase.getId());

		Project project = ProjectEditor.load(editForm, db);
		// Store original dates
		Date originalStartDate = project.getStartDate();
		Date originalEndDate = project.getEndDate();
		Date originalRegistrationDeadline = project.getRegistrationDeadline();

		// Verify end date can be set to null
		validateValidEndDate(db, errors, null, editForm);
		// Restore original end date
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify registration deadline can be set to null
		validateValidRegistrationDeadline(db, errors, null, editForm);
		// Restore original deadline
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);

		// Verify end date and registration deadline together can be set to null
		editForm.getEndDate().setDateValue(null);
		editForm.getRegistrationDeadline().setDateValue(null);
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		Assert.assertEquals(errors.size(), 0);

		// Restore original dates
		resetDates(project, editForm, originalStartDate, originalEndDate, originalRegistrationDeadline, db);
	}

	/**
	 * Set Start Date to a valid value; verify that validation and saving
	 * produce no errors.
	 */
	private void validateValidStartDate(Connection db, ActionErrors errors, Date startDateValid, EditProjectForm editForm)
			throws OrbException, SQLException, IOException {
		editForm.getStartDate().setDateValue(startDateValid);
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		Assert.assertEquals(errors.size(), 0);
	}

	/**
	 * Set End Date to a valid value; verify that validation and saving
	 * produce no errors.
	 */
	private void validateValidEndDate(Connection db, ActionErrors errors, Date endDateValid, EditProjectForm editForm)
			throws OrbException, SQLException, IOException {
		editForm.getEndDate().setDateValue(endDateValid);
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		Assert.assertEquals(errors.size(), 0);
	}

	/**
	 * Set Registration Deadline to a valid value; verify that validation and
	 * saving produce no errors.
	 */
	private void validateValidRegistrationDeadline(Connection db, ActionErrors errors,
			Date registrationDeadlineValid, EditProjectForm editForm) throws OrbException, SQLException, IOException {
		editForm.getRegistrationDeadline().setDateValue(registrationDeadlineValid);
		errors = editForm.validate(mapping, request);
		Assert.assertEquals(errors.size(), 0);

		ProjectEditor.save(editForm, locale, tz, errors, db);
		db.commit();
		Assert.assertEquals(errors.size(), 0);
	}

	/**
	 * The originals are written straight through ProjectQuery, bypassing the editor's checks, so
	 * dates that now lie in the past can still be restored.
	 */
	private void resetDates(Project project, EditProjectForm form, Date originalStart, Date originalEnd,
			Date originalRegistrationDeadline, Connection db) throws OrbException, SQLException {
		project.setStartDate(originalStart);
		project.setEndDate(originalEnd);
		project.setRegistrationDeadline(originalRegistrationDeadline);
		ProjectQuery.update(project, db);

		// The form is reloaded after the update so that its fields hold the restored values; the
		// next step changes only one field and relies on the rest matching the stored project.
		ProjectEditor.load(form, db);
		db.commit();
	}

	/**
	 * Fails unless at least one error has exactly this key; an empty ActionErrors always fails.
	 */
	public void assertContains(ActionErrors errors, String key) {
		Iterator it = errors.get();
		while (it.hasNext()) {
			ActionError error = (ActionError) it.next();
			if (key.equals(error.getKey())) {
				return;
			}
		}
		Assert.fail("ActionErrors did not contain " + key);
	}
}
