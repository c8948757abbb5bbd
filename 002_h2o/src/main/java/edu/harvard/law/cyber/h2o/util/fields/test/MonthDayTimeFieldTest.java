/*
 * JUnit tests for MonthDayTimeField, which the tests show holds one Date as separate month, day
 * and time strings. setUp takes an owner UserSession from test data, passes it to field.setup, and
 * then reads the three formats back. The expected strings therefore use the same formats the field
 * chose for that session. Tests cover formatting a set value, parsing strings those formats
 * produced, and rejecting junk in each of the three parts alone.
 */
package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.text.DateFormat;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class MonthDayTimeFieldTest extends TestCase {

        MonthDayTimeField field;
        Date now;
        DateFormat timeFormat;
        DateFormat monthFormat;
        DateFormat dayFormat;

        public MonthDayTimeFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                UserSession userSession = RotisserieCases.getOwnerUserSession();
                field = new MonthDayTimeField("testField");
                field.setup(userSession);
                now = new Date();
                // The formats are read only after setup has run, so they reflect the session
                // passed in.
                timeFormat = field.getTimeFormat();
                monthFormat = field.getMonthFormat();
                dayFormat = field.getDayFormat();
        }

        public void testSetValue() throws Exception {
                field.setDateValue(now);
                Assert.assertEquals(field.getMonthString(), monthFormat.format(now));
                Assert.assertEquals(field.getDayString(), dayFormat.format(now));
                Assert.assertEquals(field.getTimeString(), timeFormat.format(now));
                Assert.assertEquals(field.getDateValue().getTime(), now.getTime());

                Date later = new Date(now.getTime() + 1000);
                field.setDateValue(later);
                Assert.assertEquals(field.getMonthString(), monthFormat.format(later));
                Assert.assertEquals(field.getDayString(), dayFormat.format(later));
                Assert.assertEquals(field.getTimeString(), timeFormat.format(later));
                // The stored value keeps full millisecond precision, not just what the three
                // strings show.
                Assert.assertEquals(field.getDateValue().getTime(), now.getTime() + 1000);

                ActionErrors errors = new ActionErrors();
                // Parsing the strings the field itself produced must succeed with no errors and
                // leave the value at the exact millisecond set above.
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertTrue(errors.empty());
                Assert.assertEquals(field.getDateValue().getTime(), now.getTime() + 1000);
        }

        public void testSetString() throws Exception {
                field.setMonthString(monthFormat.format(now));
                field.setDayString(dayFormat.format(now));
                field.setTimeString(timeFormat.format(now));
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertTrue(errors.empty());
                // Each part is compared through its own format, since the two dates only need to
                // agree on what each string shows.
                Assert.assertEquals(monthFormat.format(field.getDateValue()), monthFormat.format(now));
                Assert.assertEquals(dayFormat.format(field.getDateValue()), dayFormat.format(now));
                Assert.assertEquals(timeFormat.format(field.getDateValue()), timeFormat.format(now));
                // A further tolerance of under 60000 ms, one minute, allows for precision the time
                // string may not carry, such as seconds.
                Assert.assertTrue(Math.abs(field.getDateValue().getTime() - now.getTime()) < 60000);
        }

        public void testBadMonth() throws Exception {
                // Each bad-input test breaks one part and keeps the other two valid, so parse must
                // check every part on its own and report a failure in errors.
                field.setMonthString("goober goober");
                field.setDayString(dayFormat.format(now));
                field.setTimeString(timeFormat.format(now));
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), false);
                Assert.assertTrue(!errors.empty());
        }

        public void testBadDay() throws Exception {
                field.setMonthString(monthFormat.format(now));
                field.setDayString("google google");
                field.setTimeString(timeFormat.format(now));
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), false);
                Assert.assertTrue(!errors.empty());
        }

        public void testBadTime() throws Exception {
                field.setMonthString(monthFormat.format(now));
                field.setDayString(dayFormat.format(now));
                field.setTimeString("gobble gobble");
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), false);
                Assert.assertTrue(!errors.empty());
        }

}
