/*
 * Builds WHERE and ORDER BY fragments for a query whose table is aliased "t", over three columns:
 * iso632_languages_id, name and code. Each column has one order-by method and three restrict
 * overloads: operator plus value, a single value where null becomes "is null", and a list handed
 * to DBUtil. Every call appends one fragment through the inherited addWhereElement or
 * addOrderByElement, so the order of calls is the order of the fragments. Integer values are
 * joined into the text directly, while string values pass through DBUtil.quote first.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseLanguagesQueryBuilder extends QueryBuilder
   {
   private static final String FIELD_PREFIX = "t.";
   /**
    * The log category is named after the LanguagesQueryBuilder class, looked up once and cached in
    * the static field below.
    */
   protected static Category logger = Category.getInstance (
      (BaseLanguagesQueryBuilder.languagesQueryBuilderClass == null)
         ? BaseLanguagesQueryBuilder.languagesQueryBuilderClass =
            classForName ("edu.harvard.law.cyber.h2o.db.orb.LanguagesQueryBuilder")
         : BaseLanguagesQueryBuilder.languagesQueryBuilderClass);
   /**
    * This field has no initializer, so the value stored while the logger is set up is not reset
    * afterwards.
    */
   static Class languagesQueryBuilderClass;

   public BaseLanguagesQueryBuilder ()
      {
      super ();
      }

   /**
    * No default sort column is supplied by this builder.
    */
   public String getDefaultOrderBy ()
      {
      return "";
      }

   public void orderById ()
      {
      addOrderByElement (FIELD_PREFIX + "iso632_languages_id");
      }

   /**
    * The operator text is inserted as given. For example, op ">" and val 5 yield
    * "t.iso632_languages_id > 5".
    */
   public void restrictId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "iso632_languages_id " + op + " " + val);
      }

   /**
    * A null value becomes "is null", because "= null" never matches in SQL.
    */
   public void restrictId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "iso632_languages_id is null");
      else
         restrictId ("=", val);
      }

   /**
    * DBUtil.getIntegerInList forms the whole fragment from the column name and the list.
    */
   public void restrictId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "iso632_languages_id", vals));
      }

   public void orderByName ()
      {
      addOrderByElement (FIELD_PREFIX + "name");
      }

   public void restrictName (String op, String val)
      {
      addWhereElement (
         FIELD_PREFIX + "name " + op + " " + DBUtil.quote (val));
      }

   public void restrictName (String val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "name is null");
      else
         restrictName ("=", val);
      }

   public void restrictName (ArrayList vals)
      {
      addWhereElement (DBUtil.getStringInList (FIELD_PREFIX + "name", vals));
      }

   public void orderByCode ()
      {
      addOrderByElement (FIELD_PREFIX + "code");
      }

   public void restrictCode (String op, String val)
      {
      addWhereElement (
         FIELD_PREFIX + "code " + op + " " + DBUtil.quote (val));
      }

   public void restrictCode (String val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "code is null");
      else
         restrictCode ("=", val);
      }

   public void restrictCode (ArrayList vals)
      {
      addWhereElement (DBUtil.getStringInList (FIELD_PREFIX + "code", vals));
      }

   /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
   static Class classForName (String className)
      {
      try { return Class.forName (className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage ()); }
      }
   }
