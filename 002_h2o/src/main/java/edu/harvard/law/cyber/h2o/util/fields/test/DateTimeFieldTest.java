/*
 * JUnit tests for DateTimeField using a LONG date and LONG time format: formatting a stored date,
 * parsing text that format produced, rejecting non-date text, and a round trip from string back to
 * Date. setUp gives each test a fresh field that shares the test's DateFormat.
 */
package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.util.fields.DateTimeField;

import java.text.DateFormat;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class DateTimeFieldTest extends TestCase {

        DateTimeField field;
        Date now;
        DateFormat dateFormat;

        public DateTimeFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                field = new DateTimeField("testField");
                now = new Date();
                dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
                field.setDateFormat(dateFormat);
        }

        public void testSetValue() throws Exception {
                field.setDateValue(now);
                Assert.assertEquals(field.getDateTimeString(), dateFormat.format(now));
                // One second later changes the LONG time text, so this checks that the string
                // follows each new value.
                Date later = new Date(now.getTime() + 1000);
                field.setDateValue(later);
                Assert.assertEquals(field.getDateTimeString(), dateFormat.format(later));
        }

        public void testSetString() throws Exception {
                field.setDateTimeString(dateFormat.format(now));
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), true);
        }

        public void testBadDate() throws Exception {
                field.setDateTimeString("goober goober");
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), false);
        }

        public void testRoundTrip() throws Exception {
                String dateString = dateFormat.format(now);
                field.setDateTimeString(dateString);
                ActionErrors errors = new ActionErrors();
                field.parse(errors);
                Date parsedDate = field.getDateValue();
                // Date.toString shows whole seconds only, so the round trip passes even though the
                // LONG text carries no milliseconds to recover. The return value of parse is not
                // asserted here.
                Assert.assertEquals(parsedDate.toString(), now.toString());
        }

}
