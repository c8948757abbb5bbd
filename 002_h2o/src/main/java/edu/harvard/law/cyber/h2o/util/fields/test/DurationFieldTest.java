/*
 * JUnit tests for DurationField, which the tests show splits a millisecond duration into hour and
 * minute strings and parses such strings back into milliseconds. setUp builds a fresh field and an
 * empty ActionErrors before each test, so errors.empty() reflects only that test's parse. Bad
 * input must both return false and add an error, while empty hours count as zero.
 */
package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.util.fields.DurationField;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class DurationFieldTest extends TestCase {

        DurationField field;
        ActionErrors errors;

        public DurationFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                field = new DurationField("testField");
                errors = new ActionErrors();
        }

        public void testSetValue() throws Exception {
                // Values are milliseconds: 60000 is one minute, giving hours "0" and minutes "1".
                field.setDurationValue(new Long(60000));
                Assert.assertEquals(field.getHoursString(), "0");
                Assert.assertEquals(field.getMinutesString(), "1");

                field.setDurationValue(new Long(120000));
                Assert.assertEquals(field.getHoursString(), "0");
                Assert.assertEquals(field.getMinutesString(), "2");

                field.setDurationValue(new Long(3600000));
                Assert.assertEquals(field.getHoursString(), "1");
                Assert.assertEquals(field.getMinutesString(), "0");

                // 3601000 ms is one hour and one second; the extra second does not show, and
                // minutes read "0".
                field.setDurationValue(new Long(3601000));
                Assert.assertEquals(field.getHoursString(), "1");
                Assert.assertEquals(field.getMinutesString(), "0");

                // 3660000 = 3600000 + 60000, one hour and one minute.
                field.setDurationValue(new Long(3660000));
                Assert.assertEquals(field.getHoursString(), "1");
                Assert.assertEquals(field.getMinutesString(), "1");
        }

        public void testSetHours() throws Exception {
                field.setHoursString("1");
                field.setMinutesString("0");
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertEquals(errors.empty(), true);
                Assert.assertEquals(field.getDurationValue(), new Long(3600000));
        }

        public void testSetMinutes() throws Exception {
                field.setHoursString("0");
                field.setMinutesString("10");
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertEquals(errors.empty(), true);
                // 10 minutes × 60000 = 600000.
                Assert.assertEquals(field.getDurationValue(), new Long(600000));
        }

        public void testSetBoth() throws Exception {
                field.setHoursString("1");
                field.setMinutesString("2");
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertEquals(errors.empty(), true);
                // 1 hour and 2 minutes: 3600000 + 2 × 60000 = 3720000.
                Assert.assertEquals(field.getDurationValue(), new Long(3720000));
        }

        public void testBadHours() throws Exception {
                field.setHoursString("goober");
                field.setMinutesString("2");
                // A non-numeric part fails the whole parse, and the false return must come with an
                // entry in errors.
                Assert.assertEquals(field.parse(errors), false);
                Assert.assertEquals(errors.empty(), false);
        }

        public void testBadMinutes() throws Exception {
                field.setHoursString("1");
                field.setMinutesString("goober");
                Assert.assertEquals(field.parse(errors), false);
                Assert.assertEquals(errors.empty(), false);
        }

        public void testEmptyHours() throws Exception {
                field.setHoursString("");
                field.setMinutesString("2");
                Assert.assertEquals(field.parse(errors), true);
                // The empty hours string counts as zero rather than as an error, so only the 2
                // minutes make the total of 120000.
                Assert.assertEquals(field.getDurationValue(), new Long(2*60000));
        }

}
