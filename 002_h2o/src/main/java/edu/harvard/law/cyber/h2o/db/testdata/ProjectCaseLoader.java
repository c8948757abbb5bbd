/*
 * Creates six test projects owned by one user, each with start, registration deadline and end
 * dates placed relative to the current time. This lets tests cover future, past and present
 * projects, with and without the optional dates. generate computes the day offsets and calls
 * generateProjectCase for each project. generateProjectCase moves each date to a day boundary,
 * fills a CreateProjectForm and passes it to ProjectCreator.create. The ProjectCase it returns
 * records the dates actually submitted and the new project id, which tests read through the
 * getters.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.directory.app.ProjectCreator;
import edu.harvard.law.cyber.h2o.directory.ui.CreateProjectForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.Gibberish;

import java.io.IOException;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProjectCaseLoader extends AbstractTestDataLoader {

    /**
     * Milliseconds in an hour and a day, used for the day offsets in generate.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY = HOUR * 24;

    private Integer ownerUserId;
    private ProjectCase future;
    private ProjectCase past;
    private ProjectCase present;
    private ProjectCase futureNoEnd;
    private ProjectCase presentNoEnd;
    private ProjectCase presentNoRegistrationDeadline;

    public static class ProjectCase {
        private String name;
        private Integer id;
        private Integer projectRegistration;
        private Date startDate;
        private Date endDate;
        private Date registrationDeadline;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }

        public Date getRegistrationDeadline() {
            return registrationDeadline;
        }

        public void setRegistrationDeadline(Date registrationDeadline) {
            this.registrationDeadline = registrationDeadline;
        }

        public Integer getProjectRegistration() {
            return projectRegistration;
        }

        public void setProjectRegistration(Integer projectRegistration) {
            this.projectRegistration = projectRegistration;
        }
    }

    public ProjectCaseLoader(Integer ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    /**
     * Passing -1 for registrationDeadline or endDate leaves that date off both the form and the
     * case, so it stays null in ProjectCase. On IOException the message is printed and a case is
     * still returned, with its id, name and registration unset.
     */
    private ProjectCase generateProjectCase(String title, Connection db,
            Integer ownerId, long startDate, long registrationDeadline,
            long endDate, Integer registrationPreference) throws OrbException {

        ProjectCase cse = new ProjectCase();

        try {

            CreateProjectForm createForm = new CreateProjectForm();

            /*
             * Set the start date time to midnight (12:00 AM) of that day
             */
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(new Date(startDate));
            // Calendar.HOUR is the 12-hour field, so HOUR 0 with AM_PM 0 gives midnight at the
            // start of the given day in the default time zone.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.AM_PM, 0);
            Date start = cal.getTime();
            cse.setStartDate(start);
            createForm.getStartDate().setDateValue(start);

            /*
             * Set the registration date time to 11:59 PM of that day
             */

            if (registrationDeadline != -1) {
                cal.setTime(new Date(registrationDeadline));
                // HOUR 11 with AM_PM 1 (PM) and minute 59 gives 11:59 PM. Every time field is set
                // again after setTime, so nothing carries over from the start date computed
                // earlier on the same Calendar.
                cal.set(Calendar.HOUR, 11);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.AM_PM, 1);

                createForm.getRegistrationDeadline().setDateValue(cal.getTime());
                cse.setRegistrationDeadline(cal.getTime());
            }

            /*
             * Set end date time to 11:59 PM of that day
             */
            if (endDate != -1) {
                cal.setTime(new Date(endDate));
                cal.set(Calendar.HOUR, 11);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.AM_PM, 1);

                createForm.getEndDate().setDateValue(cal.getTime());
                cse.setEndDate(cal.getTime());
            }

            createForm.setProjectName(title);
            createForm.setOwnerID(ownerId);
            createForm.setDescription("Description");
            createForm.setProjectRegistration(registrationPreference);
            createForm.setLicenseType("Creative Commons: Attribution");
            createForm.setKeywords(Gibberish.generate(1));

            // The case gets its id only after ProjectCreator.create returns, and that same id is
            // passed to addId.
            Project project = ProjectCreator.create(createForm, db);

            cse.setId(project.getId());

            addId(project.getId());

            cse.setName(title);
            cse.setProjectRegistration(registrationPreference);
        } catch (IOException e) {
            System.out.println(e.toString());
        }

        return cse;
    }

    @Override
    public void generate(Connection db) throws OrbException {

        // Offsets are whole days from one shared now. For example, ID_PAST starts 15 days ago,
        // closes registration 10 days ago and ends 5 days ago. ID_PRESENT's deadline of 11:59 PM
        // five days ago has already passed, even though the project runs until 15 days ahead.
        long now = System.currentTimeMillis();

        future = generateProjectCase("ID_FUTURE", db, ownerUserId, now + 5
                * DAY, now + 5 * DAY, now + 15 * DAY,
                Project.PROJECT_REGISTRATION_OPEN);
        futureNoEnd = generateProjectCase("ID_FUTURE_NO_END", db, ownerUserId,
                now + 5 * DAY, now + 6 * DAY, -1,
                Project.PROJECT_REGISTRATION_OPEN);

        past = generateProjectCase("ID_PAST", db, ownerUserId, now - 15 * DAY,
                now - 10 * DAY, now - 5 * DAY,
                Project.PROJECT_REGISTRATION_OPEN);

        present = generateProjectCase("ID_PRESENT", db, ownerUserId, now - 5
                * DAY, now - 5 * DAY, now + 15 * DAY,
                Project.PROJECT_REGISTRATION_OPEN);
        // The two remaining present cases each drop one date: the first has no end and a deadline
        // five days ahead, the second has no deadline and an end five days ahead.
        presentNoEnd = generateProjectCase("ID_PRESENT_NO_END", db, ownerUserId,
                now - 5 * DAY, now + 5 * DAY, -1,
                Project.PROJECT_REGISTRATION_OPEN);
        presentNoRegistrationDeadline = generateProjectCase(
                "ID_PRESENT_NO_REGISTRATION_DEADLINE", db, ownerUserId,
                now - 5 * DAY, -1, now + 5 * DAY,
                Project.PROJECT_REGISTRATION_OPEN);
    }

    public ProjectCase getFuture() {
        return future;
    }

    public ProjectCase getPast() {
        return past;
    }

    public ProjectCase getPresent() {
        return present;
    }

    public ProjectCase getFutureNoEnd() {
        return futureNoEnd;
    }

    public ProjectCase getPresentNoEnd() {
        return presentNoEnd;
    }

    public ProjectCase getPresentNoRegistrationDeadline() {
        return presentNoRegistrationDeadline;
    }
}
