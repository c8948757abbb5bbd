/*
 * JUnit helpers that call Assert.fail when the time elapsed since a start date exceeds a limit in
 * milliseconds, or when a value differs from the expected one by more than a tolerance. Overloads
 * without a message pass null, which leaves only the numbers in the failure text.
 */
package edu.harvard.law.cyber.h2o.testutil;

import java.util.Date;

import junit.framework.Assert;

public class H2OAssert
{
	public static void assertTime( Date startTime, long allowedDuration )
		{
		assertTime( null, startTime, allowedDuration );
		}

	public static void assertTime( String message, Date startTime, long allowedDuration )
		{
		// Measured in milliseconds up to now; a duration exactly equal to the allowed one passes.
		long duration = (new Date()).getTime()-startTime.getTime();
		if ( duration > allowedDuration )
			{
			if ( message == null )
				{
				Assert.fail("("+duration+" > "+allowedDuration+")");
				}
			else
				{
				Assert.fail(message+" ("+duration+" > "+allowedDuration+")");
				}
			}
		}

	public static void assertWithin( int expected, int actual, int expectedRange )
		{
		assertWithin( null, expected, actual, expectedRange  );
		}

	public static void assertWithin( String message, int expected, int actual, int expectedRange )
		{
		// Expected 10 and actual 13 give 3: this fails with a range of 2 and passes with 3.
		int actualRange = Math.abs(actual-expected);
		if ( actualRange > expectedRange )
			{
			String res="( expected: "+expected+" was: "+actual+" expected range: "+expectedRange+" actual range: "+actualRange;
			if ( message == null )
				{
				Assert.fail(res);
				}
			else
				{
				Assert.fail(message+" "+res);
				}
			}
		}

	public static void assertWithin( long expected, long actual, long expectedRange )
		{
		assertWithin( null, expected, actual, expectedRange  );
		}

	public static void assertWithin( String message, long expected, long actual, long expectedRange )
		{
		// Same check as the int version, with long arithmetic for values such as millisecond
		// timestamps.
		long actualRange = Math.abs(actual-expected);
		if ( actualRange > expectedRange )
			{
			String res="( expected: "+expected+" was: "+actual+" expected range: "+expectedRange+" actual range: "+actualRange;
			if ( message == null )
				{
				Assert.fail(res);
				}
			else
				{
				Assert.fail(message+" "+res);
				}
			}
		}

}
