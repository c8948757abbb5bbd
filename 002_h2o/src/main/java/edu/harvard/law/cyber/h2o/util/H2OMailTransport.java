/*
 * Sends a mail message through JavaMail only when H2OMailConfig reports that email sending is on;
 * otherwise the message is dropped without error.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OMailConfig;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Transport;

public class H2OMailTransport {
    
    public static void send(Message msg)
        throws SendFailedException, MessagingException {
        if (H2OMailConfig.isSendingEmail()) Transport.send(msg);
    }
}
