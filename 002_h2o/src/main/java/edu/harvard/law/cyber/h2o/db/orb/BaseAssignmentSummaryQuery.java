package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * This base class provides static methods to search for assignment summarys.
 *
 */
public abstract class BaseAssignmentSummaryQuery {

   /**
    * The category is keyed to the AssignmentSummaryQuery subclass, so debug output appears under
    * that name.
    */
   protected static Category logger = 
      Category.getInstance(AssignmentSummaryQuery.class);

   /**
    * Executes a query specified by the query object. (private method)
    * @param qb the query to be executed
    * @return the ResultSet from the query
    */
   private static ResultSet getResults 
   (AssignmentSummaryQueryBuilder qb, Connection db)
      throws OrbException 
   {
      // The AssignmentSummary row constructor reads columns by index in this order, and the
      // trailing constant 1 is never read. Author name is selected twice, as column 5 and column
      // 30. "where (1 = 1)" lets each builder clause be appended with a plain " and ". The inner
      // join on the round with round_order 0 drops assignments whose rotisserie has no such round.
      try {
         // build the query
         String query = "select a.users_id, assignee.name, a.posts_id, author.users_id, author.name, p.title, p.submitted_date, p.rating, p.body, p.rounds_id, rnd.due_date, rnd.question, first_rnd.question, a.rotisseries_id, rot.name, rot.final_rating_date, proj.owner_users_id, owner.name, top.projects_id, proj.name, proj.start_date, rot.topics_id, top.name, top.start_date, a.assignments_id, a.type, a.submitted_date, a.rounds_id, p.users_id, author.name, (case when rpp.points is null then 0 else rpp.points end), 1 from assignments a " + " join rotisseries rot on a.rotisseries_id = rot.rotisseries_id" + " join topics top on rot.topics_id = top.topics_id" + " join projects proj on top.projects_id = proj.projects_id" + " join users owner on proj.owner_users_id = owner.users_id" + " join users assignee on a.users_id = assignee.users_id" + " join rounds first_rnd " + "      on (rot.rotisseries_id = first_rnd.rotisseries_id and " + "          first_rnd.round_order = 0)" + " left outer join posts p on a.posts_id = p.posts_id" + " left outer join rating_point_pools rpp " + "      on (p.rounds_id = rpp.rounds_id " + "and assignee.users_id = rpp.users_id)" + " left outer join users author on p.users_id = author.users_id" + " left outer join rounds rnd on a.rounds_id = rnd.rounds_id";

                   String fromClause = qb.getFromClause();
         if (fromClause.length() > 0)
            query = query + "," + fromClause;
         query = query + " where (1 = 1)";

         // Builder clauses are inserted as SQL text, and no parameters are bound on the prepared
         // statement.
         String whereClause = qb.getWhereClause();
         if (whereClause.length() > 0)
            query = query + " and " + whereClause;

         String orderByClause = qb.getOrderByClause();
         // Direction is applied only when an order-by clause exists. Any value other than
         // ORDER_DESC yields ASC, and a null direction throws NullPointerException.
         if (orderByClause.length() > 0) {
            query = query + " order by " + orderByClause;
            Integer dir = qb.getOrderByDirection();
            if (dir.equals(AssignmentSummaryQueryBuilder.ORDER_DESC ))
               query = query + " DESC";
            else
               query = query + " ASC";
         }


         // Limit is written before offset, and either may be set alone; limit 10 with offset 20
         // yields rows 21 to 30.
         Integer rowLimit = qb.getRowLimit();
         if (rowLimit != null)
            query = query + " limit " + rowLimit;

         Integer rowOffset = qb.getRowOffset();
         if (rowOffset != null)
            query = query + " offset " + rowOffset;
         if(logger.isDebugEnabled()){
            logger.debug("getResults: "+query);
         }

         // get the data

         PreparedStatement st = db.prepareStatement(query);

         // caller must close results
         try {
            return st.executeQuery();
         }
         catch (SQLException e) {
            st.close();
            throw e;
         }
      }
      catch (SQLException e) {
          throw DBBase.getOrbException(e);
      }
   }

   /**
    * Returns the first matching AssignmentSummary
    * @param qb the query constraints
    * @return the first AssignmentSummary that matches the query
    * @exception OrbException if no object matches
    */
   public static AssignmentSummary get 
   (AssignmentSummaryQueryBuilder qb, Connection db) 
      throws OrbException 
   {
      // This overwrites the row limit on the caller's builder, so reusing that builder later still
      // returns at most one row.
      qb.setRowLimit(new Integer(1));
      ArrayList objs = getList(qb, db);
      // An empty result throws AssignmentSummaryNotFoundException instead of returning null.
      if (objs.size() > 0)
         return (AssignmentSummary) objs.get(0);
      else
         throw new AssignmentSummaryNotFoundException("no matching records");
   }

   /**
    * Returns an ArrayList of all matching AssignmentSummary objects (or an empty
    * list if none are found)
    * @param qb the query constraints
    * @return ArrayList of matching AssignmentSummary
    */
   public static ArrayList getList 
   (AssignmentSummaryQueryBuilder qb, Connection db) 
      throws OrbException 
   {
      ResultSet rs = getResults(qb, db);
      try {
         ArrayList list = new ArrayList();

         // Each AssignmentSummary reads the current row, so it must be built before the next call
         // to next(); zero rows give an empty list.
         while (rs.next()) {
            AssignmentSummary obj = new AssignmentSummary(rs);
            list.add(obj);
         }
         return list;
      }
      catch (SQLException e) {
          throw DBBase.getOrbException(e);
      }
      finally {
         try {
            rs.getStatement().close();
         }
         catch (SQLException e) {
            logger.warn("getList: could not close statement", e);
         }
      }
   }

}
