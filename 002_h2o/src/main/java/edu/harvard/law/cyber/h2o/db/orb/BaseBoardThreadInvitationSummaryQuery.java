/*
 * Runs a fixed SQL query for pending board-thread invitations and turns each row into a
 * BoardThreadInvitationSummary. getResults builds the statement text. It starts with a base select
 * over requests, comments, topics and two aliased copies of projects, splices in the builder's
 * extra tables, then appends its where, order-by, limit and offset parts before preparing and
 * running it. getList walks the result set and closes the statement, and get reuses getList with a
 * one-row limit. The builder's fragments must use the aliases r, c, t, issuer and joiner defined
 * here.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/** Base class for the BoardThreadInvitationSummaryQuery object.
*/
public abstract class BaseBoardThreadInvitationSummaryQuery
{
   /** for logging */
   protected static Category logger = Category.getInstance(BoardThreadInvitationSummaryQuery.class);

   /* Get the results of a query */

   private static ResultSet getResults(BoardThreadInvitationSummaryQueryBuilder qb, Connection db)
   throws OrbException
   {
      try {
         // The column order is the contract with the BaseBoardThreadInvitationSummary(ResultSet)
         // constructor, which reads positions 1 to 7 and ignores the trailing constant column. The
         // issuing project is reached through the thread's comment and that comment's topic; the
         // joining project comes straight from the request.
         String queryString =
            "select r.requests_id, " +
            "r.activity_board_thread_id, " +
            "c.title, " +
            "joiner.projects_id, " +
            "issuer.projects_id, " +
            "joiner.name, " +
            "issuer.name, " +
            "1 " +
            "from requests r, " +
            "comments c, " +
            "topics t, " +
            "projects issuer, " +
            "projects joiner " +
            "where " +
            "((r.type = 1" +
            " /* invitation */" +
            ") and " +
            "(r.status = 1" +
            " /* pending */" +
            ") and " +
           	"(r.activity_board_thread_id = c.comments_id" +
           	") and " +
            "(r.joiner_projects_id = joiner.projects_id" +
            ") and " +
            "(c.topics_id = t.topics_id" +
            ") and " +
            "(t.projects_id = issuer.projects_id" +
            "))";

         /* Add the extra comma separated tables - we don't use a join clause */
         String fromClause = qb.getFromClause();
         // Extra tables must come before the where keyword, so the string is cut at its first "
         // where ". For example, fromClause "users u" gives "... projects joiner, users u where
         // ...".
         if (fromClause.length() > 0) {
            /* Add a comma separator */
            int wherePos = queryString.indexOf(" where ");
            queryString = queryString.substring(0, wherePos) + ", " + fromClause + queryString.substring(wherePos);
         }

         /* Now add any additional where clauses to restrict the results */
         String whereClause = qb.getWhereClause();
         if (whereClause.length() > 0) {
            // The base conditions are wrapped in outer parentheses, so the builder's clause is
            // joined after them with "and".
            queryString = queryString + " and " + whereClause;
         }

         /* Specify how to order the results */
         String orderBy = qb.getOrderByClause();
         if (orderBy.length() > 0) {
            queryString = queryString + " order by " + orderBy;
            // Only ORDER_DESC gives descending order; any other direction value sorts ascending. A
            // single direction is applied after all the order-by columns.
            Integer direction = qb.getOrderByDirection();
            if (direction.equals(BoardThreadInvitationSummaryQueryBuilder.ORDER_DESC)) {
               queryString = queryString + " DESC";
            } else {
               queryString = queryString + " ASC";
            }
         }

         /* SQL limit */
         Integer rowLimit = qb.getRowLimit();
         // A null limit or offset adds nothing, so all matching rows are returned.
         if (rowLimit != null) {
            /* This syntax is Postgres specific */
            queryString = queryString + " limit " + rowLimit;
         }

         /* SQL offset */
         Integer rowOffset = qb.getRowOffset();
         if (rowOffset != null) {
            /* This syntax is Postgres specific */
            queryString = queryString + " offset " + rowOffset;
         }

         if (logger.isDebugEnabled()) logger.debug("getResults: " + queryString);

         PreparedStatement st = db.prepareStatement(queryString);
         ResultSet rs;
         // If executeQuery fails, no ResultSet reaches the caller to close the statement through,
         // so it is closed here before rethrowing. On success the statement stays open and getList
         // closes it.
         try {
            rs = st.executeQuery();
         } catch (SQLException se) {
            st.close();
            throw se;
         }

         return rs;
      } catch (SQLException se) {
         throw DBBase.getOrbException(se);
      }
   }

   public static BoardThreadInvitationSummary get(BoardThreadInvitationSummaryQueryBuilder qb, Connection db)
   throws OrbException
   {
      // This overwrites any row limit already set on the caller's builder. When no rows match, it
      // throws instead of returning null.
      qb.setRowLimit(new Integer(1));
      ArrayList objs = getList(qb, db);

      if (objs.size() > 0) {
         return (BoardThreadInvitationSummary) objs.get(0);
      } else {
         throw new BoardThreadInvitationSummaryNotFoundException("no matching records");
      }
   }

   public static ArrayList getList(BoardThreadInvitationSummaryQueryBuilder qb, Connection db)
   throws OrbException
   {
      ResultSet rs = getResults(qb, db);

      try {
         ArrayList list = new ArrayList();

         // Rows are added in the order the database returns them; an empty result gives an empty
         // list rather than null.
         while (rs.next()) {
            BoardThreadInvitationSummary obj = new BoardThreadInvitationSummary(rs);
            list.add(obj);
         }
         return list;
      } catch (SQLException se) {
         throw DBBase.getOrbException(se);
      } finally {
         try {
            // Runs on both success and failure; closing the statement also closes its result set
            // under JDBC. A failed close is only logged, so it cannot replace the returned list or
            // the exception already being thrown.
            rs.getStatement().close();
         } catch (SQLException se) {
            logger.warn("getList: failed to close statement", se);
         }
      }
   }

}
