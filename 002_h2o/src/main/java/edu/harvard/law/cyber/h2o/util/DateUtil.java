/*
 * Static date helpers: millisecond lengths of fixed units, the start of the current day, a
 * due-date string, a short date format in the server's zone, and rounding an instant up to a
 * multiple of an interval within its enclosing unit.
 */
package edu.harvard.law.cyber.h2o.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    
    public static long oneSecond() {
        return 1000;
    }
    
    public static long oneMinute() {
        return oneSecond() * 60;
    }
    
    public static long oneHour() {
        return oneMinute() * 60;
    }
    
    public static long oneDay() {
        return oneHour() * 24;
    }
    
    public static long oneWeek() {
        return oneDay() * 7;
    }
    
    /**
     * Uses a fixed 30-day month, and below it a 365-day year; real calendar month and year lengths
     * are not considered.
     */
    public static long oneMonth() {
        return oneDay() * 30;
    }
    
    public static long oneYear() {
        return oneDay() * 365;
    }
    
    public static Date getTodaysDate(TimeZone tz, Locale locale) {
        Calendar rightNow = Calendar.getInstance(tz, locale);
        
        // HOUR is the 12-hour field, so clearing it together with AM_PM gives midnight of the
        // current day in tz.
        rightNow.set(Calendar.HOUR, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        rightNow.set(Calendar.AM_PM, 0);
        return rightNow.getTime();
    }
    
    public static String formatAssignmentDate(TimeZone tz, Locale locale,
                                              Date dueDate) {
        Calendar due = Calendar.getInstance(tz, locale);
        due.setTime(dueDate);
        Calendar now = Calendar.getInstance(tz, locale);
        
        int dueMonth = due.get(Calendar.MONTH);
        int dueDayOfMonth = due.get(Calendar.DAY_OF_MONTH);
        int dueYear = due.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        int nowYear = now.get(Calendar.YEAR);
        
        boolean dueToday = ((dueMonth == nowMonth) &&
                            (dueDayOfMonth == nowDayOfMonth) &&
                            (dueYear == nowYear));
        
        String spiffyDate = null;
        SimpleDateFormat dateFormat;
        
        // The due date is always printed in tz as a two-digit month, day and year followed by the
        // 12-hour time, so a due time of 14:05 shows as 02:05 PM.
        dateFormat = new SimpleDateFormat("MM/dd/yy 'at' hh:mm a", locale);
        dateFormat.setTimeZone(tz);
        spiffyDate = dateFormat.format(dueDate);
        return spiffyDate;
    }
    
    public static DateFormat getServerTimeZoneDateFormat() {
        // Uses the SHORT date style in the default locale and the JVM's default zone.
        DateFormat result = DateFormat.getDateInstance(DateFormat.SHORT);
        result.setTimeZone(TimeZone.getDefault());
        return result;
    }
    
    /**
     * Rounds up to the next instant whose offset within the enclosing unit is a multiple of
     * interval. For example, with interval 900000 (15 minutes) at 10:07:30.000, curMillis is
     * 450000 and 450000/900000 rounds up to 1. Minutes and smaller fields are then cleared and
     * 900000 ms added, giving 10:15:00.000. An already aligned time is unchanged, and intervals
     * above one day give null.
     */
    public static Date roundDateCeil
        (TimeZone tz, Locale locale, Date inputDate, int interval) {
        Calendar modDate = Calendar.getInstance(tz, locale);    
        modDate.setTime(new Date(inputDate.getTime()));
        
        int curMillis;
        int multiple;
        
        // The enclosing unit is picked from the size of interval: a second, minute, hour or day.
        if (interval <= 1000) {
            curMillis = modDate.get(Calendar.MILLISECOND);
            multiple = (int) Math.ceil((float) curMillis / interval);
            // Setting MILLISECOND to 1000 is accepted by the lenient calendar and carries into the
            // next second.
            modDate.set(Calendar.MILLISECOND, multiple * interval);
        } else if (interval <= 60000) {
            curMillis = modDate.get(Calendar.SECOND) * 1000 +
                        modDate.get(Calendar.MILLISECOND);
            multiple = (int) Math.ceil((float) curMillis / interval);
            
            // The fields are cleared and the offset is added back with add, so a result past the
            // unit's end rolls into the next minute, hour or day.
            modDate.set(Calendar.MILLISECOND, 0);
            modDate.set(Calendar.SECOND, 0);
            modDate.add(Calendar.MILLISECOND, multiple * interval);
        } else if (interval <= 3600000) {
            curMillis = modDate.get(Calendar.MINUTE) * 60000 +
                        modDate.get(Calendar.SECOND) * 1000 +
                        modDate.get(Calendar.MILLISECOND);
            multiple = (int) Math.ceil((float) curMillis / interval);
            
            modDate.set(Calendar.MILLISECOND, 0);
            modDate.set(Calendar.SECOND, 0);
            modDate.set(Calendar.MINUTE, 0);
            modDate.add(Calendar.MILLISECOND, multiple * interval);
        } else if (interval <= 86400000) { 
            // HOUR is the 12-hour field, so here the offset is counted from the start of the
            // current half-day and clearing HOUR keeps AM_PM. The division uses double because
            // offsets up to 43,200,000 ms exceed float's exact integer range.
            curMillis = modDate.get(Calendar.HOUR) * 3600000 +
                        modDate.get(Calendar.MINUTE) * 60000 +
                        modDate.get(Calendar.SECOND) * 1000 +
                        modDate.get(Calendar.MILLISECOND);
            multiple = (int) Math.ceil((double) curMillis / interval);
            
            modDate.set(Calendar.MILLISECOND, 0);
            modDate.set(Calendar.SECOND, 0);
            modDate.set(Calendar.MINUTE, 0);
            modDate.set(Calendar.HOUR, 0);
            modDate.add(Calendar.MILLISECOND, multiple * interval);
        } else {
            return null; 
        }
        
        return modDate.getTime();
    }
    
}
