package edu.harvard.law.cyber.h2o.util.fields.test;

import edu.harvard.law.cyber.h2o.util.fields.URLField;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionErrors;

@SuppressWarnings("deprecation")
        public class URLFieldTest extends TestCase {

        URLField field;

        private final static String valid1 = "http://www.calpoly.edu";
        private final static String valid2 = "https://www.calpoly.edu";
        private final static String valid3 = "home.attbi.com/~random";
        private final static String valid4 = "user.com/random";

        public URLFieldTest(String name) {
                super(name);
        }

        protected void setUp() throws Exception {
                field = new URLField("testField");
        }


        public void testValidURLs() throws Exception {
                ActionErrors errors = new ActionErrors();
                field.setUrlString(valid1);
                Assert.assertEquals("valid1 failed", field.parse(errors), true);
                field.setUrlString(valid2);
                Assert.assertEquals("valid2 failed", field.parse(errors), true);
                field.setUrlString(valid3);
                Assert.assertEquals("valid3 failed", field.parse(errors), true);
                field.setUrlString(valid4);
                Assert.assertEquals("valid4 failed", field.parse(errors), true);
                // A news link keeps its own scheme rather than gaining http://.
                field.setUrlString("news:comp.lang.java");
                Assert.assertEquals("news failed", field.parse(errors), true);
                Assert.assertEquals("news:comp.lang.java", field.getUrlString());
        }

        public void testBadURLs() throws Exception {
                ActionErrors errors = new ActionErrors();
                field.setUrlString("noperiods");
                Assert.assertEquals("noperiods passed and shouldn't have",field.parse(errors), false);
                // Stopped by the pre-check that runs before the pattern.
                field.setUrlString("javascript://icky");
                Assert.assertEquals("javascript:// passed and shouldn't have", field.parse(errors), false);
                // The first match finds http: at index 6, not 0, so the string is rejected without
                // trying the prefix.
                field.setUrlString("loser.http://www.calpoly.edu");
                Assert.assertEquals("http:// in the middle of the string passed and shouldn't have", field.parse(errors), false);
                // Rejected by the space check before the pattern runs.
                field.setUrlString("http://\"hi\" malicious");
                Assert.assertEquals("spaces in the string passed and shouldn't have", field.parse(errors), false);
        }
}
