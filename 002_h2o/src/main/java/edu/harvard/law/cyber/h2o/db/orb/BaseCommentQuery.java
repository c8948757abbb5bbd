/*
 * Static JDBC persistence routines for Comment rows: insert, update, delete, lookup by id, and
 * searches driven by a CommentQueryBuilder. Insert and update refuse autocommit connections, write
 * the comments row, rewrite the comment's rows in comments_projects_participant_map, and then
 * re-read the row with get(Integer) and copy every column back onto the caller's object. Searches
 * go through getResults, which assembles SQL text from the builder's clauses; getList then wraps
 * each row in a Comment and can attach project ids. Every SQLException is converted through
 * DBBase.getOrbException, so callers only see OrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * base query class for Comment
 **/
public abstract class BaseCommentQuery {
    /**
     * Cache for the CommentQuery class, filled on first use so the logger below can be keyed to
     * it.
     */
    static Class commentQueryClass;
    /**
     * The category is named after CommentQuery rather than this base class, so debug output from
     * these methods appears under that name; loadClass turns a missing class into
     * NoClassDefFoundError during static initialisation.
     */
    protected static Category logger = Category.getInstance(commentQueryClass==null?(commentQueryClass=loadClass("edu.harvard.law.cyber.h2o.db.orb.CommentQuery")):commentQueryClass);
    /*******************************
    * INSERT *
    *******************************/
    /******
    insert involves inserting participant "projects"
    for this Comment
    ******/
    private static void insertParticipantProjects(Comment obj, java.sql.Connection db)
        throws OrbException {
       // A null or empty list writes no map rows and returns before any statement is prepared.
       if (obj.getParticipantProjects() == null || obj.getParticipantProjects().size() < 1)
           return;
       try {
           String query = "insert into comments_projects_participant_map (comments_id, projects_id) values(?, ?)";
           PreparedStatement st = db.prepareStatement(query);
           try {
           // One prepared statement is reused for every project id, so a comment with id 12 and
           // projects [5, 7] executes it twice, writing (12,5) and then (12,7).
           for (int i=0;i<obj.getParticipantProjects().size();i++) {
                // The comment id must already be set; insert assigns it before calling here, and
                // update requires it.
                Integer id1 = obj.getId();
                // List elements must be Integer, otherwise the cast throws ClassCastException
                // before anything is written for that element.
                Integer id2 = (Integer)obj.getParticipantProjects().get(i);
                if (logger.isDebugEnabled())
                      logger.debug("insertParticipantProjects: " + query + 
                           " [" + id1+","+id2+ "]");
                // Clearing the parameters keeps values from the previous row from being reused.
                st.clearParameters();
                st.setObject(1, id1);
                st.setObject(2, id2);
                st.execute();
           }
           } finally {
               // Closing in finally releases the statement even when one of the inserts fails part
               // way through the list.
               st.close();
           }
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
       }
    }

    /*****
    insert the object into Comment, attach it to all
    associated objects, and return the new object's 
    ID.
    *****/
    public static Integer insert(Comment obj, java.sql.Connection db)
    throws OrbException {
        // Only new objects may be inserted; save sends objects that already have an id to update
        // instead.
        if (obj.getId() != null) {
            throw new OrbParameterError("id must not be set");
        }
        try {
            // The row, its map rows and the re-read must belong to one transaction, so autocommit
            // has to be off; commit and rollback are left to the caller.
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  "+
                 "This method must be called from within a transaction");
            }
            // The key comes from DBUtil.getNextId for the "comments" sequence, not from a
            // database-generated key returned by the insert.
            Integer newId = DBUtil.getNextId(db, "comments");
            String query = "insert into comments (comments_id,users_id,parent_comments_id,topics_id,title,body,submitted_date) "+
            "values(?,?,?,?,?,?,?)";
           PreparedStatement st = db.prepareStatement(query);
           try {
            if (logger.isDebugEnabled()) {
                // obj.getId() is still null at this point, so the logged id differs from newId,
                // which is what actually gets bound.
                logger.debug("insert: " + query + 
                " [" + obj.getId()+","+obj.getUserId()+","+obj.getParentCommentId()+","+obj.getTopicId()+","+obj.getTitle()+","+obj.getBody()+","+obj.getSubmittedDate()+","+ "]");
            }
            st.setObject(1, newId);
            st.setObject(2, obj.getUserId());
            st.setObject(3, obj.getParentCommentId());
            st.setObject(4, obj.getTopicId());
            st.setString(5, obj.getTitle());
            st.setString(6, obj.getBody());
            // The date is stored as epoch milliseconds in a numeric column, so a Date one second
            // after the epoch is written as 1000; a null date stays SQL NULL.
            if (obj.getSubmittedDate() == null)
                st.setObject(7, null);
            else
                st.setLong(7, obj.getSubmittedDate().getTime());
            st.execute();
           } finally {
               st.close();
           }
            // The id has to be on the object before insertParticipantProjects, because that method
            // reads obj.getId() for every map row.
            obj.setId(newId);
            insertParticipantProjects(obj, db);
            //refresh object;
            Comment newObj = get(newId, db);
            obj.setId(newObj.getId());
            obj.setUserId(newObj.getUserId());
            obj.setParentCommentId(newObj.getParentCommentId());
            obj.setTopicId(newObj.getTopicId());
            obj.setTitle(newObj.getTitle());
            obj.setBody(newObj.getBody());
            obj.setSubmittedDate(newObj.getSubmittedDate());
            obj.setRootCommentId(newObj.getRootCommentId());
            return(newId);
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }


    /****************
    DELETE
    ****************/
    /**
    Delete the Comment record by passing in an id
    **/
    public static Integer deleteById(Integer obj_id, java.sql.Connection db)
        throws OrbException {
        // Returns the id it was given whether or not any row matched, and leaves the comment's map
        // rows in place.
        try {
            String query = "delete from comments where comments_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
            if (logger.isDebugEnabled())
                logger.debug("delete: " + query + 
                " [" +obj_id+ "]");
            st.setObject(1, obj_id);
            st.execute();
            } finally {
                st.close();
            }
            return obj_id;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
    Delete the Comment record
    **/
    public static Integer delete(Comment obj, java.sql.Connection db)
      throws OrbException {
       // An object without an id is rejected here rather than running a delete that matches
       // nothing.
       if (obj.getId() == null) {
           throw new OrbParameterError("id is null");
       }
       return deleteById(obj.getId(), db);
    }

    /**
    Null safe delete method
    **/
    public static Integer deleteNull(Comment obj, java.sql.Connection db)
      throws OrbException {
       // A null comment returns null without touching the database.
       if (obj == null)
           return null;
       return delete(obj, db);
    }

    /*****************
    UPDATE
    *****************/
    /******
    updateParticipantProjects involves deleting all records for
    this Comment, then reinserting them
    ******/
    private static void deleteParticipantProjects(Comment obj, java.sql.Connection db)
        throws OrbException {
       // Removes every map row for the comment, so the following insert rebuilds the list from
       // scratch.
       try {
           String query = "delete from comments_projects_participant_map where comments_id = ?";
           PreparedStatement st = db.prepareStatement(query);
           try {
           if (logger.isDebugEnabled())
                  logger.debug("deleteParticipantProjects: " + query + 
                       " [" + obj.getId()+ "]");
           st.setObject(1, obj.getId());
           st.execute();
           } finally {
               st.close();
           }
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
       }
    }

    private static void updateParticipantProjects(Comment obj, java.sql.Connection db)
        throws OrbException {
        // Map rows are rewritten only when the object reports its list changed; a changed list
        // that is now empty just clears all rows.
        if (obj.getParticipantProjectsChanged()) {
            deleteParticipantProjects(obj, db);
            insertParticipantProjects(obj, db);
        }
    }

    /**
    Update the object and return ID
    **/
    public static Integer update(Comment obj, java.sql.Connection db)
    throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            // Same requirement as insert: the row update, the map rewrite and the re-read must
            // share a single transaction.
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  "+
                 "This method must be called from within a transaction");
            }
            // comments_id is also in the SET list; parameters 1 and 8 both receive obj.getId(), so
            // the key is written back with its current value.
            String query = "update comments set comments_id= ?,users_id= ?,parent_comments_id= ?,topics_id= ?,title= ?,body= ?,submitted_date= ? where comments_id = ?";
           PreparedStatement st = db.prepareStatement(query);
           try {
            if (logger.isDebugEnabled()) {
                logger.debug("update: " + query + 
                " [" + obj.getId()+","+obj.getUserId()+","+obj.getParentCommentId()+","+obj.getTopicId()+","+obj.getTitle()+","+obj.getBody()+","+obj.getSubmittedDate()+","+obj.getId()+ "]");
            }
            st.setObject(1, obj.getId());
            st.setObject(2, obj.getUserId());
            st.setObject(3, obj.getParentCommentId());
            st.setObject(4, obj.getTopicId());
            st.setString(5, obj.getTitle());
            st.setString(6, obj.getBody());
            if (obj.getSubmittedDate() == null)
                st.setObject(7, null);
            else
                st.setLong(7, obj.getSubmittedDate().getTime());
            st.setObject(8, obj.getId());
            st.execute();
           } finally {
               st.close();
           }
            // Map rows are rewritten after the main row update and before the refresh, inside the
            // same transaction.
            updateParticipantProjects(obj, db);
            //refresh object;
            Comment newObj = get(obj.getId(), db);
            obj.setId(newObj.getId());
            obj.setUserId(newObj.getUserId());
            obj.setParentCommentId(newObj.getParentCommentId());
            obj.setTopicId(newObj.getTopicId());
            obj.setTitle(newObj.getTitle());
            obj.setBody(newObj.getBody());
            obj.setSubmittedDate(newObj.getSubmittedDate());
            obj.setRootCommentId(newObj.getRootCommentId());
           return obj.getId();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /*
    * * SAVE - if the object has an id then update it,
    * * else insert it
    * */
    public static Integer save(Comment obj, java.sql.Connection db)
    throws OrbException {
         // A null id selects insert and any other id selects update; either way the returned id is
         // the one now stored on obj.
         Integer id = obj.getId();
         try {
            if (id == null) {
               id = insert(obj, db);
            } else {
               id = update(obj, db);
            }
            return id;
         } catch (OrbException e) {
            throw e;
         }
    }

    /**
     * get the object with the
     * id specified
     **/
     public static Comment get(Integer id, java.sql.Connection db)
      throws OrbException {
       // A null id is rejected before a query is built.
       if (id == null) {
          throw new OrbParameterError("id is null");
       }
       try {
           // The row is matched on its key, so at most one row is expected; the trailing constant
           // 1 is part of the select list that get and getResults share.
           String query = "select distinct t.comments_id, t.users_id, t.parent_comments_id, t.topics_id, t.title, t.body, t.submitted_date, t.root_comments_id, 1 from comments t where t.comments_id = ?";
           if (logger.isDebugEnabled()) {
               logger.debug("get: " + query + 
                    " [" +id+ "]");
           }
           PreparedStatement st = db.prepareStatement(query);
           try {
           st.setObject(1, id);
           //now execute and get the single record found
           ResultSet rs = st.executeQuery();
           // No row throws CommentNotFoundException instead of returning null.
           if (!rs.next())
               throw new CommentNotFoundException("Unable to find object "+id);
          // The Comment is built before the finally block closes the statement, because closing
          // the statement also closes its ResultSet.
          Comment obj = new Comment(rs);
           return obj;
           } finally {
               st.close();
           }
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
       }
   }

   /*
    * * getResults - run the query (based on the query builder) returning the
    * * resultset variable
    * */
    private static ResultSet getResults(CommentQueryBuilder qb, java.sql.Connection db)
      throws OrbException {
       try {
           // Builder clauses are appended as raw text: extra tables after a comma, then where,
           // order by, limit and offset, in that order.
           String query = "select distinct t.comments_id, t.users_id, t.parent_comments_id, t.topics_id, t.title, t.body, t.submitted_date, t.root_comments_id, 1 from comments t ";
           String s = qb.getFromClause();
           if (s.length() > 0)
               query += "," + s;
           s = qb.getWhereClause();
           if (s.length() > 0)
               query += " where " + s;
           s = qb.getOrderByClause();
           if (s.length() > 0)
           {
               query += " order by " + s;
               Integer dir = qb.getOrderByDirection();
               // A single direction applies to the whole order-by list, and any value other than
               // ORDER_DESC gives ASC.
               if (dir.equals(CommentQueryBuilder.ORDER_DESC))
                   query += " DESC";
               else
                   query += " ASC";
           }
           // LIMIT and OFFSET are each added only when set, so a builder without them returns
           // every matching row.
           Integer rowLimit = qb.getRowLimit();
           if (rowLimit != null) {
               query += " limit "+rowLimit;
           }
           Integer rowOffset = qb.getRowOffset();
           if (rowOffset != null) {
               query += " offset "+rowOffset;
           }

           if (logger.isDebugEnabled())
              logger.debug("getResults: " + query);
           // The statement stays open after this method returns; whoever reads the ResultSet has
           // to close it, as getList does through rs.getStatement().
           PreparedStatement st = db.prepareStatement(query);
           ResultSet rs = st.executeQuery();
           return rs;
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
       }
   }

   /*
    * * get - run the query (based on the query builder) returning the
    * * first Comment object found
    * */
     public static Comment get(CommentQueryBuilder qb, java.sql.Connection db) 
         throws OrbException {
         //set limit to 1 so we only get a single Comment
         qb.setRowLimit(new Integer(1));
         // The limit of 1 is set on the caller's builder and is still set after this method
         // returns.
         ArrayList v = getList(qb, db);
         // With no row at all, CommentNotFoundException is thrown rather than null returned.
         if (v.size() > 0)
            return (Comment)v.get(0);
         else
            throw new CommentNotFoundException("no matching records");
    }

    /*
    * * getList - run the query (based on the query builder) returning
    * * all matching Comment objects
    * */
    public static ArrayList getList(CommentQueryBuilder qb, java.sql.Connection db) 
        throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
             ArrayList list = new ArrayList();
             try {
             // When the builder asks for participant projects, every row costs one extra query on
             // the same connection.
             while (rs.next()) {
                  Comment obj = new Comment(rs);
                  if (qb.getAttachParticipantProjects()) {
                     obj.setParticipantProjects(getParticipantProjects(obj, db));
                  }
                  list.add(obj);
             }
             } finally {
                 // Closing the statement also closes rs, and this runs even if building a Comment
                 // fails part way through.
                 rs.getStatement().close();
             }
             return list;
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
           }
    }


   /************************** 
   * getParticipantProjects - fetch the "ParticipantProjects" collection 
   * of Integers
   *************************/
   public static ArrayList getParticipantProjects(Comment obj, java.sql.Connection db) 
         throws OrbException {
       // Returns the projects_id values for the comment as driver objects, in no defined order; a
       // comment with no map rows gives an empty list.
       try {
           String query = "select projects_id from comments_projects_participant_map "+
           " where comments_id = ?";
           if (logger.isDebugEnabled())
                   logger.debug("get{ParticipantProjects}: " + query + " [" +obj.getId()+"]");
           PreparedStatement st = db.prepareStatement(query);
           try {
           st.setObject(1, obj.getId());
           ResultSet rs = st.executeQuery();
           ArrayList projects = new ArrayList();
           while (rs.next()) {
               projects.add(rs.getObject(1));
           }
           return projects;
           } finally {
               st.close();
           }
       } catch (SQLException e) {
           throw DBBase.getOrbException(e);
       }
   }

   /*
   handle exception changing class not found exception 
   to no class def found error
   */
   static Class loadClass(String className) {
       // Converts the checked ClassNotFoundException so the method can be called from a static
       // field initialiser.
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
}
