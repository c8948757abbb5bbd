/*
 * Holds the assignment details shared by the assignment notification emails and turns a due date
 * into two display strings. Templates read these values through the getters on the object that
 * H2OEmail puts in the context as "ctx". setDueDate computes both strings once, from the clock and
 * the recipient's time zone. The recipient must therefore be set first for the date string to
 * exist, and the remaining time reflects that call, not the later merge.
 */
package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.db.orb.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Abstract parent class representing an assignment notification email.
 * <p/>
 */
public abstract class AssignmentEmail extends H2OEmail {

    protected boolean isAlert = false;
    protected Date dueDate;
    protected String dueDateTimeLeft;
    protected String dueDateString;
    protected String rotisserieName;
    protected String topicName;
    protected String projectName;
    protected String participantProjectName;
    protected boolean isOutsideRotisserie = false;
    protected boolean usesRatings = false;
    protected ArrayList assignments;// used for aggregated assignments


    /**
     * These four setters also overwrite the context entry the H2OEmail constructor put there, so
     * templates reading the entry directly see the new value rather than the configured property.
     */
    public void setSystemFromAddress(String systemFromAddress) {
        this.systemFromAddress = systemFromAddress;
        context.put("systemFromAddress", this.systemFromAddress);
    }

    public void setHost(String host) {
        this.webServerName = host;
        context.put("webServerName", this.webServerName);
    }

    public void setResponseScript(String responseScript) {
        this.responseScript = responseScript;
        context.put("responseScript", this.responseScript);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
        context.put("applicationName", this.applicationName);
    }

    /**
     * Every assignment email falls under the recipient's rotisserie-action alert setting.
     */
    public User.AlertPreference getUserAlertPreference() {
        return User.ALERT_ROTISSERIE_ACTION;
    }

    public boolean isAlert() {
        return this.isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public boolean isOutsideRotisserie() {
        return isOutsideRotisserie;
    }

    public void setIsOutsideRotisserie(boolean isOutsideRotisserie) {
        this.isOutsideRotisserie = isOutsideRotisserie;
    }

    public String getDueDateString() {
        return dueDateString;
    }

    public String getDueDateTimeLeft() {
        return dueDateTimeLeft;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
        this.dueDateTimeLeft = computeRemainingTime();
        this.dueDateString = computeDueDateString();
    }

    public String getRotisserieName() {
        return rotisserieName;
    }

    public void setRotisserieName(String rotisserieName) {
        this.rotisserieName = rotisserieName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getParticipantProjectName() {
        return participantProjectName;
    }

    public void setParticipantProjectName(String participantProjectName) {
        this.participantProjectName = participantProjectName;
    }

    public ArrayList getAssignments() {
        return assignments;
    }

    public void setAssignments(ArrayList assignments) {
        this.assignments = assignments;
    }
    
    /*
     *  Computes due date string using date formatter for user's timezone
     * 
     */
    private String computeDueDateString() {
        // Without a due date or a recipient there is no time zone to format in, so the string is
        // null.
        if (dueDate != null && user != null) {

            // The user's time zone ID goes through TimeZone.getTimeZone, which falls back to GMT
            // for an ID it does not recognize.
            TimeZone tz = SimpleTimeZone.getTimeZone(user.getTimeZone());

            // Gives the full weekday and month names, the day and the year, then a 12-hour time
            // with AM/PM, worded in the server's default locale rather than the user's.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy, 'at' hh:mm a", Locale.getDefault());
            dateFormat.setTimeZone(tz);
            return dateFormat.format(dueDate);
        }

        return null;
    }

    /*
     *  Computes time left to respond as of now.
     *
     */
    private String computeRemainingTime() {

        if (dueDate == null) {
            return null;
        }

        // Milliseconds from now to the deadline; zero or less means the deadline has passed and
        // the result is null.
        long tillDeadline = dueDate.getTime() - System.currentTimeMillis();
        if (tillDeadline > 0) {
            long second = 1000;
            long minute = 60 * second;
            long hour = 60 * minute;
            long day = 24 * hour;

            long days = tillDeadline / day;
            long hours = (tillDeadline % day) / hour;
            long minutes = (tillDeadline % hour) / minute;

            // round minutes to five-minute intervals
            long remainder = minutes % 5;
            // Remainders of 3 or 4 round up and 1 or 2 round down, so 33 becomes 35 and 32 becomes
            // 30; seconds were already dropped by the integer division.
            minutes = (remainder > 2) ? minutes + (5 - remainder) : minutes - remainder;

            // Rounding up can reach 60 minutes and then 24 hours; for 23 hours 58 minutes both
            // carries fire, giving 1 day and 0 hours.
            if (minutes == 60) {
                hours++;
                minutes = 0;
            }
            if (hours == 24) {
                days++;
                hours = 0;
            }

            String remainingString;
            String and = "";

            String dayString = "";
            if (days > 0) {
                dayString = days + " day" + (days == 1 ? "" : "s");
                if (hours > 0) {
                    dayString += " and ";
                }
            }

            String hourString = "";
            if (hours > 0) {
                hourString += hours + " hour" + (hours == 1 ? "" : "s");
            }

            String minuteString = "";
            // Minutes appear only when less than a day remains: 1 day 2 hours 33 minutes prints as
            // "1 day and 2 hours", while 2 hours 33 minutes prints as "2 hours and 35 minutes".
            if (days == 0 && minutes > 0) {
                if (!"".equals(hourString)) {
                    and = " and ";
                }
                minuteString += minutes + " minute" + (minutes == 1 ? "" : "s");
            }

            remainingString = dayString + hourString + and + minuteString;

            // With under three minutes left, the minutes round to 0 and no part is printed, so the
            // result is null, as for a passed deadline.
            return "".equals(remainingString) ? null : remainingString;
        } else {
            return null;
        }
    }
}
