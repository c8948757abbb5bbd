/*
 * Creates user records and confirms registrations. create inserts a user from a registration form
 * with the default password and a random confirmation key. createRemoteUser inserts a user
 * described by a RemoteUser into a project's namespace with no key. confirmRegistration later
 * matches the key the user sends back, sets the chosen password and clears the key.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.api.RemoteUser;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.UserForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Date;

public class UserCreator
{

  public static User create(UserForm form, Connection db)
    throws OrbException
  {
    User user = insertUser(form, db);
    return user;
  }

  public static User createRemoteUser(RemoteUser user, int projectId, Connection db) throws OrbException
  {
    
    // An empty timezone is filled in on the RemoteUser itself, so the caller's object sees the
    // change too.
    if(StringUtil.isEmpty(user.getTimezone()))
      user.setTimezone("America/New_York");
    User obj = new User();
    obj.setName(new CaseInsensitiveString(user.getName()));
    obj.setEmail(user.getEmailAddress());
    obj.setTimeZone(user.getTimezone());
    obj.setPassword(NEW_USER_PASSWORD_DEFAULT);
    obj.setRegistrationDate(new Date());
    obj.setIsSiteAdministrator(Boolean.FALSE);
    // Remote users get REAL_NAME_VISIBILITY_LEADERS, whereas form registrations get
    // REAL_NAME_VISIBILITY_EVERYONE; no confirmation key is set here.
    obj.setRealNameVisibility(User.REAL_NAME_VISIBILITY_LEADERS);
    obj.setRotisserieActionAlert(Boolean.TRUE);
    obj.setInvitationAlert(Boolean.TRUE);
    obj.setNamespaceProjectId(new Integer(projectId));
    UserQuery.insert(obj, db);
    return obj;
  }

  protected static User insertUser(UserForm form, Connection db)
    throws OrbException
  {
    SecureRandom secureRandom = new SecureRandom();
    int confKey = secureRandom.nextInt();
    if(confKey < 0)
      confKey *= -1;
    String key = Integer.toString(confKey, 32);
    key = key.toUpperCase();
    key = key.replace('0', 'Z');
    key = key.replace('1', 'Y');
    key = key.replace('O', 'X');
    key = key.replace('I', 'W');
    User obj = new User();
    obj.setName(new CaseInsensitiveString(form.getUsername()));
    obj.setFirstName(new CaseInsensitiveString(form.getFirstName()));
    obj.setLastName(new CaseInsensitiveString(form.getLastName()));
    obj.setEmail(form.getEmailAddress().getAddressString());
    obj.setTimeZone(form.getTimeZone());
    obj.setBiography(form.getBiography());
    obj.setCity(form.getCity());
    obj.setCountry(form.getCountry());
    obj.setAffiliation(form.getAffiliation());
    obj.setHomepage(form.getHomepage().getUrlString());
    obj.setInternetMemory(form.getFirstInternetMemory());
    obj.setRecentBook(form.getRecentBook());
    obj.setPassword(NEW_USER_PASSWORD_DEFAULT);
    obj.setRegistrationDate(new Date());
    obj.setIsSiteAdministrator(Boolean.FALSE);
    obj.setConfirmationKey(key);
    obj.setRealNameVisibility(User.REAL_NAME_VISIBILITY_EVERYONE);
    obj.setRotisserieActionAlert(Boolean.TRUE);
    obj.setInvitationAlert(Boolean.TRUE);
    UserQuery.insert(obj, db);
    return obj;
  }

  public static User confirmRegistration(UserForm form, Connection db)
    throws OrbException, ConfirmationKeyMismatchException
  {
    return validateRegistration(form, db);
  }

  protected static User validateRegistration(UserForm form, Connection db)
    throws OrbException, ConfirmationKeyMismatchException
  {
    String key = form.getConfirmationKey();
    UserQueryBuilder builder = new UserQueryBuilder();
    builder.restrictName("=", new CaseInsensitiveString(form.getUsername()));
    User obj = UserQuery.get(builder, db);
    // A key must be present on both the form and the stored user, and the two must match after
    // trimming; otherwise the exception names the user and the key sent.
    if(key == null || obj.getConfirmationKey() == null || !key.trim().equals(obj.getConfirmationKey().trim()))
    {
      throw new ConfirmationKeyMismatchException((new StringBuffer()).append(form.getUsername()).append(" doesn't match key ").append(form.getConfirmationKey()).toString());
    } else
    {
      // Clearing the key means a repeat confirmation with the same key fails the null check above.
      obj.setPassword(form.getNewPassword());
      obj.setConfirmationKey(null);
      UserQuery.update(obj, db);
      return obj;
    }
  }

  private static final String NEW_USER_PASSWORD_DEFAULT = "";
}
