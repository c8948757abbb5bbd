/*
 * Holds one user row as a mutable bean: the ResultSet constructor copies 23 columns by position
 * into the scalar fields, and plain getters and setters read and replace them. Three Integer id
 * lists (participant projects, leader projects, expelled rotisseries) are not filled by either
 * constructor and stay null until a setter supplies them. The add methods need that first call and
 * throw without it, while the remove methods do nothing on a null list. Each list has a changed
 * flag that its setter, adders, remover and even its getter raise. Only the matching setXChanged
 * method can lower it, so callers can tell which lists have been touched since the flag was last
 * cleared.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Declared abstract, so instances come only from subclasses, which inherit both constructors'
 * handling of the fields below.
 */
public abstract class BaseUser implements Serializable
{
  /**
   * Codes for realNameVisibility; setRealNameVisibility stores any Integer without checking it
   * against these three values.
   */
  public static Integer REAL_NAME_VISIBILITY_EVERYONE      = new Integer( 1 );
  public static Integer REAL_NAME_VISIBILITY_PARTICIPANTS  = new Integer( 2 );
  public static Integer REAL_NAME_VISIBILITY_LEADERS       = new Integer( 3 );

  private Integer  id;
  private CaseInsensitiveString  name;
  private String  md5Password;
  private Date  registrationDate;
  private Boolean  isSiteAdministrator;
  private String  timeZone;
  private String  email;
  private CaseInsensitiveString  firstName;
  private CaseInsensitiveString  lastName;
  private String  confirmationKey;
  private Boolean  rotisserieActionAlert;
  private Boolean  postResponseAlert;
  private Integer  realNameVisibility;
  private String  biography;
  private String  city;
  private String  country;
  private String  affiliation;
  private String  homepage;
  private String  internetMemory;
  private String  recentBook;
  private Boolean  invitationAlert;
  private Integer  namespaceProjectId;
  private String  namespaceProjectName;
  /**
   * Each changed flag starts false and pairs with the list declared just after it, so a freshly
   * built user reports all three flags false.
   */
  private boolean  participantProjectsChanged = false;
  /**
   * Raw list of Integer ids; the remove methods cast every element to Integer, so any other
   * element type there throws ClassCastException during removal.
   */
  private ArrayList  participantProjects;
  private boolean  leaderProjectsChanged = false;
  private ArrayList  leaderProjects;
  private boolean  expelledRotisseriesChanged = false;
  private ArrayList  expelledRotisseries;


  /**
   * Reads the current row of rs by column index, so the query's select list must supply the 23
   * columns in exactly this order. The casts at columns 1, 4, 5, 11, 12, 13, 21 and 22 require the
   * driver to hand back Integer, Long or Boolean objects there. The three id lists and their
   * changed flags keep their defaults.
   */
  public BaseUser( ResultSet  rs )
    throws OrbException
  {
    try
    {
      id                   = (Integer) rs.getObject( 1 );
      name                 = new CaseInsensitiveString( rs.getString( 2 ) );
      md5Password          = rs.getString( 3 );
      // Column 4 holds milliseconds since the epoch as a Long; a SQL NULL leaves registrationDate
      // null instead of building a Date, while a stored 0 would give the epoch instant itself.
      Long  d              = (Long) rs.getObject( 4 );
      if ( d == null )
      {
        registrationDate = null;
      }
      else
      {
        registrationDate   = new Date( d.longValue() );
      }
      isSiteAdministrator  = (Boolean) rs.getObject( 5 );
      timeZone             = rs.getString( 6 );
      email                = rs.getString( 7 );
      firstName            = new CaseInsensitiveString( rs.getString( 8 ) );
      lastName             = new CaseInsensitiveString( rs.getString( 9 ) );
      confirmationKey      = rs.getString( 10 );
      rotisserieActionAlert = (Boolean) rs.getObject( 11 );
      postResponseAlert    = (Boolean) rs.getObject( 12 );
      realNameVisibility   = (Integer) rs.getObject( 13 );
      biography            = rs.getString( 14 );
      city                 = rs.getString( 15 );
      country              = rs.getString( 16 );
      affiliation          = rs.getString( 17 );
      homepage             = rs.getString( 18 );
      internetMemory       = rs.getString( 19 );
      recentBook           = rs.getString( 20 );
      invitationAlert      = (Boolean) rs.getObject( 21 );
      namespaceProjectId   = (Integer) rs.getObject( 22 );
      namespaceProjectName = rs.getString( 23 );
    }
    catch ( SQLException  e )
    {
 // Any SQLException from a column read is turned into an OrbException by DBBase, so callers see
 // one exception type; because the constructor then throws, the partly filled object is never
 // handed out.
 throw DBBase.getOrbException( e );
    }

  }

  /**
   * Leaves every field null and every changed flag false, for building a user that is then filled
   * in through the setters.
   */
  public BaseUser()
  {
  }

  public Integer getId()
   {
    return id;
  }

  public void setId( Integer  val )
   {
    this.id = val;
  }

  public CaseInsensitiveString getName()
   {
    return  name;
  }

  public void setName( CaseInsensitiveString val )
   {
    this.name = val;
  }

  public String getMd5Password()
   {
    return md5Password;
  }

  public void setMd5Password( String val )
   {
    this.md5Password = val;
  }

  public Date getRegistrationDate()
   {
    return registrationDate;
  }

  public void setRegistrationDate( Date val )
   {
    this.registrationDate = val;
  }

  public Boolean getIsSiteAdministrator()
   {
    return isSiteAdministrator;
  }

  public void setIsSiteAdministrator( Boolean val )
   {
    this.isSiteAdministrator = val;
  }

  public String getTimeZone()
   {
    return timeZone;
  }

  public void setTimeZone( String val )
   {
    this.timeZone = val;
  }

  public String getEmail()
   {
    return email;
  }

  public void setEmail( String val )
   {
    this.email = val;
  }

  public CaseInsensitiveString getFirstName()
   {
    return firstName;
  }

  public void setFirstName( CaseInsensitiveString val )
   {
    this.firstName = val;
  }

  public CaseInsensitiveString getLastName()
   {
    return lastName;
  }

  public void setLastName( CaseInsensitiveString val )
   {
    this.lastName = val;
  }

  public String getConfirmationKey()
   {
    return confirmationKey;
  }

  public void setConfirmationKey( String val )
   {
    this.confirmationKey = val;
  }

  public Boolean getRotisserieActionAlert()
   {
    return rotisserieActionAlert;
  }

  public void setRotisserieActionAlert( Boolean val )
   {
    this.rotisserieActionAlert = val;
  }

  public Boolean getPostResponseAlert()
   {
    return postResponseAlert;
  }

  public void setPostResponseAlert( Boolean val )
   {
    this.postResponseAlert = val;
  }

  public Integer getRealNameVisibility()
   {
    return realNameVisibility;
  }

  public void setRealNameVisibility( Integer val )
   {
    this.realNameVisibility = val;
  }

  public String getBiography()
   {
    return biography;
  }

  public void setBiography( String val )
   {
    this.biography = val;
  }

  public String getCity()
   {
    return city;
  }

  public void setCity( String val )
   {
    this.city = val;
  }

  public String getCountry()
   {
    return country;
  }

  public void setCountry( String val )
   {
    this.country = val;
  }

  public String getAffiliation()
   {
    return affiliation;
  }

  public void setAffiliation( String val )
   {
    this.affiliation = val;
  }

  public String getHomepage()
   {
    return homepage;
  }

  public void setHomepage( String val )
   {
    this.homepage = val;
  }

  public String getInternetMemory()
   {
    return internetMemory;
  }

  public void setInternetMemory( String val )
   {
    this.internetMemory = val;
  }

  public String getRecentBook()
   {
    return recentBook;
  }

  public void setRecentBook( String val )
   {
    this.recentBook = val;
  }

  public Boolean getInvitationAlert()
   {
    return invitationAlert;
  }

  public void setInvitationAlert( Boolean val )
   {
    this.invitationAlert = val;
  }

  public Integer getNamespaceProjectId()
   {
    return namespaceProjectId;
  }

  public void setNamespaceProjectId( Integer val )
   {
    this.namespaceProjectId = val;
  }

  public String getNamespaceProjectName()
   {
    return namespaceProjectName;
  }

  /**
   * Protected, unlike the other setters, so only subclasses and classes in this package can change
   * the name; the ResultSet constructor fills it from column 23.
   */
  protected void setNamespaceProjectName( String val )
   {
    this.namespaceProjectName = val;
  }

  /**
   * Returns the live list rather than a copy, so edits made through the result change this user.
   * The flag is raised on every call, even when the list is null, so a read alone marks the list
   * changed.
   */
  public ArrayList getParticipantProjects()
   {
    participantProjectsChanged = true;
    if (participantProjects == null) { return null; }
    return participantProjects;
  }

  /**
   * Stores the caller's list object itself, so later edits by the caller also show up here;
   * passing null returns the list to the state where the add methods throw.
   */
  public void setParticipantProjects( ArrayList ids )
   {
    participantProjects = ids;
    participantProjectsChanged = true;
  }

  /**
   * Appends all ids in order and keeps duplicates. A null list throws OrbParameterError, which
   * this method does not declare, so it must be unchecked.
   */
  public void addToParticipantProjects( ArrayList ids )
  {
    if (participantProjects == null)
    {
      throw new OrbParameterError( "participantProjects is null -- setAttachParticipantProjects or setParticipantProjects must be called first" );
    }
    participantProjects.addAll( ids );
    participantProjectsChanged = true;
  }

  /**
   * Appends one id, even if it is already present; the same null-list rule applies as in the list
   * version.
   */
  public void addToParticipantProjects( Integer id )
  {
    if (participantProjects == null)
    {
      throw new OrbParameterError( "participantProjects is null -- setAttachParticipantProjects or setParticipantProjects must be called first" );
    }
    participantProjects.add( id );
    participantProjectsChanged = true;
  }

  /**
   * Builds a new list that keeps, in order, each element not equal to any entry of ids, so every
   * copy of a matched id is dropped: [4, 7, 4, 9] minus [4] gives [7, 9]. The field is then
   * replaced, so a list obtained earlier from the getter keeps its old contents. A null list
   * returns at once and leaves the flag as it was.
   */
  public void removeFromParticipantProjects( ArrayList ids )
  {
    if (participantProjects == null) { return; }
    ArrayList  newList = new ArrayList( participantProjects.size() );
    for ( int  i = 0; i < participantProjects.size(); i++ )
    {
      boolean  matched = false;
      Integer id = (Integer) participantProjects.get( i );
      // The !matched condition stops scanning ids at the first hit, so each element costs at most
      // one pass over ids.
      for ( int  j = 0; !matched && j < ids.size(); j++ )
      {
        if ( ((Integer) ids.get( j )).equals( id ))
        {
          matched = true;
        }
      }
      if ( !matched )
      {
        // Copies the original element rather than the cast id, though both are the same object.
        newList.add( participantProjects.get( i ));
      }
    }
    this.participantProjects = newList;
    this.participantProjectsChanged = true;
  }

  /**
   * Wraps id in a one-element list and reuses the list version, so all copies of that id are
   * removed.
   */
  public void removeFromParticipantProjects( Integer id )
  {
    ArrayList<java.lang.Integer>  ids = new ArrayList<java.lang.Integer>();
    ids.add( id );
    removeFromParticipantProjects( ids );
  }

  public boolean getParticipantProjectsChanged()
  {
    return participantProjectsChanged;
  }

  /**
   * Apart from the field initializer, this is the only code that can set the flag back to false;
   * no other method in this class clears it.
   */
  public void setParticipantProjectsChanged( boolean  val )
  {
    participantProjectsChanged = val;
  }

  /**
   * Same live-list and always-raise-the-flag behaviour as getParticipantProjects, applied to the
   * leader project ids.
   */
  public ArrayList getLeaderProjects()
   {
    leaderProjectsChanged = true;
    if (leaderProjects == null) { return null; }
    return leaderProjects;
  }

  /**
   * Keeps the caller's list object itself rather than a copy, and raises the flag even when ids is
   * null.
   */
  public void setLeaderProjects( ArrayList ids )
   {
    leaderProjects = ids;
    leaderProjectsChanged = true;
  }

  /**
   * Appends every id without checking for duplicates; a null list throws the unchecked
   * OrbParameterError until setLeaderProjects supplies one.
   */
  public void addToLeaderProjects( ArrayList ids )
  {
    if (leaderProjects == null)
    {
      throw new OrbParameterError( "leaderProjects is null -- setAttachLeaderProjects or setLeaderProjects must be called first" );
    }
    leaderProjects.addAll( ids );
    leaderProjectsChanged = true;
  }

  public void addToLeaderProjects( Integer id )
  {
    if (leaderProjects == null)
    {
      throw new OrbParameterError( "leaderProjects is null -- setAttachLeaderProjects or setLeaderProjects must be called first" );
    }
    leaderProjects.add( id );
    leaderProjectsChanged = true;
  }

  /**
   * Same filtering as removeFromParticipantProjects: [2, 5] minus [5, 8] gives [2], ids not
   * present in the list are ignored, and a null list leaves the flag unchanged.
   */
  public void removeFromLeaderProjects( ArrayList ids )
  {
    if (leaderProjects == null) { return; }
    ArrayList  newList = new ArrayList( leaderProjects.size() );
    for ( int  i = 0; i < leaderProjects.size(); i++ )
    {
      boolean  matched = false;
      Integer id = (Integer) leaderProjects.get( i );
      for ( int  j = 0; !matched && j < ids.size(); j++ )
      {
        if ( ((Integer) ids.get( j )).equals( id ))
        {
          matched = true;
        }
      }
      if ( !matched )
      {
        newList.add( leaderProjects.get( i ));
      }
    }
    this.leaderProjects = newList;
    this.leaderProjectsChanged = true;
  }

  /**
   * Delegates through a one-element list, so any duplicate copies of id are removed together.
   */
  public void removeFromLeaderProjects( Integer id )
  {
    ArrayList<java.lang.Integer>  ids = new ArrayList<java.lang.Integer>();
    ids.add( id );
    removeFromLeaderProjects( ids );
  }

  public boolean getLeaderProjectsChanged()
  {
    return leaderProjectsChanged;
  }

  /**
   * Lowering this flag does not touch the leader list, and any later get, set, add or remove call
   * raises it again.
   */
  public void setLeaderProjectsChanged( boolean  val )
  {
    leaderProjectsChanged = val;
  }

  /**
   * Returns the live expelled-rotisserie list, so edits made through the result change this user,
   * and raises the flag even when the list is null.
   */
  public ArrayList getExpelledRotisseries()
   {
    expelledRotisseriesChanged = true;
    if (expelledRotisseries == null) { return null; }
    return expelledRotisseries;
  }

  /**
   * Stores the given list object itself; passing null makes both add methods throw until a real
   * list is set.
   */
  public void setExpelledRotisseries( ArrayList ids )
   {
    expelledRotisseries = ids;
    expelledRotisseriesChanged = true;
  }

  /**
   * Appends ids in order and keeps duplicates, which a later remove then clears in full.
   */
  public void addToExpelledRotisseries( ArrayList ids )
  {
    if (expelledRotisseries == null)
    {
      throw new OrbParameterError( "expelledRotisseries is null -- setAttachExpelledRotisseries or setExpelledRotisseries must be called first" );
    }
    expelledRotisseries.addAll( ids );
    expelledRotisseriesChanged = true;
  }

  public void addToExpelledRotisseries( Integer id )
  {
    if (expelledRotisseries == null)
    {
      throw new OrbParameterError( "expelledRotisseries is null -- setAttachExpelledRotisseries or setExpelledRotisseries must be called first" );
    }
    expelledRotisseries.add( id );
    expelledRotisseriesChanged = true;
  }

  /**
   * Same order-keeping filter as the other remove methods: [3, 6, 3] minus [3] gives [6], and the
   * field gets a new list object.
   */
  public void removeFromExpelledRotisseries( ArrayList ids )
  {
    if (expelledRotisseries == null) { return; }
    ArrayList  newList = new ArrayList( expelledRotisseries.size() );
    for ( int  i = 0; i < expelledRotisseries.size(); i++ )
    {
      boolean  matched = false;
      Integer id = (Integer) expelledRotisseries.get( i );
      for ( int  j = 0; !matched && j < ids.size(); j++ )
      {
        if ( ((Integer) ids.get( j )).equals( id ))
        {
          matched = true;
        }
      }
      if ( !matched )
      {
        newList.add( expelledRotisseries.get( i ));
      }
    }
    this.expelledRotisseries = newList;
    this.expelledRotisseriesChanged = true;
  }

  /**
   * Single-id form of the remove above, built on a one-element list.
   */
  public void removeFromExpelledRotisseries( Integer id )
  {
    ArrayList<java.lang.Integer>  ids = new ArrayList<java.lang.Integer>();
    ids.add( id );
    removeFromExpelledRotisseries( ids );
  }

  public boolean getExpelledRotisseriesChanged()
  {
    return expelledRotisseriesChanged;
  }

  /**
   * Setting true here has the same effect as any of the mutating calls; setting false is the only
   * way to clear it.
   */
  public void setExpelledRotisseriesChanged( boolean  val )
  {
    expelledRotisseriesChanged = val;
  }

  /**
   * Lists every field, the password hash included, as labelled bracketed pairs, with null values
   * shown as "null". Because it calls the three list getters, printing a user raises all three
   * changed flags.
   */
  public String toString()
  {
    return new StringBuffer().append( "{" )
                             .append( "User: [" )
                             .append( "Id - " ).append( getId() )
                             .append( "] " )
                             .append( "[Name - " ).append( getName() )
                             .append( "] " )
                             .append( "[Md5Password - " ).append( getMd5Password() )
                             .append( "] " )
                             .append( "[RegistrationDate - " ).append( getRegistrationDate() )
                             .append( "] " )
                             .append( "[IsSiteAdministrator - " ).append( getIsSiteAdministrator() )
                             .append( "] " )
                             .append( "[TimeZone - " ).append( getTimeZone() )
                             .append( "] " )
                             .append( "[Email - " ).append( getEmail() )
                             .append( "] " )
                             .append( "[FirstName - " ).append( getFirstName() )
                             .append( "] " )
                             .append( "[LastName - " ).append( getLastName() )
                             .append( "] " )
                             .append( "[ConfirmationKey - " ).append( getConfirmationKey() )
                             .append( "] " )
                             .append( "[RotisserieActionAlert - " ).append( getRotisserieActionAlert() )
                             .append( "] " )
                             .append( "[PostResponseAlert - " ).append( getPostResponseAlert() )
                             .append( "] " )
                             .append( "[RealNameVisibility - " ).append( getRealNameVisibility() )
                             .append( "] " )
                             .append( "[Biography - " ).append( getBiography() )
                             .append( "] " )
                             .append( "[City - " ).append( getCity() )
                             .append( "] " )
                             .append( "[Country - " ).append( getCountry() )
                             .append( "] " )
                             .append( "[Affiliation - " ).append( getAffiliation() )
                             .append( "] " )
                             .append( "[Homepage - " ).append( getHomepage() )
                             .append( "] " )
                             .append( "[InternetMemory - " ).append( getInternetMemory() )
                             .append( "] " )
                             .append( "[RecentBook - " ).append( getRecentBook() )
                             .append( "] " )
                             .append( "[InvitationAlert - " ).append( getInvitationAlert() )
                             .append( "] " )
                             .append( "[NamespaceProjectId - " ).append( getNamespaceProjectId() )
                             .append( "] " )
                             .append( "[NamespaceProjectName - " ).append( getNamespaceProjectName() )
                             .append( "] " )
                             .append( "[ParticipantProjects - " ).append( getParticipantProjects() )
                             .append( "] " )
                             .append( "[LeaderProjects - " ).append( getLeaderProjects() )
                             .append( "] " )
                             .append( "[ExpelledRotisseries - " ).append( getExpelledRotisseries() )
                             .append( "] " )
                             .append( "}" )
                             .toString();
  }
}
