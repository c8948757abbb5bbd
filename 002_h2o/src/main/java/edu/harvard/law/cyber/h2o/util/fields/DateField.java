/*
 * Form field holding a date both as text and as a Date whose time of day is normalised to midnight
 * plus an offset fixed at construction. setup takes the date format from the user session. Setting
 * the format or the value re-renders the text. parse turns submitted text back into a Date and
 * records an ActionError on failure. The format must be set before parse or getTimezoneName runs.
 */
package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Provides a date parser / unparser
 *
 *
 */
public class DateField extends ValidatedField {

    public static final String DATE_PARSE_ERROR = "DateField.parseError";

    private String dateString = "";
    private DateFormat dateFormat;
    private long timeOffset;
    private Date dateValue = null;

    public DateField (String propertyName, long timeOffset) {
        super(propertyName);
        this.timeOffset = timeOffset;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        unparseDate();
    }

    public String getTimezoneName() {
        return dateFormat.getTimeZone().getDisplayName();
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
        if (dateValue == null) {
            this.dateString = "";
        } else {
            unparseDate();
        }
    }


    /**
     * Truncation uses the format's own calendar, so midnight is taken in the format's time zone;
     * with a timeOffset of 3600000 a value becomes 01:00 that day. The stored dateValue itself is
     * replaced, not only the text.
     */
    private void unparseDate() {
        if ((dateValue != null) && (dateFormat != null)) {

            // Make sure the time component of the date is set to midnight
            Calendar cal = dateFormat.getCalendar();
            cal.setTime(dateValue);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long t = cal.getTime().getTime();
            dateValue = new Date(t + timeOffset);

            dateString = dateFormat.format(dateValue);
        }
    }

    public boolean parse(ActionErrors errors) {
        try {
            // The same offset as in unparseDate is added to the parsed value.
            Date dv = dateFormat.parse(dateString);
            dateValue = new Date(dv.getTime() + timeOffset);
            return true;
        } catch (ParseException e) {
            // The error is keyed by the property name, with a message key of the property name
            // followed by .DateField.parseError; dateValue is left unchanged.
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + DATE_PARSE_ERROR
                ));
        }
        return false;
    }

    public void setup(UserSession session) {
        setDateFormat(session.createDateFormat());
    }
}
