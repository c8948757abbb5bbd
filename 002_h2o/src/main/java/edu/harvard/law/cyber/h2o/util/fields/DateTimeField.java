/*
 * Form field holding a full date and time both as text and as a Date, using a date-time format
 * taken from the user session in setup. Unlike DateField, it neither truncates to midnight nor
 * adds an offset. The text and the Date are kept in step only when the value or format is set, or
 * when parse runs. setup or setDateFormat must run before parse or getTimezoneName.
 */
package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Provides a date parser / unparser
 *
 *
 */
public class DateTimeField extends ValidatedField {

    public static final String DATE_PARSE_ERROR = "DateTimeField.parseError";

    private String dateTimeString = "";
    private DateFormat dateFormat;
    private Date dateValue = null;

    public DateTimeField (String propertyName) {
        super(propertyName);
    }

    public String getDateTimeString() {
        return dateTimeString;
    }

    public void setDateTimeString(String dateTimeString) {
        this.dateTimeString = dateTimeString;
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

    /**
     * A null value clears the text; otherwise the text is re-rendered only if a format is already
     * set.
     */
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
        if (dateValue == null) {
            this.dateTimeString = "";
        } else {
            unparseDate();
        }
    }


    private void unparseDate() {
        if ((dateValue != null) && (dateFormat != null)) {
            dateTimeString = dateFormat.format(dateValue);
        }
    }

    public boolean parse(ActionErrors errors) {
        try {
            Date dv = dateFormat.parse(dateTimeString);
            dateValue = new Date(dv.getTime());
            return true;
        } catch (ParseException e) {
            // On failure the previous dateValue stays and an error keyed by the property name is
            // added.
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + DATE_PARSE_ERROR
                ));
        }
        return false;
    }

    public void setup(UserSession session) {
        setDateFormat(session.createDateTimeFormat());
        if (dateValue != null) unparseDate();
    }

    /**
     * Returns the text form, which after setDateTimeString may differ from dateValue until parse
     * runs.
     */
    public String toString() {
        return dateTimeString;
    }

}
