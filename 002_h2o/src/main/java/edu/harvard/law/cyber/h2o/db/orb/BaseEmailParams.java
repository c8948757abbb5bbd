/*
 * Holds one row of email settings: an id, a rotisserie id, and the application name, host, sender
 * address and response script, filled either from a result set row or through the setters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseEmailParams implements Serializable {

  private Integer id;
  private Integer rotisserieId;
  private String applicationName;
  private String host;
  private String fromAddress;
  private String responseScript;


  /**
   * Constructor: populate instance from result set.
   */
  public BaseEmailParams(ResultSet rs) throws OrbException {
    try {
      // Columns are read by position, so the result set passed in must list them in this order:
      // id, rotisserie id, application name, host, from address, response script. The id columns
      // must come back as Integer for these casts, and an SQL null gives a null field.
      this.id = (Integer) rs.getObject(1);
      this.rotisserieId = (Integer) rs.getObject(2);
      this.applicationName = rs.getString(3);
      this.host = rs.getString(4);
      this.fromAddress = rs.getString(5);
      this.responseScript = rs.getString(6);
    } catch (SQLException e) {
      // Any SQLException while reading is converted by DBBase into an OrbException, so callers
      // deal with a single exception type.
      throw DBBase.getOrbException(e);
    }
  }


  /**
   * Default constructor.
   */
  public BaseEmailParams() {}


  public Integer getId() {
    return this.id;
  }


  public void setId(Integer val) {
    this.id = val;
  }


  public Integer getRotisserieId() {
    return this.rotisserieId;
  }


  public void setRotisserieId(Integer val) {
    this.rotisserieId = val;
  }


  public String getApplicationName() {
    return this.applicationName;
  }


  public void setApplicationName(String val) {
    this.applicationName = val;
  }


  public String getHost() {
    return this.host;
  }


  public void setHost(String val) {
    this.host = val;
  }


  public String getFromAddress() {
    return this.fromAddress;
  }


  public void setFromAddress(String val) {
    this.fromAddress = val;
  }


  public String getResponseScript() {
    return this.responseScript;
  }


  public void setResponseScript(String val) {
    this.responseScript = val;
  }


  /**
   * Convert to string (prints all fields). Useful for debugging.
   */
  public String toString() {
    // Lists all six fields with labels, and fields that are null print as null.
    return "{EmailParams: " + "[Id - " + getId() + "] " + "[RotisserieId - " + getRotisserieId()
        + "] " + "[ApplicationName - " + getApplicationName() + "] " + "[Host - " + getHost()
        + "] " + "[FromAddress - " + getFromAddress() + "] " + "[ResponseScript - "
        + getResponseScript() + "] " + "}";
  }
}
