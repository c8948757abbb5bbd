/*
 * Holds mail settings read once from the application properties, plus the JavaMail session built
 * from them, all in static fields. init must run before the getters return anything but null.
 * getReleaseDirectory derives its value lazily from the web server name.
 */
package edu.harvard.law.cyber.h2o;

import java.util.Properties;

import javax.mail.Session;

public class H2OMailConfig {

	static private boolean initDone = false;
	static private String smtpHost;
	static private String webServerName;
	static private String systemFromAddress;
	static private String feedbackAddress;
	static private boolean isSendingEmail = true;
	static private String releaseDirectory = null;
	static private Session mailSession;

	public static void init(Properties props) {
		if (initDone) return;
		// The flag is set before anything is read, so only the first Properties passed in are
		// used, and later calls do nothing.
		initDone = true;

		smtpHost = props.getProperty("mail.smtp.host");
		webServerName = props.getProperty("h2o.webserver.name");
		systemFromAddress = props.getProperty("h2o.mail.systemFromAddress");
		feedbackAddress = props.getProperty("h2o.mail.feedbackAddress");

		String sendingEmail = props.getProperty("h2o.mail.isSendingEmail", "true");
		// Only the text false, in any case, turns sending off; a missing value or anything else,
		// such as no, leaves it on.
		if ("false".equalsIgnoreCase(sendingEmail)) {
			isSendingEmail = false;
		} else {
			isSendingEmail = true;
		}

		// System.getProperties returns the live system properties, so the SMTP host is written
		// into them for the whole JVM before the session is built.
		Properties mailProps = System.getProperties();
		if (getSmtpHost() != null) {
			mailProps.put("mail.smtp.host", getSmtpHost());
		}
		mailSession = Session.getDefaultInstance(mailProps, null);
	}

	public static String getSmtpHost() {
		return smtpHost;
	}

	public static String getWebServerName() {
		return webServerName;
	}

	public static String getReleaseDirectory() {
		if (releaseDirectory == null) {
			int index = webServerName.lastIndexOf("/");
			if (index != -1) {
				// The slash is kept: a name of host/h2o gives /h2o, and a name without a slash
				// gives /.
				releaseDirectory = webServerName.substring(index);
			} else {
				releaseDirectory = "/";
			}
		}
		return releaseDirectory;
	}

	public static String getSystemFromAddress() {
		return systemFromAddress;
	}

	public static Session getMailSession() {
		return mailSession;
	}

	public static String getFeedbackAddress() {
		return feedbackAddress;
	}

	public static boolean isSendingEmail() {
		return isSendingEmail;
	}

	public static void setSendingEmail(boolean sendingEmail) {
		isSendingEmail = sendingEmail;
	}

}
