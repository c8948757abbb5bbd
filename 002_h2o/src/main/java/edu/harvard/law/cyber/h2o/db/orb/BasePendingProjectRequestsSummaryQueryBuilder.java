/*
 * Builds WHERE and ORDER BY fragments for the pending-request summary query, one group of methods
 * per summary field. The prefix is empty because each column name already carries its alias from
 * that query: r for requests, p for projects, u for the leader map. Field to column: RequestId is
 * r.requests_id, ProjectId is r.activity_projects_id, JoinerUserId is r.joiner_users_id,
 * ProjectName is p.name, LeaderUserId is u.users_id, OwnerUserId is p.owner_users_id,
 * RequestMessage is r.message, and RequestDate is r.last_updated. The date restrictions compare
 * milliseconds, matching the Long that the summary constructor reads.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BasePendingProjectRequestsSummaryQueryBuilder extends QueryBuilder
   {
   /**
    * Kept empty, since each column below already includes its table alias.
    */
   private static final String FIELD_PREFIX = "";
   /**
    * The log category is named after PendingProjectRequestsSummaryQueryBuilder, which is looked up
    * once and cached in the field below.
    */
   protected static Category logger = Category.getInstance (
      (BasePendingProjectRequestsSummaryQueryBuilder.pendingProjectRequestsSummaryQueryBuilderClass == null)
         ? BasePendingProjectRequestsSummaryQueryBuilder.pendingProjectRequestsSummaryQueryBuilderClass =
            classForName ("edu.harvard.law.cyber.h2o.db.orb.PendingProjectRequestsSummaryQueryBuilder")
         : BasePendingProjectRequestsSummaryQueryBuilder.pendingProjectRequestsSummaryQueryBuilderClass);
   /**
    * This field has no initializer, so the class stored during logger setup is kept.
    */
   static Class pendingProjectRequestsSummaryQueryBuilderClass;

   public BasePendingProjectRequestsSummaryQueryBuilder ()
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

   public void orderByRequestId ()
      {
      addOrderByElement (FIELD_PREFIX + "r.requests_id");
      }

   /**
    * For example, op "<" and val 40 yield "r.requests_id < 40". The operator is inserted as given.
    */
   public void restrictRequestId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "r.requests_id " + op + " " + val);
      }

   /**
    * A null value becomes "is null", because "= null" never matches in SQL.
    */
   public void restrictRequestId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "r.requests_id is null");
      else
         restrictRequestId ("=", val);
      }

   /**
    * DBUtil.getIntegerInList forms the whole fragment for the list.
    */
   public void restrictRequestId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "r.requests_id", vals));
      }

   public void orderByProjectId ()
      {
      // Sorts on the request's project column, which the query's fixed filter sets equal to
      // p.projects_id.
      addOrderByElement (FIELD_PREFIX + "r.activity_projects_id");
      }

   public void restrictProjectId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "r.activity_projects_id " + op + " " + val);
      }

   public void restrictProjectId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "r.activity_projects_id is null");
      else
         restrictProjectId ("=", val);
      }

   public void restrictProjectId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "r.activity_projects_id", vals));
      }

   public void orderByJoinerUserId ()
      {
      addOrderByElement (FIELD_PREFIX + "r.joiner_users_id");
      }

   public void restrictJoinerUserId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "r.joiner_users_id " + op + " " + val);
      }

   public void restrictJoinerUserId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "r.joiner_users_id is null");
      else
         restrictJoinerUserId ("=", val);
      }

   public void restrictJoinerUserId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "r.joiner_users_id", vals));
      }

   public void orderByProjectName ()
      {
      addOrderByElement (FIELD_PREFIX + "p.name");
      }

   /**
    * The value goes through DBUtil.quote before it is joined to the column and operator.
    */
   public void restrictProjectName (String op, String val)
      {
      addWhereElement (
         FIELD_PREFIX + "p.name " + op + " " + DBUtil.quote (val));
      }

   public void restrictProjectName (String val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "p.name is null");
      else
         restrictProjectName ("=", val);
      }

   public void restrictProjectName (ArrayList vals)
      {
      addWhereElement (DBUtil.getStringInList (FIELD_PREFIX + "p.name", vals));
      }

   public void orderByLeaderUserId ()
      {
      // Leader ids come from the outer-joined map, so projects without a leader carry null here.
      addOrderByElement (FIELD_PREFIX + "u.users_id");
      }

   public void restrictLeaderUserId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "u.users_id " + op + " " + val);
      }

   /**
    * "u.users_id is null" also matches projects for which the outer join found no leader row.
    */
   public void restrictLeaderUserId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "u.users_id is null");
      else
         restrictLeaderUserId ("=", val);
      }

   public void restrictLeaderUserId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "u.users_id", vals));
      }

   public void orderByOwnerUserId ()
      {
      // The owner column comes from projects, not from the request.
      addOrderByElement (FIELD_PREFIX + "p.owner_users_id");
      }

   public void restrictOwnerUserId (String op, Integer val)
      {
      addWhereElement (
         FIELD_PREFIX + "p.owner_users_id " + op + " " + val);
      }

   public void restrictOwnerUserId (Integer val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "p.owner_users_id is null");
      else
         restrictOwnerUserId ("=", val);
      }

   public void restrictOwnerUserId (ArrayList vals)
      {
      addWhereElement (DBUtil.getIntegerInList (FIELD_PREFIX + "p.owner_users_id", vals));
      }

   public void orderByRequestMessage ()
      {
      addOrderByElement (FIELD_PREFIX + "r.message");
      }

   /**
    * Request messages are quoted through DBUtil.quote, in the same way as project names.
    */
   public void restrictRequestMessage (String op, String val)
      {
      addWhereElement (
         FIELD_PREFIX + "r.message " + op + " " + DBUtil.quote (val));
      }

   public void restrictRequestMessage (String val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "r.message is null");
      else
         restrictRequestMessage ("=", val);
      }

   public void restrictRequestMessage (ArrayList vals)
      {
      addWhereElement (DBUtil.getStringInList (FIELD_PREFIX + "r.message", vals));
      }

   public void orderByRequestDate ()
      {
      addOrderByElement (FIELD_PREFIX + "r.last_updated");
      }

   /**
    * A null date is written as the literal null after the operator, while other dates become
    * milliseconds. For example, op ">=" with a Date of epoch plus 1000 ms gives "r.last_updated >=
    * 1000".
    */
   public void restrictRequestDate (String op, Date val)
      {
      if (val == null)
         addWhereElement (
            FIELD_PREFIX + "r.last_updated " + op + " null");
      else
         addWhereElement (
            FIELD_PREFIX + "r.last_updated " + op + " " + val.getTime ());
      }

   /**
    * A null date becomes "is null", and any other date is matched with "=" on its millisecond
    * value.
    */
   public void restrictRequestDate (Date val)
      {
      if (val == null)
         addWhereElement (FIELD_PREFIX + "r.last_updated is null");
      else
         restrictRequestDate ("=", val);
      }

   /**
    * DBUtil.getDateInList builds the list fragment for r.last_updated.
    */
   public void restrictrequestDate (ArrayList vals)
      {
      addWhereElement (DBUtil.getDateInList (FIELD_PREFIX + "r.last_updated", vals));
      }

   /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
   static Class classForName (String className)
      {
      try { return Class.forName (className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage ()); }
      }
   }
