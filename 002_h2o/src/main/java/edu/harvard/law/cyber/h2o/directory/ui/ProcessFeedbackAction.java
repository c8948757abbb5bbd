/*
 * Mails a feedback form's subject and body to the configured feedback address, with the current
 * session as the sender, then forwards to the site root with a "feedback sent" notice. The
 * notice's _0 argument is the application name. For any non-guest session, the body is first
 * prefixed with a dashed banner holding the username and user ID.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * Handles sending user feedback to the feedback address.
 */
public class ProcessFeedbackAction extends Action {
	public final ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		UserSession session = AuthenticationFilter.retrieveUserSession(request);

		FeedbackForm feedbackForm = (FeedbackForm) form;

		String body = feedbackForm.getBody();

		// Guests send the body exactly as typed. Logged-in users get the identifying banner above
		// their text.
		if (!(session instanceof GuestUserSession)) {
			StringBuffer userInfo = new StringBuffer();
			userInfo.append("---------------------------\n");
			userInfo.append("User Name: ");
			userInfo.append(session.getUsername().toString());
			userInfo.append("\n");
			userInfo.append("User Id: ");
			userInfo.append(session.getUserId());
			userInfo.append("\n");
			userInfo.append("---------------------------\n\n");
			// Re-reads the body from the form, which is the same text held in body.
			userInfo.append(feedbackForm.getBody());
			body = userInfo.toString();
		}

		// The session is fetched again here rather than reusing the earlier variable. Both calls
		// take the same request.
		UserMailer.sendUserMail(AuthenticationFilter.retrieveUserSession(request), H2OMailConfig.getFeedbackAddress(),
				feedbackForm.getSubject(), body);

		return new ActionForward("/?notice=notice.feedback.sent&_0=" + H2O.getApplicationName());
	}
}
