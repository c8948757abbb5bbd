/*
 * Runs SQL against the assignments table for Assignment objects, through static methods that all
 * take the caller's JDBC Connection. insert and update demand a connection with autocommit off and
 * write every column with a prepared statement. They then call get(Integer) to re-read the row and
 * copy its stored values back into the caller's object. save picks insert or update by whether the
 * id is null, and searches take an AssignmentQueryBuilder: getResults turns its clauses into a
 * select, getList turns each row into an Assignment, and get(builder) keeps the first row.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/** 
 * Base query class for Assignment 
 * 
 * 
 */
public abstract class BaseAssignmentQuery
{
   /**
    * Logs under the AssignmentQuery class; statement text and bound values are written only when
    * debug is enabled.
    */
   protected static Category logger = Category.getInstance( AssignmentQuery.class );
   
   
   // ------------------------------------------------------------
   //  Write ops
   // ------------------------------------------------------------
   public static Integer insert(Assignment obj, Connection db) throws OrbException 
   {
      // The key always comes from DBUtil.getNextId, so a preset id is treated as a caller error
      // rather than overwritten.
      if (obj.getId() != null) {
         throw new OrbParameterError("id must not be set");
      }
      try {
         // Checked before DBUtil.getNextId is called, so nothing is drawn when the caller has no
         // open transaction; commit and rollback are left to the caller.
         if (db.getAutoCommit()) {
            throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
         }
         Integer newId = DBUtil.getNextId(db, "assignments");
         String query = "insert into assignments (assignments_id,rounds_id,rotisseries_id,posts_id,users_id,type,submitted_date) values(?,?,?,?,?,?,?)";
         PreparedStatement st = db.prepareStatement(query);
         
         if (logger.isDebugEnabled()) {
            logger.debug( new StringBuffer()
                          .append( "insert: " )
                          .append( query )
                          .append( " [" )
                          .append( obj.getId() )
                          .append( "," )
                          .append( obj.getRoundId() )
                          .append( "," )
                          .append( obj.getRotisserieId() )
                          .append( "," )
                          .append( obj.getPostId() )
                          .append( "," )
                          .append( obj.getUserId() )
                          .append( "," )
                          .append( obj.getType() )
                          .append( "," )
                          .append( obj.getSubmittedDate() )
                          .append( "," )
                          .append( "]" ).toString() );
         }

         try {
         st.setObject(1, newId);
         st.setObject(2, obj.getRoundId());
         st.setObject(3, obj.getRotisserieId());
         st.setObject(4, obj.getPostId());
         st.setObject(5, obj.getUserId());
         st.setObject(6, obj.getType());
         // A null date is bound as SQL null; otherwise the Date is stored as its epoch
         // milliseconds, which the BaseAssignment constructor reads back as a Long.
         if (obj.getSubmittedDate() == null) // nullable
          st.setObject(7, null);
        else
            st.setLong(7,obj.getSubmittedDate().getTime());
         st.execute();
         } finally {
            // Closing in finally releases the statement even when execute fails; the SQLException
            // then reaches the outer catch.
            st.close();
         }
         obj.setId(newId);
         // Re-reading the row and copying every field back makes obj match what the database
         // stored; if the row cannot be read, get throws and newId is not returned.
         Assignment newObj = get(newId, db);
         obj.setId(newObj.getId());
         obj.setRoundId(newObj.getRoundId());
         obj.setRotisserieId(newObj.getRotisserieId());
         obj.setPostId(newObj.getPostId());
         obj.setUserId(newObj.getUserId());
         obj.setType(newObj.getType());
         obj.setSubmittedDate(newObj.getSubmittedDate());
         return newId;
      }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
   }


   /**
    * Deletes by key without checking how many rows matched, so a missing id still returns the same
    * id. A null id binds SQL null, and = null matches no row. Unlike insert and update, this
    * method does not require autocommit to be off.
    */
   public static Integer deleteById(Integer id, Connection db) throws OrbException 
   {
      try {
         String query = "delete from assignments where assignments_id = ?";
         PreparedStatement st = db.prepareStatement(query);
         
         if (logger.isDebugEnabled()) {
            logger.debug( new StringBuffer()
                          .append( "delete: " )
                          .append( query )
                          .append( " [" )
                          .append( id )
                          .append( "]" ).toString() );
         }

         try {
            st.setObject(1, id);
            st.execute();
         } finally {
            st.close();
         }
         return id;
      }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
   }

   public static Integer delete(Assignment obj, Connection db) throws OrbException 
   {
      if (obj.getId() == null) {
         throw new OrbParameterError("id is null");
      }
      return deleteById(obj.getId(), db);
   }

   /**
    * Null returns null without touching the database; any other object goes through delete and its
    * id check.
    */
   public static Integer deleteNull(Assignment obj, Connection db) throws OrbException 
   {
      if (obj == null) {
         return null;
      }
      return delete(obj, db);
   }


   /**
    * Rewrites all seven columns of the row keyed by obj's id; assignments_id is set to that same
    * value, so the key does not change.
    */
   public static Integer update(Assignment obj, Connection db) throws OrbException 
   {
      
      if (obj.getId() == null) {
         throw new OrbParameterError( "id is null" );
      }

      try {
         if (db.getAutoCommit()) {
            throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
         }
         
         // build the query string
         String query = "update assignments set assignments_id= ?,rounds_id= ?,rotisseries_id= ?,posts_id= ?,users_id= ?,type= ?,submitted_date= ? where assignments_id = ?";
         PreparedStatement st = db.prepareStatement(query);

         if (logger.isDebugEnabled()) {
            logger.debug( new StringBuffer()
                          .append( "update: " )
                          .append( query )
                          .append( " [" )
                          .append( obj.getId() )
                          .append( "," )
                          .append( obj.getRoundId() )
                          .append( "," )
                          .append( obj.getRotisserieId() )
                          .append( "," )
                          .append( obj.getPostId() )
                          .append( "," )
                          .append( obj.getUserId() )
                          .append( "," )
                          .append( obj.getType() )
                          .append( "," )
                          .append( obj.getSubmittedDate() )
                          .append( "," )
                          .append( obj.getId() )
                          .append( "]" ).toString() );
         }

         
         try {
         st.setObject(1, obj.getId());
         st.setObject(2, obj.getRoundId());
         st.setObject(3, obj.getRotisserieId());
         st.setObject(4, obj.getPostId());
         st.setObject(5, obj.getUserId());
         st.setObject(6, obj.getType());
         if (obj.getSubmittedDate() == null) // nullable
          st.setObject(7, null);
        else
            st.setLong(7,obj.getSubmittedDate().getTime());
         // Parameter 8 is the where-clause key and parameter 1 the value written to the key
         // column; both come from getId.
         st.setObject(8, obj.getId());
         st.execute();
         } finally {
            st.close();
         }
         // If no row had that id, the update changes nothing and this re-read throws
         // AssignmentNotFoundException, so a missing row is reported as an error rather than a
         // success.
         Assignment newObj = get(obj.getId(), db);
         obj.setId(newObj.getId());
         obj.setRoundId(newObj.getRoundId());
         obj.setRotisserieId(newObj.getRotisserieId());
         obj.setPostId(newObj.getPostId());
         obj.setUserId(newObj.getUserId());
         obj.setType(newObj.getType());
         obj.setSubmittedDate(newObj.getSubmittedDate());
         return obj.getId();
      }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
   }



   /**
    * Chooses insert for a null id and update otherwise; the catch only rethrows, so errors reach
    * the caller unchanged.
    */
   public static Integer save(Assignment obj, Connection db) throws OrbException 
   {
      Integer id = obj.getId();
      try {
         if (id == null) {
            id = insert(obj, db);
         } else {
            id = update(obj, db);
         }
         return id;
      }
      catch (OrbException e) {
         throw(e);
      }
   }



   // ------------------------------------------------------------
   //  Queries
   // ------------------------------------------------------------
   public static Assignment get(Integer id, Connection db) throws OrbException 
   {
      if (id == null) {
         throw new OrbParameterError("id is null");
      }
      try {
         // The column order matches the positional reads in BaseAssignment; the trailing constant
         // 1 is an eighth column that BaseAssignment does not read.
         String query = "select distinct t.assignments_id, t.rounds_id, t.rotisseries_id, t.posts_id, t.users_id, t.type, t.submitted_date, 1 from assignments t where t.assignments_id = ?";
         if (logger.isDebugEnabled()) {
            logger.debug( new StringBuffer()
                          .append( "get: " )
                          .append( query )
                          .append( " [" )
                          .append( id )
                          .append( "]" ).toString() );
         }
         PreparedStatement st = db.prepareStatement(query);
         try {
            st.setObject(1, id);
            ResultSet rs = st.executeQuery();
            // Only the first row is used; an absent key raises AssignmentNotFoundException instead
            // of returning null.
            if (!rs.next()) {
               throw new AssignmentNotFoundException(new StringBuffer().append("Unable to find object ").append(id).toString());
            }
            Assignment obj = new Assignment(rs);
            return obj;
         } finally {
            // Closing the statement also closes rs, which happens only after obj has been built
            // from the current row.
            st.close();
         }
      }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
    }

   /**
    * Assembles the select text in the order SQL needs: from list, where, order by, limit, offset.
    * For example, a builder with only a row limit of 1 yields the base select followed by limit 1.
    * On success the statement stays open behind the returned ResultSet, and the caller must close
    * it through rs.getStatement().
    */
   private static ResultSet getResults(AssignmentQueryBuilder qb, Connection db) throws OrbException {
      try {
         String query = "select distinct t.assignments_id, t.rounds_id, t.rotisseries_id, t.posts_id, t.users_id, t.type, t.submitted_date, 1 from assignments t ";

         // add the from clause
         String fromClause = qb.getFromClause();
         if (fromClause.length() > 0) {
            // The builder's from clause is appended after a comma, so its tables join the
            // assignments alias t in the from list; any join condition has to come through the
            // where clause.
            query = new StringBuffer().append(query).append(",").append(fromClause).toString();
         }
         // add the where clause
         String whereClause = qb.getWhereClause();
         if (whereClause.length() > 0) {
            query = new StringBuffer().append(query).append(" where ").append(whereClause).toString();
         }
         // add the order by clause
         String orderByClause = qb.getOrderByClause();
         if (orderByClause.length() > 0) {
            query = new StringBuffer().append(query).append(" order by ").append(orderByClause).toString();
            Integer dir = qb.getOrderByDirection();
            // Any direction other than ORDER_DESC sorts ascending.
            if (dir.equals(AssignmentQueryBuilder.ORDER_DESC))
               query = new StringBuffer().append(query).append(" DESC").toString();
            else
               query = new StringBuffer().append(query).append(" ASC").toString();
         }

         // add row limit
         Integer rowLimit = qb.getRowLimit();
         if (rowLimit != null)
            query = new StringBuffer().append(query).append(" limit ").append(rowLimit).toString();

         // add row offset
         Integer rowOffset = qb.getRowOffset();
         // Offset is written after limit, so a limit of 10 and an offset of 20 produce limit 10
         // offset 20.
         if (rowOffset != null)
            query = new StringBuffer().append(query).append(" offset ").append(rowOffset).toString();
         
         if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("getResults: ").append(query).toString());
         }

         PreparedStatement st = db.prepareStatement(query);
         try {
            return st.executeQuery();
         } catch (SQLException e) {
            // Only a failed query closes the statement here; after a successful query, closing it
            // is left to the caller.
            st.close();
            throw e;
         }
         }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
   }


     /**
      * Sets the row limit of the caller's builder to 1 before running it, so the builder keeps
      * that limit if it is reused; an empty result throws AssignmentNotFoundException.
      */
     public static Assignment get(AssignmentQueryBuilder qb, Connection db) throws OrbException 
     {
      qb.setRowLimit(new Integer(1));
      ArrayList objs = getList(qb, db);
      if (objs.size() > 0) {
         return (Assignment)objs.get( 0 );
      } 
      else {
         throw new AssignmentNotFoundException("no matching records");
      }
       }

     /**
      * Returns an empty list when nothing matches. The finally block closes the statement behind
      * rs, which also closes rs, whether or not building an Assignment failed.
      */
     public static ArrayList getList(AssignmentQueryBuilder qb, Connection db) throws OrbException {
       ResultSet rs = getResults(qb, db);
       
       try {
          ArrayList list = new ArrayList();
          while (rs.next()) {
             Assignment obj = new Assignment(rs);
             list.add(obj);
          }
          return list;   
       }
       catch (SQLException e) {
          throw DBBase.getOrbException( e );
             }
       finally {
          try {
             rs.getStatement().close();
          }
          catch (SQLException e) {
             throw DBBase.getOrbException( e );
          }
       }
       }
}
