/*
 * JUnit tests for InternetAddressField. A well-formed javax.mail address string must parse and be
 * kept both as text and as an equal InternetAddress. Four malformed strings must each make parse
 * return false.
 */
package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.util.fields.InternetAddressField;

import javax.mail.internet.InternetAddress;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class InternetAddressFieldTest extends TestCase {

        InternetAddressField field;
        InternetAddress address;

        public InternetAddressFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                field = new InternetAddressField("testField");
                address = new InternetAddress("tester@mail.example");
        }

        public void testSetString() throws Exception {
                // The string comes from InternetAddress.toString, so the field receives the
                // library's own formatting.
                field.setAddressString(address.toString());
                ActionErrors errors = new ActionErrors();
                Assert.assertEquals(field.parse(errors), true);
                Assert.assertEquals(field.getAddressString(), address.toString());
                Assert.assertEquals(field.getAddressValue(), address);
        }

        public void testBadAddress() throws Exception {
                // One ActionErrors is reused for all four cases, so only the return values show
                // which input failed.
                ActionErrors errors = new ActionErrors();

                // The cases cover repeated @ signs, a missing local part, a missing domain and no
                // @ at all.
                field.setAddressString("goober@@@@invalid.example");
                Assert.assertEquals(field.parse(errors), false);

                field.setAddressString("@invalid.example");
                Assert.assertEquals(field.parse(errors), false);

                field.setAddressString("goober@");
                Assert.assertEquals(field.parse(errors), false);

                field.setAddressString("goober");
                Assert.assertEquals(field.parse(errors), false);
        }

}
