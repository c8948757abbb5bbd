package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.app.UserMailer;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.util.BaseExceptionGenerator;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;

/**
 * Responsible for delivering assignment emails to users as system mail.
 * This function assumes that correct assignment information has been populated
 * in the email template.
 *  
 */
public class JavaMailDeliverator
  extends BaseExceptionGenerator
  implements AssignmentDeliverator
  {
	/**
	 * Deliver assignment emails to users.
     *
     * @param assignmentEmails The assignment emails to be sent to users' mailboxes
	 */
	public void deliver(ArrayList assignmentEmails)
      {
		// Failures are passed to deliverException instead of being thrown, so callers of deliver
		// see no checked exception.
		try 
          {
			deliver0(assignmentEmails);
		  } catch (AlertDeliveryException e) {
			deliverException(e);
		  } catch (ServletException e) {
		    deliverException(e);
		  }
	  }

    private void deliver0(ArrayList assignmentEmails) throws AlertDeliveryException, ServletException {
        // An exception on one email ends the loop, and the emails after it are not sent.
        Iterator assignmentIter = assignmentEmails.iterator();
        while(assignmentIter.hasNext()) {

          // Get user associated with assignment
          AssignmentEmail email = (AssignmentEmail)assignmentIter.next();
          User user = email.getUser();

          // Send email to user mailbox
          UserMailer.sendSystemMail(user, email);
        }
    }


}
