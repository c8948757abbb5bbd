/*
 * Runs the pending-request summary query and turns each row into a PendingProjectRequestsSummary.
 * getResults starts from fixed SQL that joins requests to projects, outer-joins the leader map and
 * keeps only status 1, type 2 requests. It then appends the builder's extra FROM tables, WHERE
 * text, ORDER BY with direction, LIMIT and OFFSET, in that order. getList runs that SQL, wraps
 * each row, and closes both the result set and its statement in a finally block. get caps the
 * builder at one row and returns the first result or throws a not-found exception.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BasePendingProjectRequestsSummaryQuery
   {
   protected static Category logger = Category.getInstance (
      (BasePendingProjectRequestsSummaryQuery.pendingProjectRequestsSummaryQueryClass == null)
         ? BasePendingProjectRequestsSummaryQuery.pendingProjectRequestsSummaryQueryClass =
            classForName ("edu.harvard.law.cyber.h2o.db.orb.PendingProjectRequestsSummaryQuery")
         : BasePendingProjectRequestsSummaryQuery.pendingProjectRequestsSummaryQueryClass);
   static Class pendingProjectRequestsSummaryQueryClass;

   public BasePendingProjectRequestsSummaryQuery ()
      {
      super ();
      }
   private static ResultSet getResults (PendingProjectRequestsSummaryQueryBuilder qb, Connection db)
      throws OrbException
      {
      try
         {
         // The select list order must match the positions read by the summary constructor. The
         // outer join keeps projects that have no leader row, with u.users_id null, and a project
         // with several leader rows yields one result row per leader.
         String query =
   "select r.requests_id, r.activity_projects_id, r.joiner_users_id, p.name, u.users_id, p.owner_users_id, r.message, r.last_updated, 1 from requests r, projects p " +
   " left outer join projects_users_leader_map u on u.projects_id = p.projects_id ";
         // Extra tables follow a comma, so they are cross-joined unless the builder's WHERE text
         // links them.
         String fromClause = qb.getFromClause ();
         if (fromClause.length () > 0)
            {
            query += "," + fromClause ;
            }
         query +=
   " where ((r.activity_projects_id = p.projects_id) and " +
   "         (r.status = 1 /* pending */) and " +
   "         (r.type = 2 /* application */))";
         // Builder conditions are ANDed onto the fixed filters, so they can narrow the result but
         // cannot widen it.
         String whereClause = qb.getWhereClause ();
         if (whereClause.length () > 0)
            {
            query += " and " + whereClause ;
            }
         String orderByClause = qb.getOrderByClause ();
         if (orderByClause.length () > 0)
            {
            query += " order by " + orderByClause ;
            // One direction applies to the whole ORDER BY list. Any value other than ORDER_DESC
            // produces ASC.
            Integer dir = qb.getOrderByDirection ();
            if (dir.equals (PendingProjectRequestsSummaryQueryBuilder.ORDER_DESC))
               query += " DESC";
            else
               query += " ASC";
            }
         // LIMIT comes before OFFSET. For example, a limit of 10 with an offset of 20 returns rows
         // 21 to 30.
         Integer rowLimit = qb.getRowLimit ();
         if (rowLimit != null)
            query += " limit " + rowLimit;
         Integer rowOffset = qb.getRowOffset ();
         if (rowOffset != null)
            query += " offset " + rowOffset;

         if (logger.isDebugEnabled ())
            logger.debug ("getResults: " + query);

         // The statement stays open after the query is returned and is closed later by getList
         // through rs.getStatement.
         PreparedStatement st = db.prepareStatement (query);
         try
            {
            return st.executeQuery ();
            }
         catch (SQLException e)
            {
            // The statement is closed here because on failure no result set reaches the caller
            // that would close it.
            st.close ();
            throw e;
            }
         }
      catch (SQLException e)
         {
         throw DBBase.getOrbException (e);
         }
      }

   public static PendingProjectRequestsSummary get (PendingProjectRequestsSummaryQueryBuilder qb, Connection db)
      throws OrbException
      {
      // This changes the caller's builder, so its row limit stays at 1 after the call.
      qb.setRowLimit (new Integer (1));
      ArrayList objs = getList (qb, db);
      if (objs.size () > 0)
         return (PendingProjectRequestsSummary) objs.get (0);
      else
         throw new PendingProjectRequestsSummaryNotFoundException ("no matching records");
      }
   public static ArrayList getList (PendingProjectRequestsSummaryQueryBuilder qb, Connection db)
      throws OrbException
      {
      ResultSet rs = getResults (qb, db);
      try
         {
         ArrayList list = new ArrayList ();
         while (rs.next ())
            {
            PendingProjectRequestsSummary obj = new PendingProjectRequestsSummary (rs);
            list.add (obj);
            }
         return list;
         }
      catch (SQLException e)
         {
         throw DBBase.getOrbException (e);
         }
      finally
         {
         // A close failure is only logged, so it neither replaces the returned list nor masks an
         // earlier exception.
         try
            {
            // The statement is fetched before the result set is closed, so it can still be closed
            // afterwards.
            Statement st = rs.getStatement ();
            rs.close ();
            if (st != null)
               st.close ();
            }
         catch (SQLException e)
            {
            logger.warn ("getList: close failed", e);
            }
         }
      }

   /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
   static Class classForName (String className)
      {
      try { return Class.forName (className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage ()); }
      }
   }
