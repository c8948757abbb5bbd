package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * This class builds a query that returns aggregated information from the
 * request database for each user.
 */
public class BaseUserRequestsSummaryQueryBuilder extends QueryBuilder {

  /**
   * The logger is named after the concrete subclass UserRequestsSummaryQueryBuilder, whose class
   * object is looked up once by name and cached. A failed lookup raises NoClassDefFoundError
   * during class initialization.
   */
  protected static Category logger = Category.getInstance(
    BaseUserRequestsSummaryQueryBuilder.userRequestsSummaryQueryBuilderClass == null
      ? (BaseUserRequestsSummaryQueryBuilder.userRequestsSummaryQueryBuilderClass =
        classForName("edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQueryBuilder"))
        : BaseUserRequestsSummaryQueryBuilder.userRequestsSummaryQueryBuilderClass);

  /**
   * u.name uses the users-table alias from the summary query, so it only resolves inside that
   * query.
   */
  public String getDefaultOrderBy()  {
    return "u.name";
  }

//******** Public accessors *********
  private static final String FIELD_PREFIX = "";


//******** JoinerUserId property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "joiner_users_id".
   */
  public void orderByJoinerUserId() {
    // The r. and u. prefixes must match the aliases in the summary query's from clause. Without
    // them the column would not resolve against requests r and users u.
    addOrderByElement("r.joiner_users_id");
  }

  /**
   * Restrict the selection using the JoinerUserId property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictJoinerUserId(String op, Integer val){
    // op and val are pasted in as text. A null val prints as "null", and in SQL "= null" matches
    // no rows.
    addWhereElement("r.joiner_users_id " + op + " " + val);
  }

  /**
   * Restrict the selection using the JoinerUserId property
   * @param val the value used in the comparison
   */
  public void restrictJoinerUserId(Integer val) {
    // A null value becomes "is null" because a comparison with null would match nothing.
    if (val == null) {
      addWhereElement("r.joiner_users_id" + " is null");
    } else {
      restrictJoinerUserId("=", val);
    }
  }

  /**
   * Restrict the selection using the JoinerUserId property
   * @param vals an ArrayList of Integer values to match
   */
  public void restrictJoinerUserId(ArrayList vals) {
    // DBUtil.getIntegerInList builds the whole clause for the column from the list of Integers.
    addWhereElement(DBUtil.getIntegerInList("r.joiner_users_id", vals));
  }

//******** JoinerUserName property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "name".
   */
  public void orderByJoinerUserName() {
    addOrderByElement("u.name");
  }

  /**
   * Restrict the selection using the JoinerUserName property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictJoinerUserName(String op, String val){
    // Unlike the integer restrictions, the name goes through DBUtil.quote before it is placed in
    // the clause.
    addWhereElement("u.name " + op + " " + DBUtil.quote(val));
  }

  /**
   * Restrict the selection using the JoinerUserName property
   * @param val the value used in the comparison
   */
  public void restrictJoinerUserName(String val) {
    if (val == null) {
      addWhereElement("u.name" + " is null");
    } else {
      restrictJoinerUserName("=", val);
    }
  }

  /**
   * Restrict the selection using the JoinerUserName property
   * @param vals an ArrayList of String values to match
   */
  public void restrictJoinerUserName(ArrayList vals) {
    // DBUtil.getStringInList builds the clause from the list of Strings.
    addWhereElement(DBUtil.getStringInList("u.name", vals));
  }

//******** RequestId property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "requests_id".
   */
  public void orderByRequestId() {
    addOrderByElement("r.requests_id");
  }

  /**
   * Restrict the selection using the RequestId property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictRequestId(String op, Integer val){
    addWhereElement("r.requests_id " + op + " " + val);
  }

  /**
   * Restrict the selection using the RequestId property
   * @param val the value used in the comparison
   */
  public void restrictRequestId(Integer val) {
    if (val == null) {
      addWhereElement("r.requests_id" + " is null");
    } else {
      restrictRequestId("=", val);
    }
  }

  /**
   * Restrict the selection using the RequestId property
   * @param vals an ArrayList of Integer values to match
   */
  public void restrictRequestId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("r.requests_id", vals));
  }

//******** RequestDate property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "last_updated".
   */
  public void orderByRequestDate() {
    addOrderByElement("r.last_updated");
  }

  /**
   * Restrict the selection using the RequestDate property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictRequestDate(String op, Date val){
    // last_updated is compared as the Date's millisecond count from getTime(). For example, a Date
    // one second after the epoch is written as 1000. A null date writes the operator followed by
    // the word null.
    if (val == null) {
      addWhereElement("r.last_updated " + op + " null");
    } else {
      addWhereElement("r.last_updated " + op + " " + val.getTime());
    }
  }

  /**
   * Restrict the selection using the RequestDate property
   * @param val the value used in the comparison
   */
  public void restrictRequestDate(Date val) {
    // A null date uses "is null" instead of the operator form.
    if (val == null) {
      addWhereElement("r.last_updated" + " is null");
    } else {
      restrictRequestDate("=", val);
    }
  }

  /**
   * Restrict the selection using the RequestDate property
   * @param vals an ArrayList of Date values to match
   */
  public void restrictrequestDate(ArrayList vals) {
    // DBUtil.getDateInList builds the clause for r.last_updated from the list of Dates.
    addWhereElement(DBUtil.getDateInList("r.last_updated", vals));
  }

//******** ActivityProjectId property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "activity_projects_id".
   */
  public void orderByActivityProjectId() {
    addOrderByElement("r.activity_projects_id");
  }

  /**
   * Restrict the selection using the ActivityProjectId property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictActivityProjectId(String op, Integer val){
    addWhereElement("r.activity_projects_id " + op + " " + val);
  }

  /**
   * Restrict the selection using the ActivityProjectId property
   * @param val the value used in the comparison
   */
  public void restrictActivityProjectId(Integer val) {
    if (val == null) {
      addWhereElement("r.activity_projects_id" + " is null");
    } else {
      restrictActivityProjectId("=", val);
    }
  }

  /**
   * Restrict the selection using the ActivityProjectId property
   * @param vals an ArrayList of Integer values to match
   */
  public void restrictActivityProjectId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("r.activity_projects_id", vals));
  }

//******** Type property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "type".
   */
  public void orderByType() {
    addOrderByElement("r.type");
  }

  /**
   * Restrict the selection using the Type property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictType(String op, Integer val){
    addWhereElement("r.type " + op + " " + val);
  }

  /**
   * Restrict the selection using the Type property
   * @param val the value used in the comparison
   */
  public void restrictType(Integer val) {
    if (val == null) {
      addWhereElement("r.type" + " is null");
    } else {
      restrictType("=", val);
    }
  }

  /**
   * Restrict the selection using the Type property
   * @param vals an ArrayList of Integer values to match
   */
  public void restrictType(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("r.type", vals));
  }

//******** Status property accessors *********

  /**
   * Include a clause that directs the results to be sorted by
   * "status".
   */
  public void orderByStatus() {
    addOrderByElement("r.status");
  }

  /**
   * Restrict the selection using the Status property and a specified operator
   * @param op the comparison operator, such as = or <>
   * @param val the value used in the comparison
   */
  public void restrictStatus(String op, Integer val){
    addWhereElement("r.status " + op + " " + val);
  }

  /**
   * Restrict the selection using the Status property
   * @param val the value used in the comparison
   */
  public void restrictStatus(Integer val) {
    if (val == null) {
      addWhereElement("r.status" + " is null");
    } else {
      restrictStatus("=", val);
    }
  }

  /**
   * Restrict the selection using the Status property
   * @param vals an ArrayList of Integer values to match
   */
  public void restrictStatus(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("r.status", vals));
  }

//******** Private support methods *********

  /**
   * Cached class object and loader used for the logger lookup above.
   */
  static Class userRequestsSummaryQueryBuilderClass;
  /**
   * Turns the checked ClassNotFoundException into an Error so the static logger initializer can
   * call it.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
