/*
 * Round-trip and rejection checks for AuthenticationTicket, all using one fixed test secret.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationTicket;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AuthenticationTicketTest extends TestCase {
    private final static String TEST_SECRET = "KJHSFJSFHSJFSSFF";

    public AuthenticationTicketTest(String name) {
	super(name);
    }

    public void testCreateDecode() throws Exception {
	long now = System.currentTimeMillis();
        //We create a ticket, then decode its ticket string into a second ticket
        AuthenticationTicket tkt = AuthenticationTicket.getTicket(new Integer(12), now + 3600, TEST_SECRET);
        // Times are in milliseconds, so now + 3600 keeps the ticket valid for 3.6 seconds, long
        // enough for this immediate decode.
        AuthenticationTicket otherTkt = AuthenticationTicket.getTicket(tkt.getTicketString(), TEST_SECRET);
        Assert.assertEquals(tkt.getUserId(), new Integer(12));
        Assert.assertEquals(otherTkt.getUserId(), tkt.getUserId());
        // Exact equality shows that the expiry survives the radix-36 encoding unchanged.
        Assert.assertEquals(otherTkt.getExpirationDate(), now+3600);
    }

    public void testIllegalTickets() throws Exception {
	long now = System.currentTimeMillis();
        //Malformed, expired and wrongly signed tickets must be rejected
        try {
            // A string that is not a generated ticket fails parsing, which maps to
            // IllegalTicketException.
            AuthenticationTicket.getTicket("fdkushdf", TEST_SECRET);
            Assert.fail("invalid ticket passed");
        } catch (AuthenticationTicket.IllegalTicketException ex) {
        }
        try {
            // An expiry 3600 ms in the past trips the expiry check before the signature is looked
            // at.
            AuthenticationTicket tkt = AuthenticationTicket.getTicket(new Integer(12), now-3600, TEST_SECRET);
            AuthenticationTicket.getTicket(tkt.getTicketString(), TEST_SECRET);
            Assert.fail("expired ticket passed");
        } catch (AuthenticationTicket.ExpiredTicketException ex) {
        }
        try {
            // Signed with a different secret but still unexpired, so only the signature check can
            // reject it.
            AuthenticationTicket tkt = AuthenticationTicket.getTicket(new Integer(12), now+3600, "wrong secret");
            AuthenticationTicket.getTicket(tkt.getTicketString(), TEST_SECRET);
            Assert.fail("wrong secret passed");
        } catch (AuthenticationTicket.IllegalTicketException ex) {
        }
    }
}
