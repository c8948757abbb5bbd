/*
 * Moves a user's profile between the database and a UserForm. load copies stored fields into the
 * form, including the stored MD5 password value in both password fields. save reads the user with
 * leader and participant projects attached, copies the form back and updates the record. The two
 * methods rely on that MD5 round trip: an untouched password field comes back equal to the stored
 * hash, so save leaves the password alone.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.UserForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.fields.InternetAddressField;
import edu.harvard.law.cyber.h2o.util.fields.URLField;

import java.sql.Connection;

import javax.mail.internet.AddressException;

public class UserEditor
{

  public static User load(UserForm form, Connection db)
    throws OrbException
  {
    
    Integer uId = form.getUserID();
    User user = UserQuery.get(uId, db);
    form.setUsername(user.getName().toString());
    form.setFirstName(user.getFirstName().toString());
    form.setLastName(user.getLastName().toString());
    form.setNewPassword(user.getMd5Password());
    form.setVerifyNewPassword(user.getMd5Password());
    form.setBiography(user.getBiography());
    form.setAffiliation(user.getAffiliation());
    form.setCity(user.getCity());
    form.setCountry(user.getCountry());
    form.setFirstInternetMemory(user.getInternetMemory());
    form.setRecentBook(user.getRecentBook());
    // The form's own URL and address field objects are updated in place and then set back, rather
    // than replaced.
    URLField urlField = form.getHomepage();
    urlField.setUrlString(user.getHomepage());
    form.setHomepage(urlField);
    InternetAddressField internetAddressField = form.getEmailAddress();
    internetAddressField.setAddressString(user.getEmail());
    form.setEmailAddress(internetAddressField);
    form.setTimeZone(user.getTimeZone());
    form.setPrivacyInformation(user.getRealNameVisibility());
    // Alert flags may be null in the record; a form checkbox is set only when a stored value
    // exists, and otherwise keeps its current value.
    Boolean responseAlert = user.getPostResponseAlert();
    if(responseAlert != null)
      form.setAlertPostResponses(responseAlert.booleanValue());
    Boolean rotisserieDeadline = user.getRotisserieActionAlert();
    if(rotisserieDeadline != null)
      form.setAlertRotisserieDeadlines(rotisserieDeadline.booleanValue());
    Boolean invitationAlert = user.getInvitationAlert();
    if(invitationAlert != null)
      form.setAlertInvitation(invitationAlert.booleanValue());
    return user;
  }

  public static User save(UserForm form, Connection db)
    throws OrbException, AddressException
  {
    Integer userId = form.getUserID();
    UserQueryBuilder builder = new UserQueryBuilder();
    builder.restrictId(userId);
    builder.setAttachParticipantProjects(true);
    builder.setAttachLeaderProjects(true);
    User obj = UserQuery.get(builder, db);
    obj.setName(new CaseInsensitiveString(form.getUsername()));
    obj.setFirstName(new CaseInsensitiveString(form.getFirstName()));
    obj.setLastName(new CaseInsensitiveString(form.getLastName()));
    obj.setBiography(form.getBiography());
    obj.setCity(form.getCity());
    obj.setCountry(form.getCountry());
    obj.setAffiliation(form.getAffiliation());
    obj.setHomepage(form.getHomepage().getUrlString());
    obj.setInternetMemory(form.getFirstInternetMemory());
    obj.setRecentBook(form.getRecentBook());
    obj.setEmail(form.getEmailAddress().getAddressString());
    // Only a value that differs from the stored hash is treated as a new password. Example: load
    // puts hash H in the form and the user leaves it alone, so H equals H and nothing changes;
    // typing secret makes the values differ, so secret is passed to setPassword.
    if(!obj.getMd5Password().equals(form.getNewPassword()))
      obj.setPassword(form.getNewPassword());
    obj.setTimeZone(form.getTimeZone());
    obj.setRealNameVisibility(form.getPrivacyInformation());
    // Alert flags are always written as non-null Booleans, even when load found them null.
    obj.setPostResponseAlert(new Boolean(form.isAlertPostResponses()));
    obj.setRotisserieActionAlert(new Boolean(form.isAlertRotisserieDeadlines()));
    obj.setInvitationAlert(new Boolean(form.isAlertInvitation()));
    UserQuery.update(obj, db);
    return obj;
  }
}
