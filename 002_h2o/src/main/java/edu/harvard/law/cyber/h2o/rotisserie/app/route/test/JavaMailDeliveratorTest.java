/*
 * Command-line harness that sends one sample assignment email through JavaMailDeliverator to the
 * address given as its single argument. main initializes H2O and then the mail config from H2O's
 * properties before building anything. It registers a handler that prints the stack trace of any
 * delivery error.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.email.AssignmentRoundEmail;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.JavaMailDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;

import java.util.ArrayList;

public class JavaMailDeliveratorTest {
  public static void main(String[] args) throws Exception{
    // Any argument count other than one prints the expected argument and exits with status 0.
    if (args.length != 1) {
      usage();
    }
    H2O.init();
    H2OMailConfig.init(H2O.getProperties());
    String address = args[0];
    ArrayList assignments = createAssignments(address);
    JavaMailDeliverator deliverator = new JavaMailDeliverator();
    deliverator.addHandler(new H2OExceptionHandler(){
      public void handle(Throwable e) {
        e.printStackTrace();
      }
    });
    
    deliverator.deliver(assignments);
  }
  
  private static void usage(){
    System.err.println("<email_address>");
    System.exit(0);
  }
  
  /**
   * Returns a list of emails, not assignments. It holds one AssignmentRoundEmail for a user with
   * rotisserie action alerts on, carrying a single PostRoutedAssignment (type 1, round 2) around
   * an empty Post.
   */
  private static ArrayList createAssignments(String emailAddress){
    Post post = new Post();
    
    User user = new User();
    user.setRotisserieActionAlert(Boolean.TRUE);
    user.setEmail(emailAddress);
    
    ArrayList list = new ArrayList();
    PostRoutedAssignment assignment = 
      new PostRoutedAssignment(post, user, new Integer(1), new Integer(2));
    list.add(assignment);
    AssignmentRoundEmail email = new AssignmentRoundEmail();
    email.setUser(user);
    email.setAssignments(list);
    email.setResponseTitle("response title");
    email.setResponseBody("response body");
    email.setRoundId(assignment.getRoundId());
    ArrayList emails = new ArrayList();
    emails.add(email);

    return emails;
  }
}
