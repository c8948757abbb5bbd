/*
 * Collects SQL fragments for querying round summaries, which draw columns from the rotisseries and
 * rounds tables. Each field has an orderBy method that passes the qualified column name to
 * addOrderByElement. Each field also has three restrict overloads that pass a condition string to
 * addWhereElement: one takes an operator and a value, one picks between is null and equality, and
 * one builds a condition from a list through DBUtil. Integer values are appended as they print,
 * strings go through DBUtil.quote, and dates become their millisecond counts. The inherited
 * QueryBuilder holds the accumulated elements.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Builds and constrains queries for rotisserie round summaries.
 */
public class BaseRotisserieRoundSummaryQueryBuilder extends QueryBuilder  {

  private static final String FIELD_PREFIX = "";
  /**
   * The logger is named after RotisserieRoundSummaryQueryBuilder, which is loaded by name and
   * cached in roundSummaryBuilderClass. This initializer runs before that field's declaration
   * below.
   */
  protected static Category logger =
    Category.getInstance
      (
        BaseRotisserieRoundSummaryQueryBuilder.roundSummaryBuilderClass == null 
        ? (BaseRotisserieRoundSummaryQueryBuilder.roundSummaryBuilderClass = loadClass( "edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummaryQueryBuilder" ))
        : BaseRotisserieRoundSummaryQueryBuilder.roundSummaryBuilderClass
      );
  /**
   * This field has no initializer because static initializers run in textual order. An explicit =
   * null here would run after the logger line and clear the class it just stored.
   */
  static Class roundSummaryBuilderClass;

  public BaseRotisserieRoundSummaryQueryBuilder() {
  }

  public String getDefaultOrderBy() {
    return FIELD_PREFIX;
  }
  public void orderByRotisserieId() {
    addOrderByElement("rotisseries.rotisseries_id");
  }
  /**
   * The operator and value are joined as written with single spaces, e.g. op ">" and 5 give
   * rotisseries.rotisseries_id > 5. The operator is not checked here, so callers must pass valid
   * SQL.
   */
  public void restrictRotisserieId(String op, Integer val) {
    addWhereElement("rotisseries.rotisseries_id "+op+" "+val);
  }
  /**
   * A null value becomes an is null test, since an SQL comparison with = null matches no rows; any
   * other value goes to the equality form above.
   */
  public void restrictRotisserieId(Integer val) {
    if (val == null) {
      addWhereElement("rotisseries.rotisseries_id is null");
    }
    else {
      restrictRotisserieId("=", val);
    }
  }
  /**
   * DBUtil.getIntegerInList turns the whole list into one condition on the column.
   */
  public void restrictRotisserieId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rotisseries.rotisseries_id", vals));
  }
  public void orderByRoutingMethod() {
    addOrderByElement("rounds.routing_method");
  }
  public void restrictRoutingMethod(String op, Integer val) {
    addWhereElement("rounds.routing_method "+op+" "+val);
  }
  public void restrictRoutingMethod(Integer val) {
    if (val == null) {
      addWhereElement("rounds.routing_method is null");
    }
    else {
      restrictRoutingMethod("=", val);
    }
  }
  public void restrictRoutingMethod(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rounds.routing_method", vals));
  }
  public void orderByRoundId() {
    addOrderByElement("rounds.rounds_id");
  }
  public void restrictRoundId(String op, Integer val) {
    addWhereElement("rounds.rounds_id "+op+" "+val);
  }
  public void restrictRoundId(Integer val) {
    if (val == null) {
      addWhereElement("rounds.rounds_id is null");
    }
    else {
      restrictRoundId("=", val);
    }
  }
  public void restrictRoundId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rounds.rounds_id", vals));
  }
  public void orderByQuestion() {
    addOrderByElement("rounds.question");
  }
  /**
   * Unlike the integer fields, the value passes through DBUtil.quote before it is appended.
   */
  public void restrictQuestion(String op, String val) {
    addWhereElement("rounds.question "+op+" "+DBUtil.quote(val));
  }
  public void restrictQuestion(String val) {
    if (val == null) {
      addWhereElement("rounds.question is null");
    }
    else {
      restrictQuestion("=", val);
    }
  }
  public void restrictQuestion(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList("rounds.question", vals));
  }
  public void orderByDueDate() {
    addOrderByElement("rounds.due_date");
  }
  /**
   * Dates are compared as millisecond counts from Date.getTime(), e.g. a Date 1000 ms after the
   * epoch with op "<" yields rounds.due_date < 1000. A null date writes the word null after the
   * operator instead.
   */
  public void restrictDueDate(String op, Date val) {
    if (val == null) {
      addWhereElement("rounds.due_date "+op+" null");
    }
    else {
      addWhereElement("rounds.due_date "+op+" "+val.getTime());
    }
  }
  /**
   * Null maps to is null; any other date goes to the operator form with =.
   */
  public void restrictDueDate(Date val) {
    if (val == null) {
      addWhereElement("rounds.due_date is null");
    }
    else {
      restrictDueDate("=", val);
    }
  }
  /**
   * DBUtil.getDateInList builds one condition from the column name and the list of dates.
   */
  public void restrictdueDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList("rounds.due_date", vals));
  }
  public void orderBySendDate() {
    addOrderByElement("rounds.send_date");
  }
  /**
   * Uses the same millisecond-count comparison as restrictDueDate.
   */
  public void restrictSendDate(String op, Date val) {
    if (val == null) {
      addWhereElement("rounds.send_date "+op+" null");
    }
    else {
      addWhereElement("rounds.send_date "+op+" "+val.getTime());
    }
  }
  public void restrictSendDate(Date val) {
    if (val == null) {
      addWhereElement("rounds.send_date is null");
    }
    else {
      restrictSendDate("=", val);
    }
  }
  public void restrictsendDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList("rounds.send_date", vals));
  }
  public void orderByRouteDate() {
    addOrderByElement("rounds.route_date");
  }
  public void restrictRouteDate(String op, Date val) {
    if (val == null) {
      addWhereElement("rounds.route_date "+op+" null");
    }
    else {
      addWhereElement("rounds.route_date "+op+" "+val.getTime());
    }
  }
  public void restrictRouteDate(Date val) {
    if (val == null) {
      addWhereElement("rounds.route_date is null");
    }
    else {
      restrictRouteDate("=", val);
    }
  }
  public void restrictrouteDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList("rounds.route_date", vals));
  }
  public void orderByCollectDate() {
    addOrderByElement("rounds.collect_date");
  }
  public void restrictCollectDate(String op, Date val) {
    if (val == null) {
      addWhereElement("rounds.collect_date "+op+" null");
    }
    else {
      addWhereElement("rounds.collect_date "+op+" "+val.getTime());
    }
  }
  public void restrictCollectDate(Date val) {
    if (val == null) {
      addWhereElement("rounds.collect_date is null");
    }
    else {
      restrictCollectDate("=", val);
    }
  }
  public void restrictcollectDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList("rounds.collect_date", vals));
  }
  public void orderByRoundOrder() {
    addOrderByElement("rounds.round_order");
  }
  /**
   * The value is appended as it prints, e.g. op ">=" and 2 give rounds.round_order >= 2.
   */
  public void restrictRoundOrder(String op, Integer val) {
    addWhereElement("rounds.round_order "+op+" "+val);
  }
  public void restrictRoundOrder(Integer val) {
    if (val == null) {
      addWhereElement("rounds.round_order is null");
    }
    else {
      restrictRoundOrder("=", val);
    }
  }
  public void restrictRoundOrder(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rounds.round_order", vals));
  }
  public void orderByMaximumPostLength() {
    addOrderByElement("rounds.maximum_post_length");
  }
  public void restrictMaximumPostLength(String op, Integer val) {
    addWhereElement("rounds.maximum_post_length "+op+" "+val);
  }
  public void restrictMaximumPostLength(Integer val) {
    if (val == null) {
      addWhereElement("rounds.maximum_post_length is null");
    }
    else {
      restrictMaximumPostLength("=", val);
    }
  }
  public void restrictMaximumPostLength(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rounds.maximum_post_length", vals));
  }
  public void orderByMinimumPostLength() {
    addOrderByElement("rounds.minimum_post_length");
  }
  public void restrictMinimumPostLength(String op, Integer val) {
    addWhereElement("rounds.minimum_post_length "+op+" "+val);
  }
  public void restrictMinimumPostLength(Integer val) {
    if (val == null) {
      addWhereElement("rounds.minimum_post_length is null");
    }
    else {
      restrictMinimumPostLength("=", val);
    }
  }
  /**
   * Each restrict call adds a separate where element, so this can be combined with the
   * maximum-length restriction.
   */
  public void restrictMinimumPostLength(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList("rounds.minimum_post_length", vals));
  }

  // Class loader helper
  static Class loadClass( String className ) {
    // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so this helper can
    // be called from the static logger initializer without a throws clause.
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw( new NoClassDefFoundError( e.getMessage() ) );
    }
  }

}
