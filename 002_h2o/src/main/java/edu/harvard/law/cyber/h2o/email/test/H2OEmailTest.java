/*
 * JUnit tests that build each kind of H2O email for a user picked at random from the test
 * database. Each test fills in the email's fields, merges its subject and body templates, and
 * checks the result. Every test method funnels into validateEmail. That method requires the user
 * name fields, non-null merged text, no leftover Velocity references such as ${name} or $name, and
 * every expected string in the body. setUp must run before each test so that user is loaded; the
 * test methods share no other state.
 */
package edu.harvard.law.cyber.h2o.email.test;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentFinalRatingsEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentInitialQuestionEmail;
import edu.harvard.law.cyber.h2o.email.AssignmentRoundEmail;
import edu.harvard.law.cyber.h2o.email.ConfirmRegistrationEmail;
import edu.harvard.law.cyber.h2o.email.H2OEmail;
import edu.harvard.law.cyber.h2o.email.PasswordResetEmail;
import edu.harvard.law.cyber.h2o.email.PostResponseAlertEmail;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationAcceptEmail;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationEmail;
import edu.harvard.law.cyber.h2o.email.ProjectApplicationRejectEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationAcceptEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationAskEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationEmail;
import edu.harvard.law.cyber.h2o.email.RotisserieInvitationRejectEmail;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

import org.apache.regexp.RE;

public class H2OEmailTest extends H2OTestCase {
    
    // ------------------------------ FIELDS ------------------------------

    private User user;
    
    // ---------------------------- CONSTRUCTOR ----------------------------

    public H2OEmailTest(String name) {
        super(name);
    }

    // -------------------------- OVERRIDEN METHODS --------------------------

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		// The parent setup must run before the lookup below, which uses random and testDb, neither
		// of which is declared in this class. nextInt(NUM_USERS) + 1 gives ids from 1 to NUM_USERS
		// inclusive; for example, a draw of 0 selects user 1.
		super.setUp();
	    
		// get random user from db
	    user = UserQuery.get(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1),testDb);
	}
    
    // -------------------------- TEST METHODS --------------------------
    
    public void testAssignmentEmails() throws Exception {
        
        // The round and final-ratings variants share these titles, but they are never added to
        // expected, so the test does not check that they appear in the body.
        ArrayList ratingsTitles = new ArrayList();
        ratingsTitles.add(new String("rate me 1"));
        ratingsTitles.add(new String("rate me 2"));
        ratingsTitles.add(new String("rate me 3"));
        
        // There are five variants: i=0 is the initial question, i=1 a round with ratings and a
        // round question, i=2 a round with ratings only, i=3 a round with neither, and i=4 the
        // final ratings. Each variant puts into expected only the strings its body must contain.
        for (int i = 0; i < 5; i++) {
            ArrayList expected = new ArrayList();
            AssignmentEmail email;

            if (i == 0) {
                AssignmentInitialQuestionEmail subemail = new AssignmentInitialQuestionEmail();
                subemail.setInitialQuestion("what time is it?");
                expected.add(subemail.getInitialQuestion());

                subemail.setRoundId(new Integer(1));
                
                email = subemail;
            }
            else if (i == 1) {
                AssignmentRoundEmail subemail = new AssignmentRoundEmail();
                subemail.setRoundId(new Integer(1));

                subemail.setResponseTitle("my response title");
                expected.add(subemail.getResponseTitle());

                subemail.setResponseBody("my response body");
                expected.add(subemail.getResponseBody());
                
                subemail.setRatingsTitles(ratingsTitles);
                
                subemail.setRoundQuestion("individual round question");
                expected.add(subemail.getRoundQuestion());

                email = subemail;
            }
            else if (i == 2) {
                AssignmentRoundEmail subemail = new AssignmentRoundEmail();
                subemail.setRoundId(new Integer(1));

                subemail.setResponseTitle("my response title");
                expected.add(subemail.getResponseTitle());

                subemail.setResponseBody("my response body");
                expected.add(subemail.getResponseBody());
                
                subemail.setRatingsTitles(ratingsTitles);

                email = subemail;
            }
            else if (i == 3) {
                AssignmentRoundEmail subemail = new AssignmentRoundEmail();
                subemail.setRoundId(new Integer(1));

                subemail.setResponseTitle("my response title");
                expected.add(subemail.getResponseTitle());

                subemail.setResponseBody("my response body");
                expected.add(subemail.getResponseBody());
                
                email = subemail;
            }
            else {
                AssignmentFinalRatingsEmail subemail = new AssignmentFinalRatingsEmail();
                subemail.setRotisserieId(new Integer(1));
                
                subemail.setRatingsTitles(ratingsTitles);

                email = subemail;
            }

            email.setProjectName("My Project");
            email.setUser(user);
            // The due date is one hour ahead of now: 3600000 ms = 60 × 60 × 1000.
            email.setDueDate(new Date(System.currentTimeMillis() + 3600000L));
            email.setRotisserieName("test rotisserie name");
            email.setTopicName("test topic name");
            email.setProjectName("test project name");
            email.setParticipantProjectName("test participant project name");
            email.setIsOutsideRotisserie(false);
            
            // Each email is validated with the alert flag off and then on, so both merges must
            // bind every variable. The flag stays set after the second pass, but each outer
            // iteration builds a fresh email.
            for (int j = 0; j < 2; j++) {
                if (j == 0)
                    validateEmail(email, expected);
                else {
                    email.setIsAlert(true);
                    validateEmail(email, expected);
                }
            }
        }
    }    
    
    public void testRotisserieInvitationEmails() throws Exception {
        // The ask, accept and reject variants take identical fields. Passing null as expected
        // limits the checks to the name fields, non-null text and unbound variables.
        for (int i = 0; i < 3; i++) {
            RotisserieInvitationEmail email;
            
            if (i == 0) 
                email = new RotisserieInvitationAskEmail();
            else if (i == 1) 
                email = new RotisserieInvitationAcceptEmail();
            else
                email = new RotisserieInvitationRejectEmail();

            email.setUser(user);
            email.setRotisserieName("normal rotisserie name");
            email.setJoinerProjectName("joiner project name");
            email.setRequesterProjectName("rotisserie project name");
            email.setRequestId(new Integer(1));
            email.setRotisserieId(new Integer(1));
        
            validateEmail(email, null);
        }
    }
    
    public void testProjectApplicationEmails() throws Exception {
        // This list is created once, outside the loop, so its entries build up across iterations.
        // i=0 and i=1 each add the same two strings, and i=2 adds the rejection reason plus those
        // two again, seven entries in all. The repeats are identical strings, so only the reason
        // adds a new check.
        ArrayList expected = new ArrayList();

        for (int i = 0; i < 3; i++) {
            ProjectApplicationEmail email;
            
            // i=0 is an accept, i=1 a reject with no reason set, and i=2 a reject whose reason
            // must show up in the body.
            if (i == 0) 
                email = new ProjectApplicationAcceptEmail();
            else if (i == 1) 
                email = new ProjectApplicationRejectEmail();
            else {
                ProjectApplicationRejectEmail subemail = new ProjectApplicationRejectEmail();
                subemail.setRejectionReason("you are not allowed");
                expected.add(subemail.getRejectionReason());
                email = subemail;
            }

            email.setUser(user);
            email.setJoinerUsername("joiner_user_name");
            expected.add(email.getJoinerUsername());
            email.setProjectName("rotisserie project name");
            expected.add(email.getProjectName());
            email.setProjectId(new Integer(1));
        
            validateEmail(email, expected);
        }
    }
    
    public void testConfirmRegistrationEmail() throws Exception {
		// This email takes its user through the constructor rather than setUser.
		ConfirmRegistrationEmail email = new ConfirmRegistrationEmail(user);
		email.setConfirmationKey("12345");
		validateEmail(email, null);
		// The same email is merged a second time after a project id is set, so the templates must
		// bind cleanly both with and without one.
		email.setProjectId(new Integer(1));
		validateEmail(email, null);
    }
    
    public void testPasswordResetEmail() throws Exception {
		PasswordResetEmail email = new PasswordResetEmail(user);
        email.setConfirmationKey("12345");
		validateEmail(email, null);
    }

    public void testPostResponseAlertEmail() throws Exception {
        // The user is passed to the constructor here, unlike the invitation and application
        // emails, which get it through setUser.
        PostResponseAlertEmail email = new PostResponseAlertEmail(user);
        ArrayList expected = new ArrayList();
        
        email.setOriginalPostTitle("my post title");
        expected.add(email.getOriginalPostTitle());
        email.setOriginalPostId(new Integer(1));
        
        validateEmail(email, expected);
    }
    
    // ----------------------------- STATIC METHODS ----------------------------
    
    public static void validateEmail(H2OEmail email, ArrayList expectedContents) throws Exception {
        // validate email
        Assert.assertNotNull(email.getUsername());
        // These name checks, with the username check just above, run before any merge, so a user
        // missing name data fails here instead of inside the template.
        Assert.assertNotNull(email.getUserFirstName());
        Assert.assertNotNull(email.getUserLastName());

        // merge the template
        String subject = email.mergeSubject();
        String body = email.mergeBody();
        // The pattern matches a dollar sign, an optional opening brace, then one or more word
        // characters or hyphens, so it catches both ${userName} and $userName. It also catches
        // text such as $5, because \w includes digits.
        RE r = new RE("\\$\\{?[\\w-]+");
        
        Assert.assertNotNull(subject);
        Assert.assertNotNull(body);
        // RE.match looks for the pattern anywhere in the string, so any one leftover reference in
        // the merged text fails the assertion.
        Assert.assertTrue("unbound velocity variable in subject:" + subject, !r.match(subject));
        Assert.assertTrue("unbound velocity variable in body:" + body, !r.match(body));        
        
        // Expected strings are looked for only in the body, not the subject, and a null list skips
        // this step entirely.
        if (expectedContents != null) {
            for (int i = 0; i < expectedContents.size(); i++) {
                // indexOf returns -1 when the string is absent, so the assertion checks presence
                // only, not position, order or how many times it appears.
                int idx = body.indexOf((String)expectedContents.get(i));
                Assert.assertTrue("expected content '" + expectedContents.get(i) + 
                        "' not found in email body:" + body, idx != -1);
            }
        }
        
    }

}
