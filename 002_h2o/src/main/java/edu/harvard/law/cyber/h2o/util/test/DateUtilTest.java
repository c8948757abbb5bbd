/*
 * Checks DateUtil.roundDateCeil(tz, locale, date, intervalMillis), which moves a date forward to
 * the next multiple of the interval and returns it unchanged when it already sits on one. A single
 * EST Calendar is changed step by step. For each interval (500 ms, 1 s, 30 s, 1 min, 30 min, 1 h)
 * the test tries three inputs: a time inside an interval, an exact boundary, and a time past the
 * first mark. Each expected value is modDate plus the distance to the next mark, written out as
 * millisecond arithmetic.
 */
package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test suite for edu.harvard.law.cyber.h2o.util.DateUtil
 */
public class DateUtilTest extends TestCase {
    public DateUtilTest(String s) {
        super(s);
    }

    /**
     * Verify that date rounding ceiling to nearest interval value operates as expected.
     */
    public void testRoundDateCeil() {
        // The same zone and locale build the inputs and are passed to every roundDateCeil call.
        TimeZone tz = TimeZone.getTimeZone("EST");
        Locale locale = Locale.getDefault();
        Calendar modCal = Calendar.getInstance(tz, locale);
        // Fields never set below, such as the date and, for intervals up to a minute, the hour,
        // come from the current time. Every expectation is an offset from modDate, so the outcome
        // does not depend on when the test runs.
        modCal.setTime(new Date());
        modCal.set(Calendar.SECOND, 10);
        modCal.set(Calendar.MILLISECOND, 100);
        Date modDate = modCal.getTime();
        Date checkDate;

        // verify 500 milli seconds ceiling
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 500);
        Assert.assertNotNull(checkDate);
		// 10.100 s rounds up to the next 500 ms mark, 10.500 s, which is 400 ms later.
		Assert.assertEquals(modDate.getTime() + 400L, checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 500);
        Assert.assertNotNull(checkDate);
		// A time already on a mark comes back unchanged; the ceiling never adds a whole interval.
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.MILLISECOND, 750);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 500);
        Assert.assertNotNull(checkDate);
		// 10.750 s goes to 11.000 s, 250 ms on, crossing into the next second.
		Assert.assertEquals(modDate.getTime() + 250L, checkDate.getTime());


        // verify 1 seconds ceiling
        modCal.set(Calendar.SECOND, 10);
        // Both fields are reset because the previous step left the millisecond at 750.
        modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1000);
        Assert.assertNotNull(checkDate);
		// 10.100 s to 11.000 s is 900 ms.
		Assert.assertEquals(modDate.getTime() + 900L, checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1000);
        Assert.assertNotNull(checkDate);
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.MILLISECOND, 750);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1000);
        Assert.assertNotNull(checkDate);
		// 10.750 s to 11.000 s is 250 ms, the same as in the 500 ms case, since both next marks
		// fall on the whole second.
		Assert.assertEquals(modDate.getTime() + 250L, checkDate.getTime());


        // verify 30 seconds ceiling
        modCal.set(Calendar.MINUTE, 10);
        // The minute is fixed at 10 here; the 30 s marks fall on :00 and :30 of every minute.
        modCal.set(Calendar.SECOND, 10);
        modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 30000);
        Assert.assertNotNull(checkDate);
		// 10:10.100 to 10:30.000 is 19,900 ms, written as 20,000 minus the 100 ms already past the
		// second.
		Assert.assertEquals(modDate.getTime() +20000L - 100L, checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.SECOND, 0);
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 30000);
        Assert.assertNotNull(checkDate);
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.SECOND, 45);
		modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 30000);
        Assert.assertNotNull(checkDate);
		// 10:45.100 goes to 11:00.000, 14,900 ms on, crossing into the next minute.
		Assert.assertEquals(modDate.getTime() + 15000L - 100L, checkDate.getTime());


        // verify 1 minute ceiling
        modCal.set(Calendar.MINUTE, 10);
        modCal.set(Calendar.SECOND, 10);
        modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 60000);
        Assert.assertNotNull(checkDate);
		// 10:10.100 to 11:00.000 is 49,900 ms.
		Assert.assertEquals(modDate.getTime() +50000L - 100L, checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.SECOND, 0);
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 60000);
        Assert.assertNotNull(checkDate);
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.SECOND, 45);
		modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 60000);
        Assert.assertNotNull(checkDate);
		// Again 14,900 ms, as in the 30 s case, because both next marks fall on the full minute.
		Assert.assertEquals(modDate.getTime() + 15000L - 100L, checkDate.getTime());


        // verify 30 minute ceiling
        modCal.set(Calendar.HOUR, 10);
        // Calendar.HOUR is the 12-hour field, so AM/PM stays as the current time left it; only
        // minutes and smaller fields shape the expected offsets.
        modCal.set(Calendar.MINUTE, 10);
        modCal.set(Calendar.SECOND, 10);
        modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1800000);
        Assert.assertNotNull(checkDate);
		// 10:10:10.100 to 10:30:00.000 is 20 minutes minus 10.1 s, which is 1,189,900 ms.
		Assert.assertEquals(modDate.getTime() +1200000L - 10000L - 100L,
					 checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.MINUTE, 0);
		// With minute, second and millisecond all zero, the time is a whole hour, a mark for both
		// the 30 minute and the 1 hour interval.
		modCal.set(Calendar.SECOND, 0);
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1800000);
        Assert.assertNotNull(checkDate);
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.MINUTE, 45);
		modCal.set(Calendar.SECOND, 10);
		modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 1800000);
        Assert.assertNotNull(checkDate);
		// 10:45:10.100 to 11:00:00.000 is 15 minutes minus 10.1 s, which is 889,900 ms.
		Assert.assertEquals(modDate.getTime() + 900000L - 10000L - 100L,
					 checkDate.getTime());

        // verify 1 hour ceiling
        modCal.set(Calendar.HOUR, 10);
        modCal.set(Calendar.MINUTE, 10);
        modCal.set(Calendar.SECOND, 10);
        modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate, 3600000);
        Assert.assertNotNull(checkDate);
		// 10:10:10.100 to 11:00:00.000 is 50 minutes minus 10.1 s, which is 2,989,900 ms.
		Assert.assertEquals(modDate.getTime() +3000000L - 10000L - 100L,
					 checkDate.getTime());

		// now already at bottom of interval
		modCal.set(Calendar.MINUTE, 0);
		modCal.set(Calendar.SECOND, 0);
		modCal.set(Calendar.MILLISECOND, 0);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate,
										   3600000);
        Assert.assertNotNull(checkDate);
		// A whole hour comes back unchanged.
		Assert.assertEquals(modDate.getTime(), checkDate.getTime());

		// now go past first mark
		modCal.set(Calendar.MINUTE, 45);
		modCal.set(Calendar.SECOND, 10);
		modCal.set(Calendar.MILLISECOND, 100);
        modDate = modCal.getTime();
		checkDate = DateUtil.roundDateCeil(tz, locale, modDate,
										   3600000);
        Assert.assertNotNull(checkDate);
		// The same 889,900 ms as in the 30 minute case, since both next marks fall on 11:00.
		Assert.assertEquals(modDate.getTime() + 900000L - 10000L - 100L,
					 checkDate.getTime());
    }
}
