/*
 * Carries a user's account and profile values between request and code. validate checks the
 * required fields first and stops there if any are missing. It then checks the username for edge
 * spaces and lets the email and homepage field objects parse their own text into the same errors.
 * validatePasswords is a separate protected check that validate does not call. toQueryString turns
 * the values back into URL parameters, and toString gives a space-separated name=value text of the
 * account and settings fields.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.util.H2OActionForm;
import edu.harvard.law.cyber.h2o.util.fields.InternetAddressField;
import edu.harvard.law.cyber.h2o.util.fields.URLField;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form holding a user's account and profile data.
 */
public class UserForm extends H2OActionForm
{
   private Integer userID;
   private String username;
   /**
    * Both password fields start as empty strings. If neither is submitted, validatePasswords
    * compares "" with "" and finds a match, and toQueryString can encode them.
    */
   private String newPassword = "";
   private String verifyNewPassword = "";
   private String firstName;
   private String lastName;
   /**
    * The address is a field object. validate names its text through the nested property
    * emailAddress.addressString, and parse reports any problem into the errors passed in.
    */
   private InternetAddressField emailAddress = new InternetAddressField( "emailAddress" );
   /**
    * Time zone ID kept until the form sets another; validate requires a value for it.
    */
   private String timeZone = "America/New_York";
   private String confirmationKey;
   private boolean coppaConfirmation = false;
   /**
    * New forms start with the privacy level User.REAL_NAME_VISIBILITY_EVERYONE.
    */
   private Integer privacyInformation = User.REAL_NAME_VISIBILITY_EVERYONE;
   private boolean alertRotisserieDeadlines;
   private boolean alertPostResponses;
   private boolean alertInvitation;
   private String biography;
   private String city;
   private String country;
   private String affiliation;
   /**
    * Field object whose text toQueryString sends under the parameter name homepageUrl; validate
    * lets it parse that text.
    */
   private URLField homepage = new URLField( "homepage" );
   private String firstInternetMemory;
   private String recentBook;

   public Integer getUserID()
   {
      return userID;
   }

   public void setUserID(Integer userID)
   {
      this.userID = userID;
   }

   public String getUsername()
   {
      return username;
   }

   public void setUsername( String username )
   {
      this.username = username;
   }

   public String getNewPassword()
   {
      return newPassword;
   }

   public void setNewPassword( String newPassword )
   {
      this.newPassword = newPassword;
   }

   public String getVerifyNewPassword()
   {
      return verifyNewPassword;
   }

   public void setVerifyNewPassword( String verifyNewPassword )
   {
      this.verifyNewPassword = verifyNewPassword;
   }

   public String getFirstName()
   {
      return firstName;
   }

   public void setFirstName(String firstName)
   {
      this.firstName = firstName;
   }

   public String getLastName()
   {
      return lastName;
   }

   public void setLastName(String lastName)
   {
      this.lastName = lastName;
   }

   public InternetAddressField getEmailAddress()
   {
      return emailAddress;
   }

   public void setEmailAddress(InternetAddressField emailAddress)
   {
      this.emailAddress = emailAddress;
   }

   public String getTimeZone() {
      return timeZone;
   }

   public void setTimeZone(String timeZone) {
      this.timeZone = timeZone;
   }

   public String getConfirmationKey() {
      return confirmationKey;
   }

   public void setConfirmationKey(String confirmationKey) {
      this.confirmationKey = confirmationKey;
   }

   public boolean isCoppaConfirmation() {
      return coppaConfirmation;
   }

   public void setCoppaConfirmation(boolean coppaConfirmation) {
      this.coppaConfirmation = coppaConfirmation;
   }

   public Integer getPrivacyInformation() {
      return privacyInformation;
   }

   public void setPrivacyInformation(Integer privacyInformation) {
      this.privacyInformation = privacyInformation;
   }

   public boolean isAlertRotisserieDeadlines() {
      return alertRotisserieDeadlines;
   }

   public void setAlertRotisserieDeadlines(boolean alertRotisserieDeadlines) {
      this.alertRotisserieDeadlines = alertRotisserieDeadlines;
   }

   public boolean isAlertPostResponses() {
      return alertPostResponses;
   }

   public void setAlertPostResponses(boolean alertPostResponses) {
      this.alertPostResponses = alertPostResponses;
   }

   public boolean isAlertInvitation() {
      return alertInvitation;
   }

   public void setAlertInvitation(boolean alertInvitation) {
      this.alertInvitation = alertInvitation;
   }

   public String getBiography()
   {
      return biography;
   }

   public void setBiography(String biography)
   {
      this.biography = biography;
   }

   public String getCity()
   {
      return city;
   }

   public void setCity(String city)
   {
      this.city = city;
   }

   public String getCountry()
   {
      return country;
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public String getAffiliation()
   {
      return affiliation;
   }

   public void setAffiliation(String affiliation)
   {
      this.affiliation = affiliation;
   }

   public URLField getHomepage()
   {
      return homepage;
   }

   public void setHomepage(URLField homepage)
   {
      this.homepage = homepage;
   }

   public String getFirstInternetMemory()
   {
      return firstInternetMemory;
   }

   public void setFirstInternetMemory(String firstInternetMemory)
   {
      this.firstInternetMemory = firstInternetMemory;
   }

   public String getRecentBook()
   {
      return recentBook;
   }

   public void setRecentBook(String recentBook)
   {
      this.recentBook = recentBook;
   }

   /**
    * Returns at once after the required-field checks if any failed. As a result, the later
    * username check only runs once a username value has passed requireValue, and the email and
    * homepage parsers only run on complete forms.
    */
   public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
   {
      ActionErrors errors = new ActionErrors();

      requireValue( errors, "username" );
      requireValue( errors, "firstName" );
      requireValue( errors, "lastName" );
      requireValue( errors, "emailAddress.addressString" );
      requireValue( errors, "timeZone" );

      // quit early on incomplete forms
      if( !errors.empty() )
      {
         return errors;
      }

      // Only leading or trailing spaces are rejected. " bob" and "bob " fail, while "bob smith"
      // passes.
      if (
         ( this.username.endsWith(" ") ) ||
         ( this.username.startsWith(" ") )
         )
      {
         errors.add("username", new ActionError("error.username.spaces"));
      }

      // validate email address
      emailAddress.parse( errors );

      // validate URL's
      homepage.parse( errors );

      return errors;
   }

   /**
    * Adds a mismatch error under verifyNewPassword when the two entries differ. Callers that
    * accept password changes must invoke this step themselves.
    */
   protected void validatePasswords( ActionErrors errors )
   {
      if( !this.verifyNewPassword.equals(this.newPassword) )
      {
         errors.add( "verifyNewPassword", new ActionError("error.verifyNewPassword.mismatch") );
      }
   }

   /**
    * Builds a string that starts with "?" and holds one name=value pair per field. Text fields are
    * URL-encoded, so "a b" becomes "a+b". The time zone, confirmation key, privacy level and flags
    * are appended unencoded.
    */
   public String toQueryString()
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append( "?userID=" );
      buffer.append( userID );

      buffer.append( "&username=" );
      buffer.append( URLEncoder.encode(username) );

      buffer.append( "&newPassword=" );
      buffer.append( URLEncoder.encode(newPassword) );

      buffer.append( "&verifyNewPassword=" );
      buffer.append( URLEncoder.encode(verifyNewPassword) );

      buffer.append( "&firstName=" );
      buffer.append( URLEncoder.encode(firstName) );

      buffer.append( "&lastName=" );
      buffer.append( URLEncoder.encode(lastName) );

      buffer.append( "&affiliation=" );
      buffer.append( URLEncoder.encode(affiliation) );

      buffer.append( "&biography=" );
      buffer.append( URLEncoder.encode(biography) );

      buffer.append( "&country=" );
      buffer.append( URLEncoder.encode(country) );

      buffer.append( "&city=" );
      buffer.append( URLEncoder.encode(city) );

      // Some parameter names differ from the property names: homepageUrl here, and email and
      // ConfirmationKey below.
      buffer.append( "&homepageUrl=" );
      buffer.append( URLEncoder.encode(homepage.getUrlString()) );

      buffer.append( "&firstInternetMemory=" );
      buffer.append( URLEncoder.encode(firstInternetMemory) );

      buffer.append( "&recentBook=" );
      buffer.append( URLEncoder.encode(recentBook) );

      buffer.append( "&email=" );
      buffer.append( URLEncoder.encode(emailAddress.getAddressString()));

      buffer.append("&timeZone=");
      buffer.append(timeZone);
      
      buffer.append("&ConfirmationKey=");
      buffer.append(confirmationKey);

      buffer.append("&coppaConfirmation=");
      buffer.append(coppaConfirmation);

      buffer.append("&privacyInformation=");
      buffer.append(privacyInformation);

      buffer.append("&alertRotisserieDeadlines=");
      buffer.append(alertRotisserieDeadlines);

      buffer.append("&alertPostResponses=");
      buffer.append(alertPostResponses);

      buffer.append("&alertInvitation=");
      buffer.append(alertInvitation);

      return buffer.toString();
   }

   /**
    * Covers the account and settings fields but not the profile text fields or alertInvitation.
    * Null values print as null.
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append( "userID=" );
      buffer.append( userID );

      buffer.append( " username=" );
      buffer.append( username );

      buffer.append( " newPassword=" );
      buffer.append( newPassword );

      buffer.append( " verifyNewPassword=" );
      buffer.append( verifyNewPassword);

      buffer.append( " firstName=" );
      buffer.append( firstName);

      buffer.append( " lastName=" );
      buffer.append( lastName );

      buffer.append( " email=" );
      buffer.append( emailAddress.getAddressString() );

      buffer.append( " timezone=" );
      buffer.append( timeZone );

      buffer.append( " ConfirmationKey=" );
      buffer.append( confirmationKey );

      buffer.append( " coppaConfirmation=" );
      buffer.append( coppaConfirmation );

      buffer.append( " privacyInformation=" );
      buffer.append( privacyInformation );

      buffer.append( " alertRotisserieDeadlines=" );
      buffer.append( alertRotisserieDeadlines );

      buffer.append( " alertPostResponses=" );
      buffer.append( alertPostResponses );

      return buffer.toString();
   }
}
