/*
 * Abstract base recording who an assignment goes to, its type code and its round id; toString
 * renders a two-line "To:" / "Type:" summary from the user's email and the type.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.db.orb.User;

public abstract class RoutedAssignment {
  protected User user;
  protected Integer type;
  protected Integer rndId;
  
  protected RoutedAssignment() { }
  
  public RoutedAssignment(User user, Integer type, Integer rndId) {
    this.user = user;
    this.type = type;
    this.rndId = rndId;
  }

  public Integer getRoundId() { return rndId; }
  public User getUser() { return user; }
  public Integer getType() { return type; }

  /**
   * Dereferences user, so an instance built with the no-argument constructor and never given a
   * user throws NullPointerException here.
   */
  public String toString(){
    String result =
      new StringBuffer()
        .append("To: ")
        .append(user.getEmail()).append("\n")
        .append("Type: ")
        .append(getType()).append("\n")
        .toString();
    return result;
  }

}
