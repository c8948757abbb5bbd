package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Date/Time parser / unparser
 *
 * Supports separate month/day/time only date fields for next-occurrence events.
 * We assume all such events will happen in the future. Events still occurring
 * within the BUFFER period (below) of previous months are nevertheless assumed
 * to belong to next year, not this year. The aim is to permit entry of events
 * between BUFFER period ago and one year in the future.
 *
 *
 */
public class MonthDayTimeField extends ValidatedField {

    public static final String DATETIME_MONTH_PARSE_ERROR = "MonthDayTimeField.monthParseError";
    public static final String DATETIME_DAY_PARSE_ERROR = "MonthDayTimeField.dayParseError";
    public static final String DATETIME_TIME_PARSE_ERROR = "MonthDayTimeField.timeParseError";

    /**
     * Measured in calendar months, back from the current month.
     */
    public static final int PREVIOUS_MONTHS_BUFFER = 2;

    private String monthString = "";
    private String dayString = "";
    private String timeString = "";
    private DateFormat monthFormat;
    private DateFormat dayFormat;
    private DateFormat timeFormat;
    private Date dateValue;
    private TimeZone timeZone;


    public MonthDayTimeField (String propertyName) {
        super(propertyName);
    }

    public String getMonthString() {
        return monthString;
    }

    public void setMonthString(String monthString) {
        this.monthString = monthString;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public Date getDateValue() {
        return dateValue;
    }

    /**
     * Setting a value after setup rewrites the three strings and then reparses them. A reparsed
     * value within a minute of the one given is kept unchanged.
     */
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
        unparseDate();
    }

    public DateFormat getMonthFormat() {
        return monthFormat;
    }

    public void setMonthFormat(DateFormat monthFormat) {
        this.monthFormat = monthFormat;
    }

    public DateFormat getDayFormat() {
        return dayFormat;
    }

    public void setDayFormat(DateFormat dayFormat) {
        this.dayFormat = dayFormat;
    }

    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(DateFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimezoneName() {
        return timeFormat.getTimeZone().getDisplayName();
    }

    /**
     * Fills each string whose format is set. Once all three formats exist it reparses them, so
     * dateValue gets the same normalization as user input. Errors from that reparse are discarded.
     */
    private void unparseDate() {
        if (dateValue != null) {
            if (monthFormat != null) {
                monthString = monthFormat.format(dateValue);
            }
            if (dayFormat != null) {
                dayString = dayFormat.format(dateValue);
            }
            if (timeFormat != null) {
                timeString = timeFormat.format(dateValue);
            }
            if ((monthFormat != null) && (dayFormat != null) && (timeFormat != null)) {
                parse(new ActionErrors());
            }
        }
    }

    // Convert a MonthDayTimeValue field into a date object.
    // Assumes day and time are within next year and are beyond PREVIOUS_MONTHS_BUFFER
    // months of current date.
    public boolean parse(ActionErrors errors) {
        boolean success = true;
        try {
            // The parsed results are discarded. The fields are read later from each format's own
            // calendar, which parse leaves holding the parsed values, so nothing may use these
            // formats between parse and getCalendar.
            monthFormat.parse(monthString);
        } catch (ParseException e) {
            success = false;
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + DATETIME_MONTH_PARSE_ERROR
                ));
        }
        try {
            dayFormat.parse(dayString);
        } catch (ParseException e) {
            success = false;
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + DATETIME_DAY_PARSE_ERROR
                ));
        }
        try {
            timeFormat.parse(timeString);
        } catch (ParseException e) {
            success = false;
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + DATETIME_TIME_PARSE_ERROR
                ));
        }
        // All three parts are checked before returning, so each bad part gets its own error.
        if (!success) return false;


        Calendar monthCal = monthFormat.getCalendar();
        Calendar dayCal = dayFormat.getCalendar();
        Calendar timeCal = timeFormat.getCalendar();


        // The fields are set on a calendar for the current moment in the session's time zone.
        // Seconds and milliseconds are zeroed, so values compare at minute precision.
        Calendar dateCal = Calendar.getInstance(timeZone);
        dateCal.set(Calendar.DATE, dayCal.get(Calendar.DATE));
        dateCal.set(Calendar.MONTH, monthCal.get(Calendar.MONTH));
        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        dateCal.set(Calendar.SECOND, 0);
        dateCal.set(Calendar.MILLISECOND, 0);

        // With PREVIOUS_MONTHS_BUFFER at 2: in April (MONTH 3) a January entry goes to next year,
        // while February and March stay in this year. In January or February the threshold is
        // negative, so every month stays in this year.
        Calendar nowCal = Calendar.getInstance(timeZone);
        nowCal.setTime(new Date());

        // assume months are within BUFFER of current month are actually next year
        // but don't default to next year unless more than BUFFER from now.
        // This is best-effort to allow stale form or else accurate entry of
        // occurrences happening today or else any time up to one year from now.
        if (dateCal.get(Calendar.MONTH) < (nowCal.get(Calendar.MONTH) - PREVIOUS_MONTHS_BUFFER)) {
            // assume event is up to BUFFER before current month really means next year
            dateCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) + 1);
        } else {
            dateCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
        }

        if (dateValue == null) {
            // nothing to compare with, set date to what we calculated and bail
            dateValue = dateCal.getTime();
            return true;
        }

        // if what we just calculated here is within a minute of the date
        // passed in, fudge it and leave the date alone. If user has a
        // stale form open, we don't want to change that original date
        // just because the time passed.
        long diff = dateValue.getTime() - dateCal.getTime().getTime();
        if (Math.abs(diff) < 60000) {
            return true;
        } else {
            // Diff is larger than a minute; assume user wants to change the date.
            // Proceed.
            dateValue = dateCal.getTime();
            return true;
        }
    }


    /**
     * Must run before parse or unparseDate, because both use these formats and timeZone. Setting
     * the formats does not trigger a reparse.
     */
    public void setup(UserSession session) {
        setMonthFormat(session.createSimpleDateFormat("MMM"));
        setDayFormat(session.createSimpleDateFormat("d"));
        setTimeFormat(session.createTimeFormat());
        timeZone = session.getTimeZone();
    }
}
