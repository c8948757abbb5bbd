/*
 * A DateFormat that prints only the time for instants falling on the current day and only the date
 * otherwise, judged in its own time zone. The underlying date and time formats are built lazily
 * from the given style and locale. This object's zone is applied to them before each format or
 * parse. parse tries the date form first and falls back to the time form.
 */
package edu.harvard.law.cyber.h2o.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateOrTimeDateFormat extends DateFormat {
    
    private DateFormat dateInstance;
    
    private DateFormat timeInstance;
    
    private int style;
    
    private Locale locale;
    
    private TimeZone timeZone;
    
    public DateOrTimeDateFormat(int style, Locale locale) {
        this.style = style;
        this.locale = locale;
        // Starts in the JVM default zone; setTimeZone replaces it.
        this.timeZone = TimeZone.getDefault();
    }
    
    private DateFormat getLocalDateInstance() {
        if (dateInstance == null)
            dateInstance = DateFormat.getDateInstance(style, locale);
        return dateInstance;
    }
    
    private DateFormat getLocalTimeInstance() {
        if (timeInstance == null)
            timeInstance = DateFormat.getTimeInstance(style, locale);
        return timeInstance;
    }
    
    /**
     * The same calendar day means equal YEAR and DAY_OF_YEAR in this format's zone, so 23:30
     * yesterday is not today even when it was less than an hour ago.
     */
    private boolean isDateToday(Date date) {
        Calendar cal =
            Calendar.getInstance(getTimeZone(), locale);
        
        cal.setTime(date);
        int dateYear = cal.get(Calendar.YEAR);
        int dateDay = cal.get(Calendar.DAY_OF_YEAR);
        
        cal.setTime(new Date());
        int curYear = cal.get(Calendar.YEAR);
        int curDay = cal.get(Calendar.DAY_OF_YEAR);
        
        return (dateYear == curYear && dateDay == curDay);
    }
    
    public StringBuffer format
        (Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        DateFormat format;
        if (isDateToday(date)) {
            format = getLocalTimeInstance();
        } else {
            format = getLocalDateInstance();
        }
        format.setTimeZone(getTimeZone());
        return format.format(date, toAppendTo, fieldPosition);
    }
    
    public Date parse(String text, ParsePosition pos) {
        Date result;
        DateFormat format = getLocalDateInstance();
        format.setTimeZone(getTimeZone());
        result = format.parse(text, pos);
        // A failed DateFormat parse returns null and leaves the index of pos unchanged, so the
        // time form restarts from the same point.
        if (result == null) {
            format = getLocalTimeInstance();
            format.setTimeZone(getTimeZone());
            result = format.parse(text, pos);
        }
        return result;
    }
    
    public void setTimeZone(TimeZone timeZone) {
        // Null is rejected because format and parse pass this zone on to the underlying formats.
        if (timeZone == null) throw new NullPointerException();
        this.timeZone = timeZone;
    }
    
    public TimeZone getTimeZone() {
        return timeZone;
    }
}
