/*
 * Builds three parallel arrays once, when the class loads, over every ID that TimeZone reports.
 * Each index holds the zone, its ID, and a label such as "(GMT+05:00)  " followed by the ID. The
 * getters return these shared static arrays themselves.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.TimeZone;

/**
 * Statically load timezone IDs and their display values.
 */
public class UserTimezones {
	
	private static TimeZone[] timezones = null;
	private static String[] timeZoneIDs = null;
	private static String[] timeZoneDisplayValues = null;

	static {

		String[] tz = TimeZone.getAvailableIDs();
		timezones = new TimeZone[tz.length];
		timeZoneIDs = new String[tz.length];
		timeZoneDisplayValues = new String[tz.length];
		
		for(int i=0; i < tz.length; i++){
			TimeZone t = TimeZone.getTimeZone(tz[i]);
			
			String value = t.getID();
			
			// Converts the raw offset from milliseconds to whole hours by integer division, which
			// truncates toward zero. For example, 19800000 ms gives 5, so a +5:30 zone is labelled
			// +05:00. Daylight saving time is not part of the raw offset.
			int hoursOffset = t.getRawOffset()/1000/60/60; 
			
			String offsetDisplay;
			// Pads single-digit hours with a leading zero: 5 gives "(GMT+05:00)" and -3 gives
			// "(GMT-03:00)". For -10 and below, the last branch lets the number supply its own
			// minus sign, giving "(GMT-10:00)".
			if(0 <= hoursOffset && hoursOffset < 10){
				offsetDisplay = "(GMT+0" +  hoursOffset + ":00)";
			} else if (hoursOffset>=10){
				offsetDisplay = "(GMT+" + hoursOffset + ":00)";
			} else if (-10 < hoursOffset && hoursOffset < 0) {
				offsetDisplay = "(GMT-0" + hoursOffset *(-1) + ":00)";
			} else {
				offsetDisplay =  "(GMT" + hoursOffset + ":00)";
			}

		    String display = offsetDisplay + "  " + value;
			
			// Writes through the getters, which return the same static arrays that were allocated
			// above.
			getTimezones()[i]=t;
			getTimeZoneIDs()[i]=value;
			getTimeZoneDisplayValues()[i]=display;
			
		}

	}

	public static TimeZone[] getTimezones() {
		return timezones;
	}

	public static String[] getTimeZoneIDs() {
		return timeZoneIDs;
	}

	public static String[] getTimeZoneDisplayValues() {
		return timeZoneDisplayValues;
	}
}
