/*
 * Drives the user-directory Struts actions end to end as a browser would, against the project
 * database. Each test sends a sequence of requests through request(), which drops the previous
 * request's attributes but keeps the logged-in session, then checks forwards, redirects, action
 * errors and the saved rows. newUser writes confirmed users straight into the database and user()
 * reads them back, so tests can fetch the mailed confirmation key and check stored fields
 * directly. ticketUser decodes the TKT cookie to show which user a response signs in, and confirm
 * and logsIn build on it for the registration, password reset and login-as flows.
 */
package edu.harvard.law.cyber.h2o.directory.ui.test;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.util.Base64;

import servletunit.HttpServletResponseSimulator;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.EditUserForm;
import edu.harvard.law.cyber.h2o.directory.ui.FindUserForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectLeadersForm;
import edu.harvard.law.cyber.h2o.directory.ui.ViewUserForm;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

/**
 * The user web jobs through their mappings in webapp/WEB-INF/struts-config.xml
 * and struts-config-users.xml, on the project database. Registration and password reset send mail
 * through the SMTP server of start.sh; the confirmation key is read back from the database. Run
 * from 002_h2o.
 */
public class UserWebTest extends H2OWebCase {

  public UserWebTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    // H2O.init runs before initMail and before the Struts setup, because the registration and
    // reset actions send mail and read the project database during the requests that follow.
    H2O.init();
    initMail();
    // The path is relative, so the webapp directory is only found when the test runs from 002_h2o.
    setContextDirectory(new File("webapp"));
    // Both Struts config files are loaded together, comma-separated, so the shared login and
    // redirect mappings and the user mappings answer in the same module.
    setConfigFile("/WEB-INF/struts-config.xml,/WEB-INF/struts-config-users.xml");
  }

  private static String unique(String prefix) {
    // The name adds the current milliseconds and a random 0 to 999 to the prefix, so rows left in
    // the database by earlier runs do not trip the unique username check: for example "reg"
    // becomes something like "reg1700000000000417".
    return prefix + System.currentTimeMillis() + (int) (Math.random() * 1000);
  }

  /** A confirmed user whose password is its name. */
  private User newUser(final String prefix, final Integer visibility, final boolean admin) throws OrbException {
    // The insert runs as a DBTransaction and hands back the User it built through setResult, which
    // the caller collects with getResult once executeTransaction returns.
    DBTransaction insert = new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        User user = new User();
        String name = unique(prefix);
        user.setName(new CaseInsensitiveString(name));
        user.setEmail(name + "@localhost");
        user.setRegistrationDate(new Date());
        user.setFirstName(new CaseInsensitiveString("First" + prefix));
        user.setLastName(new CaseInsensitiveString("Tester"));
        user.setIsSiteAdministrator(Boolean.valueOf(admin));
        user.setRealNameVisibility(visibility);
        user.setTimeZone("America/New_York");
        // The password equals the generated name, which is what testResetPassword and
        // testEditOwnProfile rely on when they check the old password.
        user.setPassword(name);
        UserQuery.insert(user, db);
        setResult(user);
      }
    };
    DBBase.executeTransaction(insert);
    return (User) insert.getResult();
  }

  /**
   * Reads one user by exact name, case-insensitively, on a fresh connection, so each call sees
   * what earlier requests committed, such as a new confirmation key.
   */
  private User user(String name) throws OrbException {
    Connection db = DBBase.getConnection();
    try {
      UserQueryBuilder builder = new UserQueryBuilder();
      builder.restrictName("=", new CaseInsensitiveString(name));
      return UserQuery.get(builder, db);
    } finally {
      // The connection is only read from, so it is rolled back and closed, and errors while
      // closing are swallowed so they cannot replace the query's own result or exception.
      try { db.rollback(); db.close(); } catch (Exception e) {}
    }
  }

  /**
   * Runs the next request of a job: a new path and parameters. The user session stays; the form
   * beans and errors of the previous request go, as they would between two browser requests.
   */
  protected void request(String path, String[] params) {
    // The attribute names are copied into a list first, so removing attributes does not disturb
    // the enumeration being walked.
    ArrayList names = Collections.list(getRequest().getAttributeNames());
    for (Iterator i = names.iterator(); i.hasNext(); ) {
      String name = (String) i.next();
      // Only USER_SESSION survives, which keeps whoever logged in through logIn or logsIn signed
      // in across the next request.
      if (!USER_SESSION.equals(name)) getRequest().removeAttribute(name);
    }
    super.request(path, params);
  }

  /** The user id of the TKT cookie this response sets (its first field, base 36). */
  private Integer ticketUser() {
    // findCookie returns null when the response set no TKT cookie, so this is only called after a
    // request that is expected to sign someone in.
    String ticket = ((HttpServletResponseSimulator) getResponse()).findCookie("TKT").getValue();
    // The ticket is Base64-decoded and split on colons, and the first field is read as a base-36
    // number: a first field of "1z" gives 1 * 36 + 35 = 71.
    return Integer.valueOf(new String(Base64.decode(ticket.getBytes())).split(":")[0], 36);
  }

  /** Logs in through the real login mapping: true when the password is taken. */
  private boolean logsIn(String name, String password) {
    // The session is removed first, so the login runs as a fresh anonymous visitor rather than as
    // whoever is currently logged in.
    getRequest().removeAttribute(USER_SESSION);
    request("/processLogin", new String[] {"username", name, "password", password, "path", ""});
    // The test treats a redirect from the login mapping as an accepted login and its absence as a
    // refused one.
    return redirect() != null;
  }

  /** The key sent by mail sets the password. */
  private void confirm(String name, String password) throws Exception {
    // The key is read from the database rather than from the mail, and /confirm must show its form
    // before /confirmUser is posted.
    request("/confirm", new String[] {"username", name, "confirmationKey", user(name).getConfirmationKey(), "x", ""});
    verifyForward("success");
    request("/confirmUser", new String[] {"username", name, "confirmationKey", user(name).getConfirmationKey(),
        "newPassword", password, "verifyNewPassword", password, "projectID", ""});
    // The confirmation ends in a redirect to the site root and a TKT cookie for this user, so
    // confirming also signs the user in.
    verifyNoActionErrors();
    assertTrue(redirect(), redirect().endsWith("/"));
    assertEquals(user(name).getId(), ticketUser());
  }

  /**
   * Fields, in pairs, for the registration form: value indexes 3, 7 and 13 hold the first name,
   * the e-mail address and the COPPA confirmation, which testRegistrationRefusals overwrites.
   */
  private String[] registration(String name, String formAction) {
    return new String[] {"username", name, "firstName", "Reg", "lastName", "Istrant",
        "emailAddress.addressString", name + "@localhost", "timeZone", "Europe/London", "homepage.urlString", "",
        "coppaConfirmation", "true", "projectID", "", "formAction", formAction};
  }

  public void testRegisterThroughPolicyAndConfirm() throws Exception {
    String name = unique("reg");
    request("/register", new String[0]);
    verifyForward("success");
    // Without an accepted policy, createUser does not create the user; it forwards to the policy
    // page with the must-read notice.
    request("/createUser", registration(name, ""));
    verifyForwardPath("/displayCopyrightPolicy.do?notice=notice.register.mustRead");
    request("/displayCopyrightPolicy", registration(name, ""));
    verifyForward("success");
    request("/createUser", registration(name, "I Accept The Policy"));
    verifyNoActionErrors();
    // Once the policy is accepted, the user is created and sent to the confirm page with its name,
    // and the mailed key then sets the password.
    assertTrue(redirect(), redirect().endsWith("/confirm.do?notice=notice.userconfirmation.sent&username=" + name));
    confirm(name, "secret1");
    assertTrue(logsIn(name, "secret1"));
  }

  /**
   * Each refusal runs on a fresh copy of the fields, so only the one change under test differs
   * from a valid registration.
   */
  public void testRegistrationRefusals() throws Exception {
    String name = unique("ref");
    String[] fields = registration(name, "");
    // Emptying the first name (index 3) and the e-mail address (index 7) sends the request back to
    // the input page with one missing-value error for each.
    fields[3] = "";
    fields[7] = "";
    request("/createUser", fields);
    verifyInputForward();
    verifyActionErrors(new String[] {"firstName.missingValue", "emailAddress.addressString.missingValue"});
    fields = registration(name, "");
    // A COPPA confirmation of "false" gives a mismatch error.
    fields[13] = "false";
    request("/createUser", fields);
    verifyActionErrors(new String[] {"error.coppa.mismatch"});
    // Declining the policy sends the visitor back to the register page with the requirement notice
    // instead of an error.
    request("/createUser", registration(name, "I Don't Accept The Policy"));
    verifyForwardPath("/user/Register.jsp?notice=notice.register.requirement");
    // A valid registration whose username already exists in the database is refused with a
    // duplicate-username error.
    request("/createUser", registration(newUser("taken", User.REAL_NAME_VISIBILITY_EVERYONE, false).getName().toString(),
        "I Accept The Policy"));
    verifyActionErrors(new String[] {"error.sql.username.duplicate"});
  }

  /**
   * The refusals appear in a fixed order: mismatched passwords are reported before the key is
   * checked, and a wrong key for an existing user is reported differently from an unknown
   * username.
   */
  public void testConfirmationRefusals() throws Exception {
    String name = newUser("conf", User.REAL_NAME_VISIBILITY_EVERYONE, false).getName().toString();
    request("/confirmUser", new String[] {"username", name, "confirmationKey", "nokey",
        "newPassword", "a", "verifyNewPassword", "b"});
    verifyActionErrors(new String[] {"error.verifyNewPassword.mismatch"});
    request("/confirmUser", new String[] {"username", name, "confirmationKey", "nokey",
        "newPassword", "a", "verifyNewPassword", "a"});
    verifyActionErrors(new String[] {"error.registrationkey.mismatch"});
    request("/confirmUser", new String[] {"username", unique("nobody"), "confirmationKey", "nokey",
        "newPassword", "a", "verifyNewPassword", "a"});
    verifyActionErrors(new String[] {"error.registrationusername.mismatch"});
  }

  /**
   * An unknown username is refused; a known one is sent to the confirm page, and confirming with a
   * new password replaces the old one.
   */
  public void testResetPassword() throws Exception {
    String name = newUser("reset", User.REAL_NAME_VISIBILITY_EVERYONE, false).getName().toString();
    request("/resetPassword", new String[] {"username", unique("nobody")});
    verifyActionErrors(new String[] {"error.username.mismatchnopassword"});
    request("/resetPassword", new String[] {"username", name});
    assertTrue(redirect(), redirect().endsWith("/confirm.do?notice=notice.resetpassword.sent&username=" + name));
    confirm(name, "renewed");
    // The old password, which newUser set to the username, must no longer log in after the reset.
    assertFalse(logsIn(name, name));
    assertTrue(logsIn(name, "renewed"));
  }

  public void testEditOwnProfile() throws Exception {
    User me = newUser("edit", User.REAL_NAME_VISIBILITY_EVERYONE, false);
    logIn(me);
    // The request asks for user id 0, and the form still comes back holding the logged-in user's
    // own id, as the assertion below checks.
    request("/user/editProfile", new String[] {"userID", "0"});
    verifyForward("success");
    EditUserForm form = (EditUserForm) getActionForm();
    assertEquals(me.getId(), form.getUserID());
    // The password fields are copied from the form exactly as it was loaded, so the save leaves
    // the password unchanged, as the passwordEquals check confirms.
    String[] fields = {"userID", me.getId().toString(), "username", me.getName().toString(), "firstName", "Edited",
        "lastName", "Tester", "emailAddress.addressString", me.getEmail(), "timeZone", "Europe/Paris",
        "homepage.urlString", "", "city", "Paris", "privacyInformation", "3",
        "newPassword", form.getNewPassword(), "verifyNewPassword", form.getVerifyNewPassword()};
    request("/user/saveProfile", fields);
    verifyNoActionErrors();
    assertTrue(redirect(), redirect().endsWith("/user/editProfile.do?notice=notice.profile.saved"));
    User saved = user(me.getName().toString());
    assertEquals("Paris", saved.getCity());
    // The posted privacyInformation value of "3" is expected to be stored as leaders-only
    // real-name visibility.
    assertEquals(User.REAL_NAME_VISIBILITY_LEADERS, saved.getRealNameVisibility());
    assertTrue(saved.passwordEquals(me.getName().toString()));
    // The last value is verifyNewPassword, so changing it to "other" makes it differ from
    // newPassword and the save is refused.
    fields[fields.length - 1] = "other";
    request("/user/saveProfile", fields);
    verifyActionErrors(new String[] {"error.verifyNewPassword.mismatch"});
  }

  /**
   * A user whose real name only leaders may see is viewed first by an unrelated user and then by
   * that user itself.
   */
  public void testViewProfileHidesRealNameFromStrangers() throws Exception {
    User hidden = newUser("hidden", User.REAL_NAME_VISIBILITY_LEADERS, false);
    logIn(newUser("stranger", User.REAL_NAME_VISIBILITY_EVERYONE, false));
    request("/user/profile", new String[] {"userID", hidden.getId().toString()});
    verifyForward("success");
    // The stranger is not shown the privacy information, yet the page still gets its postViewer
    // attribute.
    assertFalse(((ViewUserForm) getActionForm()).isPrivacyInfoVisibleToViewer());
    assertNotNull(getRequest().getAttribute("postViewer"));
    logIn(hidden);
    request("/user/profile", new String[] {"userID", hidden.getId().toString()});
    assertTrue(((ViewUserForm) getActionForm()).isPrivacyInfoVisibleToViewer());
    // A profile request with no userID forwards to failure.
    request("/user/profile", new String[0]);
    verifyForward("failure");
  }

  /**
   * A Search followed by a Select with forward "leaders" hands the chosen user to the
   * project-leaders page for project 7.
   */
  public void testFindUsersForLeadersPage() throws Exception {
    String prefix = unique("found");
    User found = newUser(prefix, User.REAL_NAME_VISIBILITY_EVERYONE, false);
    logIn(newUser("finder", User.REAL_NAME_VISIBILITY_EVERYONE, false));
    request("/findUser", new String[] {"name", found.getName().toString(), "formAction", "Search",
        "forward", "leaders", "projectID", "7"});
    verifyForward("success");
    // The prefix is unique to this run, so the search is expected to find exactly one user.
    assertEquals(1, ((FindUserForm) getActionForm()).getResults().size());
    request("/findUser", new String[] {"name", found.getName().toString(), "formAction", "Select",
        "forward", "leaders", "projectID", "7", "foundUsers", found.getId().toString()});
    // Select forwards to /manageLeaders.do and leaves a manageProjectLeadersForm in the request,
    // holding the project id and the chosen user as a new leader.
    verifyForwardPath("/manageLeaders.do");
    ManageProjectLeadersForm leaders = (ManageProjectLeadersForm) getRequest().getAttribute("manageProjectLeadersForm");
    assertEquals(new Integer(7), leaders.getProjectID());
    assertEquals(found.getId(), ((User) leaders.getNewLeaders().get(0)).getId());
    // An empty name is refused with a missing-value error before any search runs.
    request("/findUser", new String[] {"name", "", "formAction", "Search"});
    verifyActionErrors(new String[] {"name.missingValue"});
  }

  public void testLoginAsOnlyForSiteAdministrators() throws Exception {
    User target = newUser("target", User.REAL_NAME_VISIBILITY_EVERYONE, false);
    logIn(newUser("plain", User.REAL_NAME_VISIBILITY_EVERYONE, false));
    // A logged-in user who is not a site administrator is refused, and no TKT cookie is set, so
    // the login stays as it was.
    assertRefused("/loginAs", new String[] {"userID", target.getId().toString()});
    assertNull(((HttpServletResponseSimulator) getResponse()).findCookie("TKT"));
    // A site administrator asking to log in as the target is redirected to the root with a ticket
    // carrying the target's id.
    logIn(newUser("admin", User.REAL_NAME_VISIBILITY_EVERYONE, true));
    request("/loginAs", new String[] {"userID", target.getId().toString()});
    assertTrue(redirect(), redirect().endsWith("/"));
    assertEquals(target.getId(), ticketUser());
  }
}
