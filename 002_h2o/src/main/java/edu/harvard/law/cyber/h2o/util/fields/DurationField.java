/*
 * Form field that edits a duration in milliseconds as separate hours and minutes text boxes.
 * setDurationValue splits a value into the two strings. parse rebuilds the value from them, adding
 * a per-box ActionError for text that is not a non-negative integer. Seconds below a whole minute
 * are dropped when splitting.
 */
package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.util.StringUtil;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Provides a duration parser / unparser
 *
 *
 */
public class DurationField extends ValidatedField {

    private static final String HOURS_PARSE_ERROR = "DurationField.hoursParseError";
    private static final String MINUTES_PARSE_ERROR = "DurationField.minutesParseError";

    private String hoursString = "";
    private String minutesString = "";
    /**
     * Starts at zero milliseconds; getDurationLong also reports a null value as 0.
     */
    private Long durationValue = new Long(0);

    public DurationField () {
    }

    public DurationField (String propertyName) {
        super(propertyName);
    }

    public DurationField (String propertyName, Long durationValue) {
        super(propertyName);
        setDurationValue(durationValue);
    }

    public DurationField (String propertyName, long durationValue) {
        super(propertyName);
        setDurationValue(new Long(durationValue));
    }

    public String getHoursString() {
        return hoursString;
    }

    public void setHoursString(String hoursString) {
        this.hoursString = hoursString;
    }

    public String getMinutesString() {
        return minutesString;
    }

    public void setMinutesString(String minutesString) {
        this.minutesString = minutesString;
    }

    public Long getDurationValue() {
        return durationValue;
    }

    public void setDurationValue(Long durationValue) {
        this.durationValue = durationValue;
        if (durationValue == null) {
            this.hoursString = "";
            this.minutesString = "";
        } else {
            // Converts to whole seconds, then to hours and leftover minutes: 5400000 ms is 5400 s,
            // giving hours "1" and minutes "30". 5459000 ms gives the same strings.
            int seconds = (int)(durationValue.longValue() / 1000);
            int hours = seconds / 3600;
            this.hoursString = Integer.toString(hours);
            seconds -= (hours * 3600);
            int minutes = seconds / 60;
            this.minutesString = Integer.toString(minutes);
        }
    }


    public long getDurationLong() {
        if (durationValue == null) {
            return 0;
        } else {
            return durationValue.longValue();
        }
    }



    public boolean parse(ActionErrors errors) {
        String propertyName = getPropertyName();
        // seconds starts at -1 so that, when both boxes are blank or zero, it stays non-positive
        // and the value becomes 0; the extra second is added back below.
        int seconds = -1;
        int hours = 0;
        int minutes = 0;
        // all fields valid unless proven otherwise
        boolean success = true;

        // A blank hours box contributes nothing. Non-numeric or negative text records an error
        // under propertyName.hoursString and counts as 0 hours.
        if (!StringUtil.isEmpty(hoursString)) {
            try {
                hours = Integer.parseInt(hoursString);
            } catch (NumberFormatException e) {
                errors.add(propertyName + ".hoursString", new ActionError(
                        getPropertyName() + "." + HOURS_PARSE_ERROR
                    ));
                hours = 0;
                success = false;
            }
            if (hours < 0) {
                errors.add(propertyName + ".hoursString", new ActionError(
                        getPropertyName() + "." + HOURS_PARSE_ERROR
                    ));
                hours = 0;
                success = false;
            }
            seconds += (hours * 3600);
        }

        // Minutes are checked the same way with no upper bound, so "90" minutes is accepted as an
        // hour and a half.
        if (!StringUtil.isEmpty(minutesString)) {
            try {
                minutes = Integer.parseInt(minutesString);
            } catch (NumberFormatException e) {
                errors.add(propertyName + ".minutesString", new ActionError(
                        getPropertyName() + "." + MINUTES_PARSE_ERROR
                    ));
                minutes = 0;
                success = false;
            }
            if (minutes < 0) {
                errors.add(propertyName + ".minutesString", new ActionError(
                        getPropertyName() + "." + MINUTES_PARSE_ERROR
                    ));
                minutes = 0;
                success = false;
            }
            seconds += (minutes * 60);
        }

        if (seconds > 0) {
            // durationValue = Milliseconds.
            // Must not be zero or JSP page thinks it's NULL
            durationValue = new Long((seconds + 1) * 1000L);
        } else {
            durationValue = new Long(0);
        }
        return success;
    }
}
