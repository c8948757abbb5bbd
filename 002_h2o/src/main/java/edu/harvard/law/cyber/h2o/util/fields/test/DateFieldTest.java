/*
 * JUnit tests for DateField covering four cases: formatting a stored date through a SHORT date
 * format, parsing a string that format produced, rejecting non-date text, and applying the
 * constructor's offset. setUp runs before each test and builds a zero-offset field that shares one
 * DateFormat with the test, so expected strings come from the same formatter.
 */
package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class DateFieldTest extends TestCase {

        DateField field;
        Date now;
        DateFormat dateFormat;

        public DateFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                field = new DateField("testField", 0);
                now = new Date();
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                field.setDateFormat(dateFormat);
        }

        public void testSetValue() throws Exception {
                field.setDateValue(now);
                Assert.assertEquals(field.getDateString(), dateFormat.format(now));
                // SHORT shows only the date, so one second later usually formats the same text;
                // the check is that the string follows each new stored value.
                Date later = new Date(now.getTime() + 1000);
                field.setDateValue(later);
                Assert.assertEquals(field.getDateString(), dateFormat.format(later));
        }

        public void testSetString() throws Exception {
                field.setDateString(dateFormat.format(now));
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), true);
        }

        public void testBadDate() throws Exception {
                field.setDateString("goober goober");
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), false);
        }

        public void testOffset() throws Exception {
                // 360000 ms is six minutes. The test expects getDateValue to give local midnight
                // of the given day plus this offset. Both now and midnight itself map to the same
                // value, and a date 86400000 ms (one day) later maps to one day later.
                final int serverToGMTOffset = 360000;
                // Replaces the zero-offset field from setUp, so the format has to be set again on
                // the new instance.
                field = new DateField("testField", serverToGMTOffset);
                field.setDateFormat(dateFormat);
                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date midnight = cal.getTime();
                Date then = new Date(midnight.getTime() + serverToGMTOffset);
                field.setDateValue(now);
                Assert.assertEquals(then, field.getDateValue());
                field.setDateValue(midnight);
                Assert.assertEquals(then, field.getDateValue());
                field.setDateValue(new Date(now.getTime() + 86400000));
                Assert.assertEquals(new Date(then.getTime() + 86400000), field.getDateValue());
        }

}
