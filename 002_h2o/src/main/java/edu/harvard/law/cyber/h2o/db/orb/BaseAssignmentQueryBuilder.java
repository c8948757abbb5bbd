/*
 * Collects search conditions and sort columns for the assignments table as SQL text through the
 * QueryBuilder methods addWhereElement and addOrderByElement. BaseAssignmentQuery.getResults then
 * reads the resulting clauses into its select. Each column has an orderBy method, a restrict
 * method taking an operator and a value, a single-value restrict that turns null into is null, and
 * a list restrict delegated to DBUtil. Values are written into the SQL text itself, not bound as
 * statement parameters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * QueryBuilder for Assignment
 *
 *
 */
public class BaseAssignmentQueryBuilder extends QueryBuilder
{

   /**
    * Matches the alias t that BaseAssignmentQuery gives the assignments table, so every column
    * named here must carry it.
    */
   private static final String FIELD_PREFIX = "t.";
   protected static Category logger = Category.getInstance( AssignmentQueryBuilder.class );


   //------------------------------------------------------------
   //         Assignment-specific methods
   //------------------------------------------------------------

   public String getDefaultOrderBy() {
      // Returns an empty string, naming no default sort column.
      return "";
   }


   //------------------------------------------------------------
   //         OrderBy methods
   //------------------------------------------------------------

   public void orderById() {
      // The direction is not set here; getResults appends ASC or DESC from getOrderByDirection.
      addOrderByElement( FIELD_PREFIX + "assignments_id" );

   }

   //------------------------------------------------------------
   //         Restrict methods
   //------------------------------------------------------------

   public void restrictId(String op, Integer val) {
      // The operator and value are joined with spaces, so restrictId(">", 5) adds t.assignments_id
      // > 5; a null val puts the text null after the operator.
      addWhereElement(FIELD_PREFIX + "assignments_id" + " " + op + " " + val);
   }

   public void  restrictId(Integer val) {
      // Null becomes is null because = null matches no row in SQL.
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "assignments_id" + " is null");
      } else {
         restrictId("=", val);
      }
   }

   public void restrictId(ArrayList vals) {
      // Building the list condition, including the case of an empty list, is left to
      // DBUtil.getIntegerInList.
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "assignments_id", vals));
   }

    public void orderByRoundId() {
      addOrderByElement( FIELD_PREFIX + "rounds_id" );

   }

   public void restrictRoundId(String op, Integer val) {
      // Same pattern as restrictId on rounds_id: restrictRoundId("<=", 3) adds t.rounds_id <= 3.
      addWhereElement(FIELD_PREFIX + "rounds_id" + " " + op + " " + val);
   }

   public void  restrictRoundId(Integer val) {
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "rounds_id" + " is null");
      } else {
         restrictRoundId("=", val);
      }
   }

   public void restrictRoundId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rounds_id", vals));
   }

    public void orderByRotisserieId() {
      addOrderByElement( FIELD_PREFIX + "rotisseries_id" );

   }

   public void restrictRotisserieId(String op, Integer val) {
      addWhereElement(FIELD_PREFIX + "rotisseries_id" + " " + op + " " + val);
   }

   public void  restrictRotisserieId(Integer val) {
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "rotisseries_id" + " is null");
      } else {
         restrictRotisserieId("=", val);
      }
   }

   public void restrictRotisserieId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisseries_id", vals));
   }

    public void orderByPostId() {
      addOrderByElement( FIELD_PREFIX + "posts_id" );

   }

   public void restrictPostId(String op, Integer val) {
      addWhereElement(FIELD_PREFIX + "posts_id" + " " + op + " " + val);
   }

   public void  restrictPostId(Integer val) {
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "posts_id" + " is null");
      } else {
         restrictPostId("=", val);
      }
   }

   public void restrictPostId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "posts_id", vals));
   }

    public void orderByUserId() {
      addOrderByElement( FIELD_PREFIX + "users_id" );

   }

   public void restrictUserId(String op, Integer val) {
      addWhereElement(FIELD_PREFIX + "users_id" + " " + op + " " + val);
   }

   public void  restrictUserId(Integer val) {
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "users_id" + " is null");
      } else {
         restrictUserId("=", val);
      }
   }

   public void restrictUserId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "users_id", vals));
   }

    public void orderByType() {
      addOrderByElement( FIELD_PREFIX + "type" );

   }

   public void restrictType(String op, Integer val) {
      // restrictType("=", BaseAssignment.TYPE_POLL) adds t.type = 5.
      addWhereElement(FIELD_PREFIX + "type" + " " + op + " " + val);
   }

   public void  restrictType(Integer val) {
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "type" + " is null");
      } else {
         restrictType("=", val);
      }
   }

   public void restrictType(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "type", vals));
   }

    public void orderBySubmittedDate() {
      addOrderByElement( FIELD_PREFIX + "submitted_date" );

   }

   /**
    * Dates are compared as epoch milliseconds, the form insert and update store, so a Date one
    * second past the epoch with op > gives t.submitted_date > 1000. A null date writes the
    * operator followed by null, so the caller's op decides the comparison.
    */
   public void restrictSubmittedDate(String op, Date val) {
      if (val == null) {
        addWhereElement(FIELD_PREFIX + "submitted_date" + " " + op + " null");
      }
        else {
        addWhereElement(FIELD_PREFIX + "submitted_date" + " " + op + " " + val.getTime());
      }
   }

   public void  restrictSubmittedDate(Date val) {
      // As with the integer columns, null becomes is null and any other date goes through the =
      // form above.
      if (val == null) {
         addWhereElement(FIELD_PREFIX + "submitted_date" + " is null");
      } else {
         restrictSubmittedDate("=", val);
      }
   }

   public void restrictsubmittedDate(ArrayList vals) {
      // Formatting each Date in the list is left to DBUtil.getDateInList.
      addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "submitted_date", vals));
   }

     }
