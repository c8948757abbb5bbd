/*
 * Builds and checks signed login tickets that carry a user id, an expiry time and an issue time.
 * getTicket(userId, expiry, secret) writes the id and expiry in radix 36 and signs them with an
 * MD5 of that text plus the secret. It then appends the issue time and the signature and
 * Base64-encodes the result. getTicket(ticket, secret) reverses this and rejects malformed,
 * expired or wrongly signed strings with exceptions that share the InvalidTicketException base.
 * Both sides must use the same secret, because it is mixed into the hash but never stored in the
 * ticket.
 */
package edu.harvard.law.cyber.h2o.directory.filters;

import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.util.ChainedError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.commons.util.Base64;

/**
 * Creates signed auth tickets and validates them.
 * A ticket carries the userId, the expiration date and the issue date.
 */
public class AuthenticationTicket {

    /**
     * Common base of both rejection reasons, so a caller can catch any bad ticket with one clause.
     */
    public static class InvalidTicketException extends H2OException {
        public InvalidTicketException(String message) {
            super(message);
        }
    }

    public static class ExpiredTicketException extends InvalidTicketException {
        public ExpiredTicketException() {
            super("Expired ticket");
        }
    }

    public static class IllegalTicketException extends InvalidTicketException {
        public IllegalTicketException() {
            super("Illegal ticket");
        }
    }

    public static AuthenticationTicket getTicket(Integer userId, long expirationDate, String secret) {
        return new AuthenticationTicket(userId, expirationDate, secret);
    }

    public static AuthenticationTicket getTicket(String ticket, String secret) throws ExpiredTicketException, IllegalTicketException {
        return new AuthenticationTicket(ticket, secret);
    }

    private Integer userId;
    private long expirationDate;
    private long issueDate;
    private String ticket;

    /**
     * Returns the hex string of the MD5 of the input's default-charset bytes. Masking with 0xFF
     * turns each signed byte into 0..255, so a negative byte does not print with an ffffff prefix.
     * A missing MD5 provider surfaces as an unchecked ChainedError.
     */
    private static String calculateMd5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer sb = new StringBuffer();
            byte[] md5rslt = md.digest(input.getBytes());
            for (int i = 0; i < md5rslt.length; i++) {
                sb.append(Integer.toHexString(0xFF & md5rslt[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new ChainedError(e);
        }
    }

    //Creates a ticket
    private static String generateTicket(Integer userId, long expirationDate, String secret) {
        // Before Base64 the layout is id:expiry:issued:signature, with every number in radix 36,
        // so userId 12 becomes "c". The signature covers only "id:expiry:" plus the secret, so the
        // issue time is outside it.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Integer.toString(userId.intValue(), Character.MAX_RADIX));
        buffer.append(":");
        buffer.append(Long.toString(expirationDate, Character.MAX_RADIX));
        buffer.append(":");
        String signature = calculateMd5(new StringBuffer().append(buffer.toString()).append(secret).toString());
        buffer.append(Long.toString(System.currentTimeMillis(), Character.MAX_RADIX));
        buffer.append(":");
        buffer.append(signature);
        byte encoded[] = Base64.encode(buffer.toString().getBytes());
        return new String(encoded);
    }

    //Checks a ticket signature
    private static boolean checkSignature(Integer userId, long expirationDate, String secret, String signature) {
        // Rebuilds the exact "id:expiry:" prefix that generateTicket signed, so the two methods
        // must format the fields identically or every ticket fails.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Integer.toString(userId.intValue(), Character.MAX_RADIX));
        buffer.append(":");
        buffer.append(Long.toString(expirationDate, Character.MAX_RADIX));
        buffer.append(":");
        String realSignature = calculateMd5(new StringBuffer().append(buffer.toString()).append(secret).toString());
        // MessageDigest.isEqual compares the recomputed and supplied hex strings byte for byte.
        return MessageDigest.isEqual(realSignature.getBytes(), signature.getBytes());
    }

    private AuthenticationTicket(Integer userId, long expirationDate, String secret) {
        this.userId = userId;
        this.expirationDate = expirationDate;
        // issueDate stays 0 on this path; the time stamped into the ticket string is read back
        // only by the decoding constructor.
        this.ticket = generateTicket(userId, expirationDate, secret);
    }

    private AuthenticationTicket(String ticket, String secret) throws IllegalTicketException, ExpiredTicketException {
        byte[] decode = Base64.decode(ticket.getBytes());
        String decoded = new String(decode);
        try {
            // Splits on ':'. The hex signature holds no colon, so it comes out as the fourth
            // token, and any tokens after it are ignored.
            StringTokenizer tok = new StringTokenizer(decoded, ":");
            this.userId = new Integer(Integer.parseInt(tok.nextToken(), Character.MAX_RADIX));
            this.expirationDate = Long.parseLong(tok.nextToken(), Character.MAX_RADIX);
            this.issueDate = Long.parseLong(tok.nextToken(), Character.MAX_RADIX);
            String signature = tok.nextToken();
            // Expiry is tested before the signature, so a ticket that is both expired and forged
            // raises ExpiredTicketException. Expiry is in milliseconds, the same unit as
            // currentTimeMillis.
            if (System.currentTimeMillis() > this.expirationDate)
                throw new ExpiredTicketException();
            if (!checkSignature(this.userId, this.expirationDate, secret, signature))
                throw new IllegalTicketException();
            this.ticket = ticket; //everything checks out ;)
        } catch (NumberFormatException ex) {
            // A bad radix-36 number and a string with fewer than four tokens both end up as
            // IllegalTicketException.
            throw new IllegalTicketException();
        } catch (NoSuchElementException ex2) {
            throw new IllegalTicketException();
        }
    }

    public Integer getUserId() { return userId; }

    public long getExpirationDate() { return expirationDate; }

    public String getTicketString() { return ticket; }

    public long getIssueDate() { return issueDate; }

}
