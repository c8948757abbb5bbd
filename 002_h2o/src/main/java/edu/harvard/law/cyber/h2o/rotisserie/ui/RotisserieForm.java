/*
 * Abstract Struts form for a rotisserie's settings. It holds a begin date field and a RoundsInfo
 * with the rounds, and it supplies the month, day and time choices for the date drop-downs. setup
 * must run with the user session before any method that reaches through roundsInfo, because both
 * roundsInfo and beginDate start out null. validate checks required values first, then the begin
 * date's format, then that each due date falls strictly after the one before it. It returns early
 * when one of the first stages fails.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.util.HttpSessionedActionForm;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

abstract public class RotisserieForm extends HttpSessionedActionForm {
    /**
     * The month abbreviations and the day numbers 1 to 31 are static, so they are built once in
     * the initializer below and shared by every form. The day list does not depend on the month
     * chosen.
     */
    private static Collection MONTHS = new ArrayList();
    private static Collection DAYS;
    /**
     * Minutes between time choices. It starts at 30 and is replaced by the configured value once
     * getDisplayTimes parses it.
     */
    private static Integer TIMES_DISPLAY_INTERVAL;
    /**
     * Cached list of time choices, shared by all instances and built on the first getDisplayTimes
     * call. Null means it has not been built yet.
     */
    private static Collection TIMES;

    static {
        MONTHS.add("Jan");
        MONTHS.add("Feb");
        MONTHS.add("Mar");
        MONTHS.add("Apr");
        MONTHS.add("May");
        MONTHS.add("Jun");
        MONTHS.add("Jul");
        MONTHS.add("Aug");
        MONTHS.add("Sep");
        MONTHS.add("Oct");
        MONTHS.add("Nov");
        MONTHS.add("Dec");

        DAYS = new ArrayList();

        // The bound of 32 yields the strings "1" through "31".
        for (int i = 1; i < 32; i++) {
            DAYS.add(Integer.toString(i));
        }

        // pick a default value for the time interval so that if there's an error
        // in the configuration file, we can still function
        // if this is not an even divisor of sixty, there will be strange results
        TIMES_DISPLAY_INTERVAL = new Integer(30);
        TIMES = null;
    }

    /**
     * isStarted relaxes validation: a rotisserie that has started may keep a begin date in the
     * past.
     */
    private boolean isFinished = false;
    private boolean isStarted = false;
    private boolean useRatings = false;
    private boolean useComments = false;
    private boolean expelOnSkip = false;
    private boolean isModified = false;

    private String rotisserieName;
    private Integer projectId;
    private String projectName;
    private Integer topicId;
    private ArrayList topics;

    private MonthDayTimeField beginDate;
    private InvitationsForm invitationsForm;

    /**
     * Stays "Cancel" until a submitted value sets it.
     */
    private String formAction = "Cancel";

    private RoundsInfo roundsInfo;


    /**
     * Creates beginDate and roundsInfo only when they are absent, so values bound earlier survive.
     * It then hands the session to both. The getters that reach through roundsInfo depend on this
     * having run.
     */
    protected void setup(UserSession userSession) {
        if (beginDate == null) {
            beginDate = new MonthDayTimeField("beginDate");
        }
        beginDate.setup(userSession);
        if (roundsInfo == null) {
            roundsInfo = new RoundsInfo();
        }
        roundsInfo.setup(userSession);
    }

    /**
     * Subclasses supply the action names used after success and after cancel.
     */
    abstract public String getSuccessActionName();


    abstract public String getCancelActionName();


    public String getRotisserieName() {
        return rotisserieName;
    }


    public void setRotisserieName(String rotisserieName) {
        this.rotisserieName = rotisserieName;
    }


    public Integer getProjectId() {
        return projectId;
    }


    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }


    public Integer getTopicId() {
        return topicId;
    }


    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }


    /**
     * Reads the question of the first entry in the rounds list, so it expects at least one round
     * to exist.
     */
    public String getInitialQuestion() {
        return ((RoundForm) getRoundsInfo().getRounds().get(0)).getQuestion();
    }


    public void setInitialQuestion(String question) {
        ((RoundForm) getRoundsInfo().getRounds().get(0)).setQuestion(question);
    }


    public MonthDayTimeField getBeginDate() {
        return beginDate;
    }


    public void setBeginDate(MonthDayTimeField beginDate) {
        this.beginDate = beginDate;
    }


    public boolean isUseRatings() {
        return useRatings;
    }


    /**
     * This setter and setUseComments each pass both current flags to the ratings round. After both
     * have run, the ratings round reflects both choices, whatever order they ran in. With no
     * ratings round, only the flag set here changes.
     */
    public void setUseRatings(boolean useRatings) {
        this.useRatings = useRatings;
        if (getRoundsInfo().getRatingsRound() != null) {
            getRoundsInfo().setRatingsRound(getRoundsInfo().getRatingsRound(), useRatings, useComments);
        }
    }


    public boolean isUseComments() {
        return useComments;
    }


    public void setUseComments(boolean useComments) {
        this.useComments = useComments;
        if (getRoundsInfo().getRatingsRound() != null) {
            getRoundsInfo().setRatingsRound(getRoundsInfo().getRatingsRound(), useRatings, useComments);
        }
    }


    public boolean isExpelOnSkip() {
        return expelOnSkip;
    }


    public void setExpelOnSkip(boolean expelOnSkip) {
        this.expelOnSkip = expelOnSkip;
    }


    public String getProjectName() {
        return projectName;
    }


    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }


    public ArrayList getTopicOptions() {
        return topics;
    }


    public void setTopicOptions(ArrayList topics) {
        this.topics = topics;
    }


    public InvitationsForm getInvitationsForm() {
        return invitationsForm;
    }


    public void setInvitationsForm(InvitationsForm invitationsForm) {
        this.invitationsForm = invitationsForm;
    }


    /**
     * The index is a position in the list returned by getDisplayRounds(true), not a position in
     * getRounds.
     */
    public MonthDayTimeField getRoundDueDate(int index) {
        return ((RoundForm) getRoundsInfo().getDisplayRounds(true).get(index)).getDueDate();
    }


    public void setRoundDueDate(int index, MonthDayTimeField dueDate) {
        ((RoundForm) getRoundsInfo().getDisplayRounds(true).get(index)).setDueDate(dueDate);
    }


    public Collection getDisplayMonths() {
        return MONTHS;
    }


    public Collection getDisplayDays() {
        return DAYS;
    }


    public Collection getDisplayTimes() {

        // Built once. After the list is cached, later changes to the interval property do not show
        // here, unlike getDisplayTimeInterval, which reads the property on every call.
        if (TIMES != null) {
            return TIMES;
        }

        String prop = H2O.getProperties().getProperty("h2o.rotisserie.display.date.interval");
        int inc0 = TIMES_DISPLAY_INTERVAL.intValue();
        if (prop != null) {
            try {
                inc0 = Integer.parseInt(prop);
                // Remembers the parsed interval so later reads start from it. A value that fails
                // to parse throws before this line and leaves the previous interval in place.
                TIMES_DISPLAY_INTERVAL = new Integer(prop);
            } catch (Exception ex) {
                // oops, keep the hard coded value set above
            }
        }
        final int inc = inc0;

        ArrayList times = new ArrayList();
        // Hours run 0 to 23 and are shown as 12-hour labels: 0 becomes 12 AM, 1 to 12 keep their
        // number, and 13 to 23 drop 12. With the default interval of 30 this gives 48 entries,
        // from "12:00 AM" and "12:30 AM" through "11:30 PM", and hour 12 yields "12:00 PM".
        for (int i = 0; i < 24; i++) {

            String hr = Integer.toString(i);
            if (i == 0) {
                hr = "12";
            }
            if (i > 12) {
                hr = Integer.toString(i - 12);
            }

            int j = 0;
            while (true) {
                String min = Integer.toString(j);
                // Pads single-digit minutes, so 5 becomes "05".
                if (j < 10) {
                    min = "0" + j;
                }
                String option = hr + ":" + min + " " + (i < 12 ? "AM" : "PM");
                times.add(option);

                // Each hour lists the minutes 0, inc, 2*inc and so on while they stay below 60.
                // With inc set to 15 that is 0, 15, 30 and 45.
                j += inc;
                if (j >= 60) {
                    break;
                }
            }
        }
        TIMES = times;
        return TIMES;
    }

    // milliseconds between times from the drop down
    public int getDisplayTimeInterval() {
        String prop = H2O.getProperties().getProperty("h2o.rotisserie.display.date.interval");
        // Falls back to the stored interval when the property is missing or not a number. With 30
        // minutes the result is 30 * 60 * 1000 = 1,800,000.
        int inc = TIMES_DISPLAY_INTERVAL.intValue();
        if (prop != null) {
            try {
                inc = Integer.parseInt(prop);
            } catch (Exception ex) {
                // oops, keep the hard coded value set above
            }
        }
        return inc * 60 * 1000;
    }


    public int getNumberOfRounds() {
        return getRoundsInfo().getRounds().size();
    }


    public String getFormAction() {
        return formAction;
    }


    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }


    public RoundsInfo getRoundsInfo() {
        return roundsInfo;
    }


    public void setRoundsInfo(RoundsInfo roundsInfo) {
        this.roundsInfo = roundsInfo;
    }


    public boolean isFinished() {
        return isFinished;
    }


    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }


    public boolean isStarted() {
        return isStarted;
    }


    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean isModified) {
        this.isModified = isModified;
    }


    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        setUserSession(AuthenticationFilter.retrieveUserSession(httpServletRequest));

        ActionErrors errors = new ActionErrors();

        // With no rounds there is nothing to order dates against, so a single error is returned at
        // once.
        if ((getRoundsInfo().getRounds() == null) || (getRoundsInfo().getRounds().size() < 1)) {
            errors.add("dueDate", new ActionError("numberOfRounds.tooFew"));
            return errors;
        }

        /* ---------------------------------------- */
        /* -- make sure values here are present --- */

        requireValue(errors, "initialQuestion");
        requireValue(errors, "rotisserieName");

        requireValue(errors, "beginDate.monthString");
        requireValue(errors, "beginDate.dayString");
        requireValue(errors, "beginDate.timeString");

        // Format parsing runs only when every required value is present.
        if (!errors.empty()) {
            return errors;
        }

        // now, validate the formats of the dates
        this.beginDate.parse(errors);

        // Stops here if the begin date did not parse, since the checks below read its date value.
        if (!errors.empty()) {
            return errors;
        }

        // a rotisserie that has not started yet may not begin in the past
        if (!isStarted()) {
            // Only a rotisserie that has not started is held to a begin date no earlier than now.
            // This check adds an error but does not stop the date-order checks below.
            Date now = new Date();
            Date beginDate = getBeginDate().getDateValue();
            if (beginDate.before(now)) {
                errors.add("beginDate", new ActionError("beginDate.inThePast"));
            }

        }


        /* ---------------------------------------- */
            /* -- make sure values are well formed  --- */
        Date lastDueDate = getBeginDate().getDateValue();
        // Each round's due date must fall strictly after the previous one, starting from the begin
        // date, and foundDateError keeps only the first ordering error. For example, with a begin
        // date of Mar 1, round 1 due Feb 28 and round 2 also due Feb 28, only
        // dueDate.beforePreviousDate is reported.
        boolean foundDateError = false;
        for (int i = 0; i < getRoundsInfo().getRounds().size(); i++) {
            RoundForm form = (RoundForm) (getRoundsInfo().getRounds().get(i));
            form.getDueDate().parse(errors);
            Date dueDate = form.getDueDate().getDateValue();
            if (dueDate.before(lastDueDate) && !foundDateError) {
                errors.add("dueDate", new ActionError("dueDate.beforePreviousDate"));
                foundDateError = true;
            }
            if (dueDate.equals(lastDueDate) && !foundDateError) {
                errors.add("dueDate", new ActionError("dueDate.sameAsPreviousDate"));
                foundDateError = true;
            }
            lastDueDate = dueDate;
        }

        // The ratings round is compared with the last round's due date, and lastDueDate is not
        // advanced afterward. The comments check below uses the same ratings round and the same
        // comparison, under comment message keys but the finalRatingsDueDate property.
        if (isUseRatings()) {
            RoundForm form = getRoundsInfo().getRatingsRound();
            form.getDueDate().parse(errors);
            Date dueDate = form.getDueDate().getDateValue();
            if (dueDate.before(lastDueDate) && !foundDateError) {
                errors.add("finalRatingsDueDate", new ActionError("finalRatingsDueDate.beforePreviousDate"));
                foundDateError = true;
            }
            if (dueDate.equals(lastDueDate) && !foundDateError) {
                errors.add("finalRatingsDueDate", new ActionError("finalRatingsDueDate.sameAsPreviousDate"));
                foundDateError = true;
            }
        }

        if (isUseComments()) {
            RoundForm form = getRoundsInfo().getRatingsRound();
            form.getDueDate().parse(errors);
            Date dueDate = form.getDueDate().getDateValue();
            if (dueDate.before(lastDueDate) && !foundDateError) {
                errors.add("finalRatingsDueDate", new ActionError("finalCommentsDueDate.beforePreviousDate"));
                foundDateError = true;
            }
            if (dueDate.equals(lastDueDate) && !foundDateError) {
                errors.add("finalRatingsDueDate", new ActionError("finalCommentsDueDate.sameAsPreviousDate"));
                foundDateError = true;
            }
        }

        return errors;
    }


}
