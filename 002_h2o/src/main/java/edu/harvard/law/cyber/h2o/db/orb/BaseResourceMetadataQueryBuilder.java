/*
 * Collects SQL fragments for queries on resources_metadata. Each orderBy method adds a column to
 * the ordering, and each restrict method adds one where condition through the inherited
 * QueryBuilder methods. The query class reads these fragments back in its getResults. Every column
 * carries the t. prefix, which is the alias the query classes give the table.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseResourceMetadataQueryBuilder extends QueryBuilder {

    private static final String FIELD_PREFIX = "t.";

  // cached class used to name the logger
  static Class resourceMetadataQueryBuilderClass;

  protected static Category logger = Category.getInstance( resourceMetadataQueryBuilderClass == null
        ? (resourceMetadataQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQueryBuilder"))
        : resourceMetadataQueryBuilderClass );

  /**
   * The empty string names no default ordering column.
   */
  public String getDefaultOrderBy() {
    return "";
  }

  public void orderById() {
    this.addOrderByElement(FIELD_PREFIX + "resources_metadata_id");
  }

  /**
   * The operator and value are written straight into the condition text. For example,
   * restrictId(">", 5) adds t.resources_metadata_id > 5.
   */
  public void restrictId(String op,Integer val) {
    this.addWhereElement(FIELD_PREFIX + "resources_metadata_id "+op+" "+val);
  }

  /**
   * A null value becomes an is null test, because = null matches no row in SQL. Any other value
   * uses the = form.
   */
  public void restrictId(Integer val) {
    if (val == null)
      this.addWhereElement(FIELD_PREFIX + "resources_metadata_id is null");
    else
      this.restrictId("=",val);
  }

  /**
   * The list of ids is turned into one condition by DBUtil.getIntegerInList.
   */
  public void restrictId(ArrayList vals) {
    this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "resources_metadata_id",vals));
  }

  public void orderByResourceId() {
    this.addOrderByElement(FIELD_PREFIX + "resources_id");
  }

  public void restrictResourceId(String op,Integer val) {
    this.addWhereElement(FIELD_PREFIX + "resources_id "+op+" "+val);
  }

  public void restrictResourceId(Integer val) {
    if (val == null)
      this.addWhereElement(FIELD_PREFIX + "resources_id is null");
    else
      this.restrictResourceId("=",val);
  }

  public void restrictResourceId(ArrayList vals) {
    this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "resources_id",vals));
  }

  public void orderByElementType() {
    this.addOrderByElement(FIELD_PREFIX + "dc_element_id");
  }

  public void restrictElementType(String op,Integer val) {
    this.addWhereElement(FIELD_PREFIX + "dc_element_id "+op+" "+val);
  }

  public void restrictElementType(Integer val) {
    if (val == null)
      this.addWhereElement(FIELD_PREFIX + "dc_element_id is null");
    else
      this.restrictElementType("=",val);
  }

  public void restrictElementType(ArrayList vals) {
    this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "dc_element_id",vals));
  }

  public void orderByValue() {
    this.addOrderByElement(FIELD_PREFIX + "dc_value");
  }

  /**
   * Unlike the integer columns, the value is passed through DBUtil.quote before it joins the
   * condition.
   */
  public void restrictValue(String op,String val) {
    this.addWhereElement(FIELD_PREFIX + "dc_value "+op+" "+DBUtil.quote(val));
  }

  /**
   * A null value gives an is null test, the same as for the integer columns.
   */
  public void restrictValue(String val) {
    if (val == null)
      this.addWhereElement(FIELD_PREFIX + "dc_value is null");
    else
      this.restrictValue("=",val);
  }

  /**
   * Uses DBUtil.getStringInList, the string form of the list condition that the integer columns
   * build with getIntegerInList.
   */
  public void restrictValue(ArrayList vals) {
    this.addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "dc_value",vals));
  }

  /**
   * Lets the static logger initializer fail with NoClassDefFoundError instead of a checked
   * exception.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
