/*
 * Holds one project row as a mutable bean. The ResultSet constructor reads seventeen columns by
 * position into private fields, and a getter and setter pair exposes each one. Three date columns
 * arrive as epoch milliseconds in Long form and become java.util.Date, and a SQL null stays null.
 * Two ID lists, project participants and project leaders, are kept apart from the row columns, and
 * each has a changed flag that its setter, adders, removers and getter all raise. A list must be
 * set before anything is added to it, and the flag is lowered only through its own setter.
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

/**
 * The generated abstract base class for Project object.<br><br>
 *
 */
public abstract class BaseProject implements Serializable {

  // default constructor
  public BaseProject() {
  }

  // constants
  public static Integer ROTISSERIE_VISIBILITY_PRIVATE = new Integer(1);
  /**
   * These codes are distinct Integer objects built with new, so a field read from the database
   * must be compared to them with equals; == compares identity and would be false even when the
   * numbers agree.
   */
  public static Integer ROTISSERIE_VISIBILITY_PUBLIC = new Integer(2);
  public static Integer BOARD_VISIBILITY_PRIVATE = new Integer(1);
  public static Integer BOARD_VISIBILITY_PUBLIC = new Integer(2);
  public static Integer PROJECT_REGISTRATION_CLOSE = new Integer(1);
  public static Integer PROJECT_REGISTRATION_APPLICATION = new Integer(2);
  public static Integer PROJECT_REGISTRATION_OPEN = new Integer(3);
  public static Integer ROTISSERIE_INVITATION_POLICY_ASK = new Integer(1);
  public static Integer ROTISSERIE_INVITATION_POLICY_ACCEPT = new Integer(2);
  public static Integer ROTISSERIE_INVITATION_POLICY_REJECT = new Integer(3);
  
  // constructor
  public BaseProject(ResultSet rs)
    throws OrbException
  {
    // Columns are read by position, so the select that feeds this constructor must list all
    // seventeen in exactly this order. Each cast needs the driver to return that Java type, and a
    // mismatch throws ClassCastException, not OrbException.
    try {
      this.id = (Integer)rs.getObject(1);
      this.name = new CaseInsensitiveString(rs.getString(2));
      // Dates are stored as epoch milliseconds, so a column value of 86400000 becomes a Date one
      // day after the epoch; a SQL null leaves the field null rather than producing a zero date.
      Long longObj = (Long)rs.getObject(3);
      if (longObj == null) {
        this.startDate = null;
      } else {
        this.startDate = new java.util.Date(longObj.longValue());
      }
      this.ownerUserId = (Integer)rs.getObject(4);
      // The same Long variable is reused for each date column, and the null test before longValue
      // is what keeps a null column from throwing NullPointerException.
      longObj = (Long)rs.getObject(5);
      if (longObj == null) {
        this.endDate = null;
      } else {
        this.endDate = new java.util.Date(longObj.longValue());
      }
      longObj = (Long)rs.getObject(6);
      if (longObj == null) {
        this.registrationDeadline = null;
      } else {
        this.registrationDeadline = new java.util.Date(longObj.longValue());
      }
      this.affiliation = rs.getString(7);
      this.keywords = rs.getString(8);
      this.description = rs.getString(9);
      this.useBoards = (Boolean)rs.getObject(10);
      this.RotisserieVisibility = (Integer)rs.getObject(11);
      this.MessageBoardVisibility = (Integer)rs.getObject(12);
      this.projectRegistration = (Integer)rs.getObject(13);
      this.systemShow = (Boolean)rs.getObject(14);
      this.rotisserieInvitationPolicy = (Integer)rs.getObject(15);
      this.license = rs.getString(16);
      this.defaultFileLicense = rs.getString(17);
    } catch (SQLException e) {
      // Any SQLException from a column read is turned into an OrbException by DBBase, so callers
      // deal with one exception type.
      throw DBBase.getOrbException(e);
    }
  }

  //
  // properties
  //

  /**
  * id property
  *
  */
  public Integer getId() { 
    return this.id;
  }

  public void setId(Integer val) { 
    this.id = val;
  }



  /**
  * name property
  *
  */
  public CaseInsensitiveString getName() { 
    return this.name;
  }

  public void setName(CaseInsensitiveString val) { 
    this.name = val;
  }



  /**
  * startDate property
  *
  */
  public java.util.Date getStartDate() { 
    return this.startDate;
  }

  public void setStartDate(java.util.Date val) { 
    this.startDate = val;
  }



  /**
  * ownerUserId property
  *
  */
  public Integer getOwnerUserId() { 
    return this.ownerUserId;
  }

  public void setOwnerUserId(Integer val) { 
    this.ownerUserId = val;
  }



  /**
  * endDate property
  *
  */
  public java.util.Date getEndDate() { 
    return this.endDate;
  }

  public void setEndDate(java.util.Date val) { 
    this.endDate = val;
  }



  /**
  * registrationDeadline property
  *
  */
  public java.util.Date getRegistrationDeadline() { 
    return this.registrationDeadline;
  }

  public void setRegistrationDeadline(java.util.Date val) { 
    this.registrationDeadline = val;
  }



  /**
  * affiliation property
  *
  */
  public String getAffiliation() { 
    return this.affiliation;
  }

  public void setAffiliation(String val) { 
    this.affiliation = val;
  }



  /**
  * keywords property
  *
  */
  public String getKeywords() { 
    return this.keywords;
  }

  public void setKeywords(String val) { 
    this.keywords = val;
  }



  /**
  * description property
  *
  */
  public String getDescription() { 
    return this.description;
  }

  public void setDescription(String val) { 
    this.description = val;
  }



  /**
  * useBoards property
  *
  */
  public Boolean getUseBoards() { 
    return this.useBoards;
  }

  public void setUseBoards(Boolean val) { 
    this.useBoards = val;
  }



  /**
  * visibility of rotisseries to non project members. "1" indicates private. "2" indicates public.
  *
  */
  public Integer getRotisserieVisibility() { 
    return this.RotisserieVisibility;
  }

  public void setRotisserieVisibility(Integer val) { 
    this.RotisserieVisibility = val;
  }



  /**
  * visibility of message boards to non project members. "1" indicates private. "2" indicates public.
  *
  */
  public Integer getMessageBoardVisibility() { 
    return this.MessageBoardVisibility;
  }

  public void setMessageBoardVisibility(Integer val) { 
    this.MessageBoardVisibility = val;
  }



  /**
  * whether and how users are allowed to join project. "1" indicates closed. "2" indicates application. "3" indicates open;
  *
  */
  public Integer getProjectRegistration() { 
    return this.projectRegistration;
  }

  public void setProjectRegistration(Integer val) { 
    this.projectRegistration = val;
  }



  /**
  * shown in various places in the system.
  *
  */
  public Boolean getSystemShow() { 
    return this.systemShow;
  }

  public void setSystemShow(Boolean val) { 
    this.systemShow = val;
  }



  /**
  * how rotisserie invitations are handled. "1" indicates ask. "2" indicates accept. "3" indicates reject.
  *
  */
  public Integer getRotisserieInvitationPolicy() { 
    return this.rotisserieInvitationPolicy;
  }

  public void setRotisserieInvitationPolicy(Integer val) { 
    this.rotisserieInvitationPolicy = val;
  }



  /**
  * this project's license information
  *
  */
  public String getLicense() { 
    return this.license;
  }

  public void setLicense(String val) { 
    this.license = val;
  }



  /**
  * default license for attached files
  *
  */
  public String getDefaultFileLicense() { 
    return this.defaultFileLicense;
  }

  public void setDefaultFileLicense(String val) { 
    this.defaultFileLicense = val;
  }



  /**
   * Participant user IDs as Integers; null until setProjectParticipants supplies a list, and the
   * adders refuse to work while it is null.
   */
  private ArrayList projectParticipants;
  /**
   * Raised by every access to the list above; only setProjectParticipantsChanged(false) lowers it.
   */
  private boolean projectParticipantsChanged = false;

  // one-to-many getter
  public ArrayList getProjectParticipants() { 
    // The flag is raised on every call, even a plain read, so edits a caller makes to the returned
    // list in place still count as a change; toString calls this getter and so raises the flag
    // too.
    projectParticipantsChanged = true;
    if (projectParticipants == null) {
      return null;
    }
    return this.projectParticipants;
  }

  // one-to-many setter
  public void setProjectParticipants(ArrayList ids) { 
    // The list is stored by reference, not copied, so later changes the caller makes to ids show
    // up here.
    projectParticipants = ids;
    projectParticipantsChanged = true;
  }

  // one-to-many adder
  public void addToProjectParticipants(ArrayList ids) { 
    // With no list, OrbParameterError is thrown and nothing changes. Duplicates are not checked,
    // so an ID already present is added again.
    if (projectParticipants == null) {
      throw new OrbParameterError("projectParticipants is null -- setAttachProjectParticipants or setProjectParticipants must be called first");
    }
    projectParticipants.addAll(ids);
    projectParticipantsChanged = true;
  }

  // one-to-many adder
  public void addToProjectParticipants(Integer id) { 
    if (projectParticipants == null) {
      throw new OrbParameterError("projectParticipants is null -- setAttachProjectParticipants or setProjectParticipants must be called first");
    }
    projectParticipants.add(id);
    projectParticipantsChanged = true;
  }

  // one-to-many remover
  public void removeFromProjectParticipants(ArrayList ids) { 
    // With no list there is nothing to remove, so the call returns and leaves the changed flag as
    // it was.
    if (projectParticipants == null) {
       return;
    }
    // Builds a new list of the entries that match nothing in ids, in their old order, then
    // replaces the field; every copy of a matched ID goes, so removing [4] from [4, 7, 4, 9]
    // leaves [7, 9], and a list shared with a caller is no longer the one held here.
    ArrayList newList = new ArrayList(projectParticipants.size());
    for (int i=0; i<projectParticipants.size(); i++) {
      boolean matched = false;
      Integer obj = (Integer)projectParticipants.get(i);
      // The inner loop stops at the first match; equals compares Integer values, so an ID matches
      // even when it is a different Integer object.
      for (int j=0; !matched && j<ids.size(); j++) {
        Integer idmatch = (Integer)ids.get(j);
        if (idmatch.equals(obj)) {
          matched = true;
        }
      }
      if (!matched) {
        newList.add(projectParticipants.get(i));
      }
    }
    projectParticipants = newList;
    projectParticipantsChanged = true;
  }

  // one-to-many remover
  public void removeFromProjectParticipants(Integer id) { 
    // Wraps the one ID in a one-element list and reuses the list remover, so the same
    // remove-every-copy rule applies.
    ArrayList ids = new ArrayList();
    ids.add(id);
    removeFromProjectParticipants(ids);
  }

  public boolean getProjectParticipantsChanged() {
    return projectParticipantsChanged;
  }
  
  /**
   * Passing false makes getProjectParticipantsChanged report no change until the next access to
   * the list.
   */
  public void setProjectParticipantsChanged(boolean val) {
    this.projectParticipantsChanged = val;
  }

  /**
   * Leader user IDs follow the participant list's rules: null until set, flag raised on every
   * access, adders throw on null, and removers drop every copy of a matched ID.
   */
  private ArrayList projectLeaders;
  private boolean projectLeadersChanged = false;

  // one-to-many getter
  public ArrayList getProjectLeaders() { 
    // As with participants, even a read raises projectLeadersChanged.
    projectLeadersChanged = true;
    if (projectLeaders == null) {
      return null;
    }
    return this.projectLeaders;
  }

  // one-to-many setter
  public void setProjectLeaders(ArrayList ids) { 
    projectLeaders = ids;
    projectLeadersChanged = true;
  }

  // one-to-many adder
  public void addToProjectLeaders(ArrayList ids) { 
    if (projectLeaders == null) {
      throw new OrbParameterError("projectLeaders is null -- setAttachProjectLeaders or setProjectLeaders must be called first");
    }
    projectLeaders.addAll(ids);
    projectLeadersChanged = true;
  }

  // one-to-many adder
  public void addToProjectLeaders(Integer id) { 
    if (projectLeaders == null) {
      throw new OrbParameterError("projectLeaders is null -- setAttachProjectLeaders or setProjectLeaders must be called first");
    }
    projectLeaders.add(id);
    projectLeadersChanged = true;
  }

  // one-to-many remover
  public void removeFromProjectLeaders(ArrayList ids) { 
    if (projectLeaders == null) {
       return;
    }
    // Same rebuild-and-replace removal as for participants; each stored entry is cast to Integer,
    // so any other type throws ClassCastException.
    ArrayList newList = new ArrayList(projectLeaders.size());
    for (int i=0; i<projectLeaders.size(); i++) {
      boolean matched = false;
      Integer obj = (Integer)projectLeaders.get(i);
      for (int j=0; !matched && j<ids.size(); j++) {
        Integer idmatch = (Integer)ids.get(j);
        if (idmatch.equals(obj)) {
          matched = true;
        }
      }
      if (!matched) {
        newList.add(projectLeaders.get(i));
      }
    }
    projectLeaders = newList;
    projectLeadersChanged = true;
  }

  // one-to-many remover
  public void removeFromProjectLeaders(Integer id) { 
    ArrayList ids = new ArrayList();
    ids.add(id);
    removeFromProjectLeaders(ids);
  }

  public boolean getProjectLeadersChanged() {
    return projectLeadersChanged;
  }
  
  public void setProjectLeadersChanged(boolean val) {
    this.projectLeadersChanged = val;
  }


  //
  // data members
  //
  private Integer id;
  private CaseInsensitiveString name;
  private java.util.Date startDate;
  private Integer ownerUserId;
  private java.util.Date endDate;
  private java.util.Date registrationDeadline;
  private String affiliation;
  private String keywords;
  private String description;
  private Boolean useBoards;
  private Integer RotisserieVisibility;
  private Integer MessageBoardVisibility;
  private Integer projectRegistration;
  private Boolean systemShow;
  private Integer rotisserieInvitationPolicy;
  private String license;
  private String defaultFileLicense;

  /**
   * Builds a one-line dump of every field in declaration order, with null printed as the text
   * null. It calls both list getters, so it raises both changed flags, and logging a project makes
   * its lists report a change.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{Project: ");

    sb.append("[Id - ").append(getId()).append("] ");
    sb.append("[Name - ").append(getName()).append("] ");
    sb.append("[StartDate - ").append(getStartDate()).append("] ");
    sb.append("[OwnerUserId - ").append(getOwnerUserId()).append("] ");
    sb.append("[EndDate - ").append(getEndDate()).append("] ");
    sb.append("[RegistrationDeadline - ").append(getRegistrationDeadline()).append("] ");
    sb.append("[Affiliation - ").append(getAffiliation()).append("] ");
    sb.append("[Keywords - ").append(getKeywords()).append("] ");
    sb.append("[Description - ").append(getDescription()).append("] ");
    sb.append("[UseBoards - ").append(getUseBoards()).append("] ");
    sb.append("[RotisserieVisibility - ").append(getRotisserieVisibility()).append("] ");
    sb.append("[MessageBoardVisibility - ").append(getMessageBoardVisibility()).append("] ");
    sb.append("[ProjectRegistration - ").append(getProjectRegistration()).append("] ");
    sb.append("[SystemShow - ").append(getSystemShow()).append("] ");
    sb.append("[RotisserieInvitationPolicy - ").append(getRotisserieInvitationPolicy()).append("] ");
    sb.append("[License - ").append(getLicense()).append("] ");
    sb.append("[DefaultFileLicense - ").append(getDefaultFileLicense()).append("] ");
    sb.append("[ProjectParticipants - ").append(getProjectParticipants()).append("] ");
    sb.append("[ProjectLeaders - ").append(getProjectLeaders()).append("] ");

    sb.append("}");
    return sb.toString();
  }

}
