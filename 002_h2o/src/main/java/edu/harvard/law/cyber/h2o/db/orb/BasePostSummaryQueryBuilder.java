/*
 * Builds up the where and order-by fragments that BasePostSummaryQuery.getResults places after its
 * fixed posts-and-rounds join. For each column there is an orderBy method and three restrict
 * overloads: an explicit operator, an equality-or-null test, and an in-list. Column names carry
 * the aliases p (posts) and r (rounds) from that query's from clause, so these fragments only fit
 * that select. Integer values are concatenated into the SQL text as they are; strings go through
 * DBUtil.quote and lists through the DBUtil in-list helpers.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * This base query builder class implements elements that are required
 * to support the formulation of a query by the
 * edu.harvard.law.cyber.h2o.db.orb.PostSummaryQuery class. To
 * modify how the system interacts with this query, don't change
 * this class. Instead, change the
 * edu.harvard.law.cyber.h2o.db.orb.PostSummaryQueryBuilder
 * class.
 */
public class BasePostSummaryQueryBuilder extends QueryBuilder {
  /**
   * Prepended to every column name this builder emits, so changing it changes every where and
   * order-by fragment together.
   */
  private static final String FIELD_PREFIX = "";

  /**
   * Static initializers run in textual order, and postSummaryQueryBuilderClass has no initializer
   * of its own. It is therefore still null here, so loadClass always runs and caches the subclass.
   * The logger category is then named after PostSummaryQueryBuilder, not this base class.
   */
  protected static Category logger =
    Category.getInstance(BasePostSummaryQueryBuilder.postSummaryQueryBuilderClass == null ?
    (BasePostSummaryQueryBuilder.postSummaryQueryBuilderClass =
    loadClass("edu.harvard.law.cyber.h2o.db.orb.PostSummaryQueryBuilder")) :
    BasePostSummaryQueryBuilder.postSummaryQueryBuilderClass);

  public String getDefaultOrderBy() {
    return "";
  }

  /**
   * Adds only the column. getResults appends one DESC or ASC after the whole order-by clause,
   * chosen from getOrderByDirection, so every order column shares that direction.
   */
  public void orderByPostId() {
    addOrderByElement(FIELD_PREFIX + "p.posts_id");
  }

  /**
   * op is inserted verbatim between column and value, so it must be a SQL comparison such as "<"
   * or ">=". For example, restrictPostId("<", 10) adds "p.posts_id < 10". A null val is written as
   * the word null, so null tests belong to the one-argument form.
   */
  public void restrictPostId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.posts_id " + op +" "+ val);
  }

  /**
   * A null test becomes "is null" because "= null" matches no row in SQL; any other value takes
   * the "=" path of the two-argument form.
   */
  public void restrictPostId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.posts_id is null");
    }
    else {
      restrictPostId("=", val);
    }
  }

  /**
   * Hands the column and list to DBUtil.getIntegerInList, which builds the single condition that
   * is added.
   */
  public void restrictPostId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.posts_id", vals));
  }

  public void orderByUserId() {
    addOrderByElement(FIELD_PREFIX + "p.users_id");
  }

  public void restrictUserId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.users_id " + op +" "+ val);
  }

  public void restrictUserId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.users_id is null");
    }
    else {
      restrictUserId("=", val);
    }
  }

  public void restrictUserId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.users_id", vals));
  }

  public void orderByParentPostId() {
    addOrderByElement(FIELD_PREFIX + "p.parent_posts_id");
  }

  public void restrictParentPostId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.parent_posts_id " + op +" "+ val);
  }

  public void restrictParentPostId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.parent_posts_id is null");
    }
    else {
      restrictParentPostId("=", val);
    }
  }

  public void restrictParentPostId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.parent_posts_id",
                                            vals));
  }

  public void orderByRoundId() {
    addOrderByElement(FIELD_PREFIX + "p.rounds_id");
  }

  public void restrictRoundId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.rounds_id " + op +" "+ val);
  }

  public void restrictRoundId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.rounds_id is null");
    }
    else {
      restrictRoundId("=", val);
    }
  }

  public void restrictRoundId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.rounds_id", vals));
  }

  public void orderByTitle() {
    addOrderByElement(FIELD_PREFIX + "p.title");
  }

  /**
   * Unlike the Integer variants, the value passes through DBUtil.quote before it is placed in the
   * SQL text.
   */
  public void restrictTitle(String op, String val) {
    addWhereElement(FIELD_PREFIX + "p.title " + op +" "+ DBUtil.quote(val));
  }

  public void restrictTitle(String val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.title is null");
    }
    else {
      restrictTitle("=", val);
    }
  }

  public void restrictTitle(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "p.title", vals));
  }

  public void orderByBody() {
    addOrderByElement(FIELD_PREFIX + "p.body");
  }

  public void restrictBody(String op, String val) {
    addWhereElement(FIELD_PREFIX + "p.body " + op +" "+ DBUtil.quote(val));
  }

  public void restrictBody(String val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.body is null");
    }
    else {
      restrictBody("=", val);
    }
  }

  public void restrictBody(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "p.body", vals));
  }

  public void orderBySubmittedDate() {
    addOrderByElement(FIELD_PREFIX + "p.submitted_date");
  }

  /**
   * Compares against milliseconds since the epoch, matching how BasePostSummary reads the column
   * back. A Date one second after the epoch adds "p.submitted_date > 1000" for op ">". A null val
   * writes op followed by null, so restrictSubmittedDate("is not", null) gives "p.submitted_date
   * is not null".
   */
  public void restrictSubmittedDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.submitted_date " + op + " null");
    }
    else {
      addWhereElement(FIELD_PREFIX + "p.submitted_date " + op +" "+ val.getTime());
    }
  }

  /**
   * Delegates with "=" unless the date is null, in which case it tests "is null" directly.
   */
  public void restrictSubmittedDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.submitted_date is null");
    }
    else {
      restrictSubmittedDate("=", val);
    }
  }

  /**
   * Builds the in-list for date values through DBUtil.getDateInList rather than the Integer
   * helper.
   */
  public void restrictsubmittedDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "p.submitted_date", vals));
  }

  public void orderByPostRating() {
    addOrderByElement(FIELD_PREFIX + "p.rating");
  }

  public void restrictPostRating(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.rating " + op +" "+ val);
  }

  public void restrictPostRating(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.rating is null");
    }
    else {
      restrictPostRating("=", val);
    }
  }

  public void restrictPostRating(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.rating", vals));
  }

  public void orderByPostSelfRating() {
    addOrderByElement(FIELD_PREFIX + "p.self_rating");
  }

  public void restrictPostSelfRating(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.self_rating " + op +" "+ val);
  }

  public void restrictPostSelfRating(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.self_rating is null");
    }
    else {
      restrictPostSelfRating("=", val);
    }
  }

  public void restrictPostSelfRating(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.self_rating", vals));
  }

  /**
   * round_order and rotisseries_id belong to the rounds row, so these methods use alias r instead
   * of p.
   */
  public void orderByRoundOrder() {
    addOrderByElement(FIELD_PREFIX + "r.round_order");
  }

  public void restrictRoundOrder(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "r.round_order " + op +" "+ val);
  }

  public void restrictRoundOrder(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "r.round_order is null");
    }
    else {
      restrictRoundOrder("=", val);
    }
  }

  public void restrictRoundOrder(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "r.round_order", vals));
  }

  public void orderByRootPostId() {
    addOrderByElement(FIELD_PREFIX + "p.root_posts_id");
  }

  public void restrictRootPostId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.root_posts_id " + op +" "+ val);
  }

  public void restrictRootPostId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.root_posts_id is null");
    }
    else {
      restrictRootPostId("=", val);
    }
  }

  public void restrictRootPostId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.root_posts_id", vals));
  }

  public void orderByRotisserieId() {
    addOrderByElement(FIELD_PREFIX + "r.rotisseries_id");
  }

  public void restrictRotisserieId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "r.rotisseries_id " + op +" "+ val);
  }

  public void restrictRotisserieId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "r.rotisseries_id is null");
    }
    else {
      restrictRotisserieId("=", val);
    }
  }

  public void restrictRotisserieId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "r.rotisseries_id", vals));
  }

  public void orderByThreadRatingTotal() {
    addOrderByElement(FIELD_PREFIX + "p.thread_rating_total");
  }

  public void restrictThreadRatingTotal(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.thread_rating_total " + op +" "+ val);
  }

  public void restrictThreadRatingTotal(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.thread_rating_total is null");
    }
    else {
      restrictThreadRatingTotal("=", val);
    }
  }

  public void restrictThreadRatingTotal(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.thread_rating_total", vals));
  }

  public void orderByThreadCount() {
    addOrderByElement(FIELD_PREFIX + "p.thread_count");
  }

  public void restrictThreadCount(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "p.thread_count " + op +" "+ val);
  }

  public void restrictThreadCount(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "p.thread_count is null");
    }
    else {
      restrictThreadCount("=", val);
    }
  }

  public void restrictThreadCount(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.thread_count", vals));
  }

  static Class postSummaryQueryBuilderClass;

  /**
   * ClassNotFoundException is turned into NoClassDefFoundError, an Error. Because it is an Error,
   * it leaves the static initializer unwrapped and this class fails to initialize.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
