package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Builds WHERE and ORDER BY fragments for queries on rounds. Every column is written with the "t."
 * prefix so names stay unambiguous once the recipient map tables, which also have a rounds_id
 * column, are joined into the same query.
 */
public class BaseRoundQueryBuilder extends QueryBuilder {
  /**
   * Alias for the rounds table in every fragment this class emits. Changing it changes every
   * condition and ordering column built here.
   */
  private static final String FIELD_PREFIX = "t.";

  // Cached class used to name the logger
  static Class roundQueryBuilderClass;

  /**
   * The logger category is named after RoundQueryBuilder, not after this class. On first
   * initialization the cache field is still unset, so the class is loaded and stored here. If it
   * cannot be found, loadClass throws an error and this class fails to initialize.
   */
  protected static Category logger = Category.getInstance( (roundQueryBuilderClass == null ) ? roundQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder") : roundQueryBuilderClass);

  /**
   * Defaults to false. This class only stores the flag; no condition built here reads it.
   */
  private boolean attachRecipientUsers = false;

  /**
   * Defaults to false and, like the users flag, is only stored here.
   */
  private boolean attachRecipientProjects = false;

  public boolean getAttachRecipientUsers() {
    return attachRecipientUsers;
  }

  public void setAttachRecipientUsers(boolean val) {
    this.attachRecipientUsers = val;
  }

  public boolean getAttachRecipientProjects() {
    return attachRecipientProjects;
  }

  public void setAttachRecipientProjects(boolean val) {
    this.attachRecipientProjects = val;
  }

  public BaseRoundQueryBuilder() {
  }

  /**
   * An empty string means this builder supplies no ordering of its own; only the orderBy methods
   * add ORDER BY columns.
   */
  public String getDefaultOrderBy() {
    return "";
  }

  // Columns

  public void orderById() {
    addOrderByElement(FIELD_PREFIX + "rounds_id");
  }

  /**
   * Constrain the result set based on whether or not the id was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the id to match against
   * **/
  public void restrictId(String op, Integer val) {
    // The operator is copied into the SQL text unchanged, so it must be one of the comparison
    // operators listed above. For example restrictId(">=", 5) adds "t.rounds_id >= 5".
    addWhereElement(FIELD_PREFIX + "rounds_id " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all ids. If val is
   * null then the constraint asserts that the id must be null.
   * ***/
  public void restrictId(Integer val) {
    // Null gets its own branch because "= null" never matches a row in SQL; only "is null" finds
    // missing values.
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "rounds_id is null");
      return;
    }

    restrictId("=", val);
  }

  /**
   * Return all rounds with ids that match one of the provided ids.
   * @param vals - a list of ids to match against.
   * */
  public void restrictId(ArrayList vals) {
    // How the IN list is written, including what an empty list produces, is decided by
    // DBUtil.getIntegerInList.
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rounds_id", vals));
  }

  public void orderByRotisserieId() {
    addOrderByElement(FIELD_PREFIX + "rotisseries_id");
  }

  /**
   * Constrain the result set based on whether or not the rotisserie_id was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the rotisserie_id to match against
   * **/
  public void restrictRotisserieId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "rotisseries_id " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all rotisserie_ids. If val is
   * null then the constraint asserts that the rotisserie_id must be null.
   * ***/
  public void restrictRotisserieId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "rotisseries_id is null");
      return;
    }

    restrictRotisserieId("=", val);
  }

  /**
   * Return all rounds with rotisserie_ids that match one of the provided rotisserie_ids.
   * @param vals - a list of rotisserie_ids to match against.
   * */
  public void restrictRotisserieId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisseries_id", vals));
  }

  public void orderByRoundOrder() {
    addOrderByElement(FIELD_PREFIX + "round_order");
  }

  /**
   * Constrain the result set based on whether or not the round_order was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the round_order to match against
   * **/
  public void restrictRoundOrder(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "round_order " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all round_orders. If val is
   * null then the constraint asserts that the round_order must be null.
   * ***/
  public void restrictRoundOrder(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "round_order is null");
      return;
    }

    restrictRoundOrder("=", val);
  }

  /**
   * Return all rounds with round_orders that match one of the provided round_orders.
   * @param vals - a list of round_orders to match against.
   * */
  public void restrictRoundOrder(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "round_order", vals));
  }

  public void orderByRouteDate() {
    addOrderByElement(FIELD_PREFIX + "route_date");
  }

  /**
   * Constrain the result set based on whether or not the route_date was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the route_date to match against
   * **/
  public void restrictRouteDate(String op, Date val) {
    // Dates are compared as epoch milliseconds from getTime(), so the column must hold millisecond
    // counts. For example, a Date one second after the epoch adds "t.route_date = 1000".
    if (val == null) {
      // Here the operator is kept and followed by a literal null, so a null test through this
      // overload needs "is" or "is not" as the operator.
      addWhereElement(FIELD_PREFIX + "route_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "route_date " + op + " " + val.getTime());
    }
  }

  /**
   * Shorthand for matching val against the set of all route_dates. If val is
   * null then the constraint asserts that the route_date must be null.
   * ***/
  public void restrictRouteDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "route_date is null");
      return;
    }

    restrictRouteDate("=", val);
  }

  /**
   * Return all rounds with route_dates that match one of the provided route_dates.
   * @param vals - a list of route_dates to match against.
   * */
  public void restrictrouteDate(ArrayList vals) {
    // Date lists are written by DBUtil.getDateInList, which decides how each Date appears in the
    // SQL.
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "route_date", vals));
  }

  public void orderBySendDate() {
    addOrderByElement(FIELD_PREFIX + "send_date");
  }

  /**
   * Constrain the result set based on whether or not the send_date was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the send_date to match against
   * **/
  public void restrictSendDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "send_date " + op + " null");
    } else {
      // As with route_date, this compares epoch milliseconds. The due_date, collect_date and
      // last_alert_date restrictions below follow the same rule.
      addWhereElement(FIELD_PREFIX + "send_date " + op + " " + val.getTime());
    }
  }

  /**
   * Shorthand for matching val against the set of all send_dates. If val is
   * null then the constraint asserts that the send_date must be null.
   * ***/
  public void restrictSendDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "send_date is null");
      return;
    }

    restrictSendDate("=", val);
  }

  /**
   * Return all rounds with send_dates that match one of the provided send_dates.
   * @param vals - a list of send_dates to match against.
   * */
  public void restrictsendDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "send_date", vals));
  }

  public void orderByDueDate() {
    addOrderByElement(FIELD_PREFIX + "due_date");
  }

  /**
   * Constrain the result set based on whether or not the due_date was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the due_date to match against
   * **/
  public void restrictDueDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "due_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "due_date " + op + " " + val.getTime());
    }
  }

  /**
   * Shorthand for matching val against the set of all due_dates. If val is
   * null then the constraint asserts that the due_date must be null.
   * ***/
  public void restrictDueDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "due_date is null");
      return;
    }

    restrictDueDate("=", val);
  }

  /**
   * Return all rounds with due_dates that match one of the provided due_dates.
   * @param vals - a list of due_dates to match against.
   * */
  public void restrictdueDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "due_date", vals));
  }

  public void orderByCollectDate() {
    addOrderByElement(FIELD_PREFIX + "collect_date");
  }

  /**
   * Constrain the result set based on whether or not the collect_date was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the collect_date to match against
   * **/
  public void restrictCollectDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "collect_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "collect_date " + op + " " + val.getTime());
    }
  }

  /**
   * Shorthand for matching val against the set of all collect_dates. If val is
   * null then the constraint asserts that the collect_date must be null.
   * ***/
  public void restrictCollectDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "collect_date is null");
      return;
    }

    restrictCollectDate("=", val);
  }

  /**
   * Return all rounds with collect_dates that match one of the provided collect_dates.
   * @param vals - a list of collect_dates to match against.
   * */
  public void restrictcollectDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "collect_date", vals));
  }

  public void orderByUseGracePeriod() {
    addOrderByElement(FIELD_PREFIX + "use_grace_period");
  }

  /**
   * Constrain the result set based on whether or not the use_grace_period was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the use_grace_period to match against
   * **/
  public void restrictUseGracePeriod(String op, Boolean val) {
    // The Boolean is written in its string form, for example "t.use_grace_period = true". Boolean
    // columns have no list overload.
    addWhereElement(FIELD_PREFIX + "use_grace_period " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all use_grace_periods. If val is
   * null then the constraint asserts that the use_grace_period must be null.
   * ***/
  public void restrictUseGracePeriod(Boolean val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "use_grace_period is null");
      return;
    }

    restrictUseGracePeriod("=", val);
  }

  public void orderByRoutingMethod() {
    addOrderByElement(FIELD_PREFIX + "routing_method");
  }

  /**
   * Constrain the result set based on whether or not the routing_method was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the routing_method to match against
   * **/
  public void restrictRoutingMethod(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "routing_method " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all routing_methods. If val is
   * null then the constraint asserts that the routing_method must be null.
   * ***/
  public void restrictRoutingMethod(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "routing_method is null");
      return;
    }

    restrictRoutingMethod("=", val);
  }

  /**
   * Return all rounds with routing_methods that match one of the provided routing_methods.
   * @param vals - a list of routing_methods to match against.
   * */
  public void restrictRoutingMethod(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "routing_method", vals));
  }

  public void orderByMaximumPostLength() {
    addOrderByElement(FIELD_PREFIX + "maximum_post_length");
  }

  /**
   * Constrain the result set based on whether or not the maximum_post_length was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the maximum_post_length to match against
   * **/
  public void restrictMaximumPostLength(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "maximum_post_length " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all maximum_post_lengths. If val is
   * null then the constraint asserts that the maximum_post_length must be null.
   * ***/
  public void restrictMaximumPostLength(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "maximum_post_length is null");
      return;
    }

    restrictMaximumPostLength("=", val);
  }

  /**
   * Return all rounds with maximum_post_lengths that match one of the provided maximum_post_lengths.
   * @param vals - a list of maximum_post_lengths to match against.
   * */
  public void restrictMaximumPostLength(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "maximum_post_length", vals));
  }

  public void orderByMinimumPostLength() {
    addOrderByElement(FIELD_PREFIX + "minimum_post_length");
  }

  /**
   * Constrain the result set based on whether or not the minimum_post_length was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the minimum_post_length to match against
   * **/
  public void restrictMinimumPostLength(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "minimum_post_length " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all minimum_post_lengths. If val is
   * null then the constraint asserts that the minimum_post_length must be null.
   * ***/
  public void restrictMinimumPostLength(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "minimum_post_length is null");
      return;
    }

    restrictMinimumPostLength("=", val);
  }

  /**
   * Return all rounds with minimum_post_lengths that match one of the provided minimum_post_lengths.
   * @param vals - a list of minimum_post_lengths to match against.
   * */
  public void restrictMinimumPostLength(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "minimum_post_length", vals));
  }

  public void orderByQuestion() {
    addOrderByElement(FIELD_PREFIX + "question");
  }

  /**
   * Constrain the result set based on whether or not the question was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the question to match against
   * **/
  public void restrictQuestion(String op, String val) {
    // Unlike the numeric restrictions, the value is passed through DBUtil.quote before it is
    // inserted. The operator is inserted as given.
    addWhereElement(FIELD_PREFIX + "question " + op + " " + DBUtil.quote(val));
  }

  /**
   * Shorthand for matching val against the set of all questions. If val is
   * null then the constraint asserts that the question must be null.
   * ***/
  public void restrictQuestion(String val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "question is null");
      return;
    }

    restrictQuestion("=", val);
  }

  /**
   * Return all rounds with questions that match one of the provided questions.
   * @param vals - a list of questions to match against.
   * */
  public void restrictQuestion(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "question", vals));
  }

  public void orderByLastAlertDate() {
    addOrderByElement(FIELD_PREFIX + "last_alert_date");
  }

  /**
   * Constrain the result set based on whether or not the last_alert_date was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the last_alert_date to match against
   * **/
  public void restrictLastAlertDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "last_alert_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "last_alert_date " + op + " " + val.getTime());
    }
  }

  /**
   * Shorthand for matching val against the set of all last_alert_dates. If val is
   * null then the constraint asserts that the last_alert_date must be null.
   * ***/
  public void restrictLastAlertDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "last_alert_date is null");
      return;
    }

    restrictLastAlertDate("=", val);
  }

  /**
   * Return all rounds with last_alert_dates that match one of the provided last_alert_dates.
   * @param vals - a list of last_alert_dates to match against.
   * */
  public void restrictlastAlertDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "last_alert_date", vals));
  }

  public void orderBySent() {
    addOrderByElement(FIELD_PREFIX + "sent");
  }

  /**
   * Constrain the result set based on whether or not the sent was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the sent to match against
   * **/
  public void restrictSent(String op, Boolean val) {
    addWhereElement(FIELD_PREFIX + "sent " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all sents. If val is
   * null then the constraint asserts that the sent must be null.
   * ***/
  public void restrictSent(Boolean val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "sent is null");
      return;
    }

    restrictSent("=", val);
  }

  public void orderByRouted() {
    addOrderByElement(FIELD_PREFIX + "routed");
  }

  /**
   * Constrain the result set based on whether or not the routed was:
   * <,<=,=,!=,<>,>,>=
   * @param op - one of the above string operators
   * @param val - the routed to match against
   * **/
  public void restrictRouted(String op, Boolean val) {
    addWhereElement(FIELD_PREFIX + "routed " + op + " " + val);
  }

  /**
   * Shorthand for matching val against the set of all routeds. If val is
   * null then the constraint asserts that the routed must be null.
   * ***/
  public void restrictRouted(Boolean val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "routed is null");
      return;
    }

    restrictRouted("=", val);
  }

  public void restrictRecipientUsers(String op, Integer id) {
    // The alias returned by addFromTable is used both for the join to t.rounds_id and for the
    // users_id test, so both parts name the same joined map table.
    String alias = addFromTable("rounds_users_recipient_map");
    // The join and the filter go into one WHERE element. A round passes when a map row links it to
    // a user id that meets the test.
    addWhereElement(FIELD_PREFIX + "rounds_id = " + alias + ".rounds_id and " + alias + ".users_id " + op + " " + id);
  }

  public void restrictRecipientUsers(Integer id) {
    restrictRecipientUsers("=", id);
  }

  public void restrictRecipientUsers(ArrayList ids) {
    // Same join as the single-id form, but the users_id test is an IN list built by
    // DBUtil.getIntegerInList.
    String alias = addFromTable("rounds_users_recipient_map");
    addWhereElement(FIELD_PREFIX + "rounds_id = " + alias + ".rounds_id and " +
		    DBUtil.getIntegerInList(alias + ".users_id", ids));
  }

  public void restrictRecipientProjects(String op, Integer id) {
    // Same pattern as restrictRecipientUsers, joined through the project map on projects_id.
    String alias = addFromTable("rounds_projects_recipient_map");
    addWhereElement(FIELD_PREFIX + "rounds_id = " + alias + ".rounds_id and " + alias + ".projects_id " + op + " " + id);
  }

  public void restrictRecipientProjects(Integer id) {
    restrictRecipientProjects("=", id);
  }

  public void restrictRecipientProjects(ArrayList ids) {
    String alias = addFromTable("rounds_projects_recipient_map");
    addWhereElement(FIELD_PREFIX + "rounds_id = " + alias + ".rounds_id and " +
		    DBUtil.getIntegerInList(alias + ".projects_id", ids));
  }

  /**
   * A static field initializer cannot throw checked exceptions. ClassNotFoundException is
   * therefore rethrown as NoClassDefFoundError, which keeps the original message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
