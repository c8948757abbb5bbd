package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.email.H2OEmail;
import edu.harvard.law.cyber.h2o.email.TemplateException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.H2OMailTransport;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletException;

import org.apache.log4j.Category;

/**
 * Sends the system's templated e-mails and the plain mails users write to each other, through the
 * session configured in H2OMailConfig. Every failure, a bad address included, becomes a
 * ServletException.
 */
public class UserMailer {

    private static Category logger = Category.getInstance(UserMailer.class);

    /**
     * Merges the email for the user and sends it from the system address, unless the user's alert
     * preference for this kind of mail is off.
     */
    public static void sendSystemMail(User user, H2OEmail email) throws ServletException {
        if (!email.getUserAlertPreference().check(user)) return;
        try {
            send(email.getSystemFromAddress(), user.getEmail(),
                 email.mergeSubject(), email.mergeBody());
        } catch (TemplateException e) {
            throw new ServletException("unable to merge e-mail " + email.getTemplateBodyName(), e);
        }
    }

    /**
     * Sends the email to the project's owner and each of its leaders, merged for each in turn.
     */
    public static void sendSystemMailToProjectLeaders(Project project, H2OEmail email, Connection db)
        throws OrbException, ServletException {
        Iterator i = UserQuery.getProjectLeadersAndOwner(project.getId(), db).iterator();
        while (i.hasNext()) {
            User user = (User) i.next();
            email.setUser(user);
            sendSystemMail(user, email);
        }
    }

    /**
     * Sends one copy to each of the users (User objects), from the sender's address.
     */
    public static void sendUserMail(UserSession from, ArrayList users, String subject, String body)
        throws ServletException {
        Iterator i = users.iterator();
        while (i.hasNext()) {
            sendUserMail(from, ((User) i.next()).getEmail(), subject, body);
        }
    }

    public static void sendUserMail(UserSession from, String toAddress, String subject, String body)
        throws ServletException {
        send(from.getEmailAddress().getAddress(), toAddress, subject, body);
    }

    private static void send(String from, String to, String subject, String body)
        throws ServletException {
        try {
            MimeMessage message = new MimeMessage(H2OMailConfig.getMailSession());
            message.setFrom(new InternetAddress(from));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSubject(subject);
            message.setText(body);
            message.setSentDate(new Date());
            H2OMailTransport.send(message);
            logger.debug("sent \"" + subject + "\" to " + to);
        } catch (MessagingException e) {
            throw new ServletException("unable to send e-mail to " + to, e);
        }
    }
}
