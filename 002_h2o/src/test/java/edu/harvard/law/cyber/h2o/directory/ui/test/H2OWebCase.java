package edu.harvard.law.cyber.h2o.directory.ui.test;

import java.sql.Connection;
import java.util.Date;

import servletunit.HttpServletResponseSimulator;
import servletunit.struts.MockStrutsTestCase;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

/**
 * What the web tests share: the user session the filter would set, the next request of a job,
 * its redirect, the mail set-up and a new user.
 */
public abstract class H2OWebCase extends MockStrutsTestCase {

  protected static final String USER_SESSION = AuthenticationFilter.class.getName() + ".userSession";

  public H2OWebCase(String name) {
    super(name);
  }

  /** Mail goes to the SMTP server of start.sh (mail.smtp.host/port of h2o.properties). */
  protected void initMail() {
    if (System.getProperty("mail.smtp.port") == null) {
      System.setProperty("mail.smtp.port", H2O.getProperties().getProperty("mail.smtp.port"));
    }
    H2OMailConfig.init(H2O.getProperties());
  }

  /** A new user who wants invitation mail; its password is its name. */
  protected User newUser(final String prefix) throws OrbException {
    DBTransaction insert = new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        User user = new User();
        String name = prefix + System.currentTimeMillis() + (int) (Math.random() * 1000);
        user.setName(new CaseInsensitiveString(name));
        user.setEmail(name + "@localhost");
        user.setConfirmationKey(name);
        user.setRegistrationDate(new Date());
        user.setFirstName(user.getName());
        user.setLastName(new CaseInsensitiveString("Tester"));
        user.setIsSiteAdministrator(Boolean.FALSE);
        user.setInvitationAlert(Boolean.TRUE);
        user.setRealNameVisibility(User.REAL_NAME_VISIBILITY_EVERYONE);
        user.setTimeZone("America/New_York");
        user.setPassword(name);
        UserQuery.insert(user, db);
        setResult(user);
      }
    };
    DBBase.executeTransaction(insert);
    return (User) insert.getResult();
  }

  protected void logIn(User user) {
    logIn(new RegisteredUserSession(user));
  }

  protected void logIn(UserSession session) {
    getRequest().setAttribute(USER_SESSION, session);
  }

  /** Runs the next request of a job: a new path and parameters, same request attributes. */
  protected void request(String path, String[] params) {
    clearRequestParameters();
    getResponse().reset();
    setRequestPathInfo(path);
    for (int i = 0; i < params.length; i += 2) {
      addRequestParameter(params[i], params[i + 1]);
    }
    actionPerform();
  }

  protected String redirect() {
    return ((HttpServletResponseSimulator) getResponse()).getHeader("Location");
  }

  /**
   * A request the action refuses with PermissionDeniedException. That leaves the ActionServlet,
   * so the request goes to the servlet directly (actionPerform hides the exception).
   */
  protected void assertRefused(String path, String[] params) throws Exception {
    clearRequestParameters();
    getResponse().reset();
    setRequestPathInfo(path);
    for (int i = 0; i < params.length; i += 2) {
      addRequestParameter(params[i], params[i + 1]);
    }
    try {
      getActionServlet().doPost(getRequest(), getResponse());
    } catch (edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException e) {
      return;
    }
    fail(path + " was not refused");
  }
}
