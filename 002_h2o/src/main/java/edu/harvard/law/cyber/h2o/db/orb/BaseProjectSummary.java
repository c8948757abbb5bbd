/*
 * Holds one project summary row: the project fields plus the owning user's id, login name and
 * names, read by position from a JDBC ResultSet. The ResultSet constructor fills every field in
 * one pass. The no-argument constructor leaves all fields null for subclasses to fill through the
 * protected setters. Getters return the stored values, and toString prints all fifteen.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseProjectSummary implements java.io.Serializable {
    private CaseInsensitiveString name;
    private Integer projectId;
    private java.util.Date startDate;
    private java.util.Date endDate;
    private String affiliation;
    private String keywords;
    private Integer messageBoardVisibility;
    private Integer rotisserieVisibility;
    private Integer rotisserieInvitationPolicy;
    private java.util.Date registrationDeadline;
    private Boolean systemShow;
    private Integer ownerUserId;
    private String ownerUserName;
    private String ownerFirstName;
    private String ownerLastName;

    /**
     * Column positions 1 to 15 must match the select list built in
     * BaseProjectSummaryQuery.getResults. Project columns come first, then u.users_id, u.name,
     * u.first_name and u.last_name at 12 to 15. The trailing constant 1 at position 16 is not read
     * here.
     */
    public BaseProjectSummary(ResultSet rs) throws OrbException {
    try {
      name = new CaseInsensitiveString(rs.getString(1));
      // getObject with a cast keeps SQL NULL as a null Integer, where getInt would give 0. If the
      // driver returns a type other than Integer, the cast throws ClassCastException, which is not
      // caught below.
      projectId = (Integer) rs.getObject(2);
      // Dates arrive as Long millisecond counts since the epoch, the unit java.util.Date(long)
      // takes; a stored 0 becomes the epoch instant and a NULL stays a null Date.
      Long d = (Long) rs.getObject(3);
      if (d == null) {
    startDate = null;
      }
      else {
      startDate = new java.util.Date( d.longValue() );
      }
      d = (Long) rs.getObject(4);
      if (d == null) {
    endDate = null;
      }
      else {
      endDate = new java.util.Date( d.longValue() );
      }
      affiliation = rs.getString(5);
      keywords = rs.getString(6);
      messageBoardVisibility = (Integer) rs.getObject(7);
      rotisserieVisibility = (Integer) rs.getObject(8);
      rotisserieInvitationPolicy = (Integer) rs.getObject(9);
      d = (Long) rs.getObject(10);
      if (d == null) {
    registrationDeadline = null;
      }
      else {
      registrationDeadline = new java.util.Date( d.longValue() );
      }
      // A NULL system_show stays null rather than becoming false.
      systemShow = (Boolean) rs.getObject(11);
      ownerUserId = (Integer) rs.getObject(12);
      ownerUserName = rs.getString(13);
      ownerFirstName = rs.getString(14);
      ownerLastName = rs.getString(15);
    } catch (SQLException e) {
      // Any SQLException from reading a column is converted through DBBase.getOrbException, so
      // callers see only OrbException and the partly filled object is never returned.
      throw DBBase.getOrbException(e);
    }
    }


    //  constructor
    public BaseProjectSummary() {}

    // getters
    public CaseInsensitiveString getName() {
    return name;
    }
    public Integer getProjectId() {
    return projectId;
    }
    public java.util.Date getStartDate() {
    return startDate;
    }
    public java.util.Date getEndDate() {
    return endDate;
    }
    public String getAffiliation() {
    return affiliation;
    }
    public String getKeywords() {
    return keywords;
    }
    public Integer getMessageBoardVisibility() {
    return messageBoardVisibility;
    }
    public Integer getRotisserieVisibility() {
    return rotisserieVisibility;
    }
    public Integer getRotisserieInvitationPolicy() {
    return rotisserieInvitationPolicy;
    }
    public java.util.Date getRegistrationDeadline() {
    return registrationDeadline;
    }
    public Boolean getSystemShow() {
    return systemShow;
    }
    public Integer getOwnerUserId() {
    return ownerUserId;
    }
    public String getOwnerUserName() {
    return ownerUserName;
    }
    public String getOwnerFirstName() {
    return ownerFirstName;
    }
    public String getOwnerLastName() {
    return ownerLastName;
    }

    //  setters
    protected void setName( CaseInsensitiveString val ) {
    this.name = val;
    }
    protected void setProjectId( Integer val ) {
    this.projectId = val;
    }
    protected void setStartDate( java.util.Date val ) {
    this.startDate = val;
    }
    protected void setEndDate( java.util.Date val ) {
    this.endDate = val;
    }
    protected void setAffiliation( String val ) {
    this.affiliation = val;
    }
    protected void setKeywords( String val ) {
    this.keywords = val;
    }
    protected void setMessageBoardVisibility( Integer val ) {
    this.messageBoardVisibility = val;
    }
    protected void setRotisserieVisibility( Integer val ) {
    this.rotisserieVisibility = val;
    }
    protected void setRotisserieInvitationPolicy( Integer val ) {
    this.rotisserieInvitationPolicy = val;
    }
    protected void setRegistrationDeadline( java.util.Date val ) {
    this.registrationDeadline = val;
    }
    protected void setSystemShow( Boolean val ) {
    this.systemShow = val;
    }
    protected void setOwnerUserId( Integer val ) {
    this.ownerUserId = val;
    }
    protected void setOwnerUserName( String val ) {
    this.ownerUserName = val;
    }
    protected void setOwnerFirstName( String val ) {
    this.ownerFirstName = val;
    }
    protected void setOwnerLastName( String val ) {
    this.ownerLastName = val;
    }

    //  toString
    public String toString() {
    // Dates print through Date.toString in the default time zone, and null fields print as the
    // word null.
    return "{" + "ProjectSummary: " + 
      "[Name - "+getName()+"] " +
      "[ProjectId - "+getProjectId()+"] " +
      "[StartDate - "+getStartDate()+"] " +
      "[EndDate - "+getEndDate()+"] " +
      "[Affiliation - "+getAffiliation()+"] " +
      "[Keywords - "+getKeywords()+"] " +
      "[MessageBoardVisibility - "+getMessageBoardVisibility()+"] " +
      "[RotisserieVisibility - "+getRotisserieVisibility()+"] " +
      "[RotisserieInvitationPolicy - "+getRotisserieInvitationPolicy()+"] " +
      "[RegistrationDeadline - "+getRegistrationDeadline()+"] " +
      "[SystemShow - "+getSystemShow()+"] " +
      "[OwnerUserId - "+getOwnerUserId()+"] " +
      "[OwnerUserName - "+getOwnerUserName()+"] " +
      "[OwnerFirstName - "+getOwnerFirstName()+"] " +
      "[OwnerLastName - "+getOwnerLastName()+"] " +
      "}";
    }

}
