/*
 * Stores and loads Rotisserie records over JDBC: one row in the rotisseries table plus two link
 * tables that map the rotisserie to expelled users and to individual users. Every method is static
 * and uses a Connection the caller supplies. insert and update require autocommit to be off. They
 * write the main row, then rewrite the link rows, then read the row back through get and copy its
 * columns onto the passed object. Reads go either by id or through a RotisserieQueryBuilder whose
 * clauses are spliced into one select. Any SQLException is converted into an OrbException by
 * DBBase.getOrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Static data-access helpers for Rotisserie. The only state is the logger fields below, which all
 * methods share.
 */
public abstract class BaseRotisserieQuery {
    
    
    /**
     * Caches the Class object used to name the logger, so the lookup runs at most once during
     * class initialisation.
     */
    static Class rotisserieQueryClass;
    /**
     * The logger is named after RotisserieQuery rather than this class. If that class cannot be
     * loaded, classForName throws NoClassDefFoundError while this class initialises.
     */
    protected static Category logger = Category.getInstance(rotisserieQueryClass == null ? (rotisserieQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery" )) : rotisserieQueryClass);

    /**
     * Adds one link row per entry in the expelled-users list. A null or empty list runs no SQL at
     * all. obj.getId() must already hold the stored key, so callers set it first. Each list
     * element is cast to Integer, so any other element type fails with ClassCastException.
     */
    private static void insertExpelledUsers(Rotisserie obj, Connection db) throws OrbException {
        try {
            if (obj.getExpelledUsers() != null && obj.getExpelledUsers().size() > 0) {
                String query = "insert into rotisseries_users_expelled_map (rotisseries_id, users_id) values(?, ?)";
                PreparedStatement st = db.prepareStatement(query);
                try {
                for (int i = 0; i < obj.getExpelledUsers().size(); i++) {
                    Integer rotisserieId = obj.getId();
                    Integer userId = (Integer) obj.getExpelledUsers().get(i);
            if (logger.isDebugEnabled()) {
              logger.debug("insertExpelledUsers: " + query + " [" + rotisserieId + "," + userId + "]");
            }
            // A single prepared statement is reused for every pair, so the previous pair's
            // bindings are cleared before the next pair is bound.
            st.clearParameters();
                    st.setObject(1, rotisserieId);
                    st.setObject(2, userId);
                    st.execute();
                }
                } finally {
                    // The statement is closed even when an insert fails partway through the list.
                    // Rows already inserted stay inside the caller's open transaction.
                    st.close();
                }
            }
        } catch (SQLException e) {
      throw DBBase.getOrbException(e);
        }
    }

    /**
     * Same pattern as insertExpelledUsers, but writes to the individual-users link table from
     * getIndividualUsers().
     */
    private static void insertIndividualUsers(Rotisserie obj, Connection db) throws OrbException {
        try {
            if (obj.getIndividualUsers() != null && obj.getIndividualUsers().size() > 0) {
                String query = "insert into rotisseries_users_individuals_map (rotisseries_id, users_id) values(?, ?)";
                PreparedStatement st = db.prepareStatement(query);
                try {
                for (int i = 0; i < obj.getIndividualUsers().size(); i++) {
                    Integer rotisserieId = obj.getId();
                    Integer userId = (Integer) obj.getIndividualUsers().get(i);
            if (logger.isDebugEnabled()) {
              logger.debug("insertIndividualUsers: " + query + " [" + rotisserieId + "," + userId + "]");
            }
            st.clearParameters();
                    st.setObject(1, rotisserieId);
                    st.setObject(2, userId);
                    st.execute();
                }
                } finally {
                    st.close();
                }
            }
        } catch (SQLException e) {
      throw DBBase.getOrbException(e);
        }
    }

  /**
   * Inserts a new rotisserie and returns its key. The object must not already have an id, which is
   * how save tells inserts and updates apart. After this succeeds, obj carries the new id and the
   * stored column values.
   */
  public static Integer insert(Rotisserie obj, Connection db) throws OrbException {
    if (obj.getId() != null) {
      throw new OrbParameterError("id must not be set");
    }
    try {
      // Autocommit must be off so that the main row and its link rows commit or roll back
      // together. Committing is left to the caller.
      if (db.getAutoCommit()) {
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      }
      // The key comes from DBUtil.getNextId for the rotisseries table, not from a key the database
      // generates, so it can be bound as parameter 1.
      Integer newId = DBUtil.getNextId(db, "rotisseries");
      String query = "insert into rotisseries " +
                "(rotisseries_id,name,start_date,topics_id,use_ratings,use_comments,current_rounds_id,final_rating_routed,final_rating_date,completed,expel_on_skip) " +
                "values(?,?,?,?,?,?,?,?,?,?,?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled()) {
        // obj.getId() is still null at this point, so the logged id differs from newId, which is
        // the value actually bound.
        logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getName() + "," + obj.getStartDate() + "," + obj.getTopicId() + "," + obj.getUseRatings() + "," + obj.getUseComments() + "," + obj.getCurrentRoundId() + "," + obj.getFinalRatingRouted() + "," + obj.getFinalRatingDate() + "," + obj.getCompleted() + "," + obj.getExpelOnSkip() + "," + "]");
      }
      st.setObject(1, newId);
            // The name is stored as its plain toString text. A null name is sent as SQL NULL.
            CaseInsensitiveString cs = obj.getName();
      if (cs != null) {
              st.setString(2, obj.getName().toString());
      } else {
              st.setString(2, null);
      }
      // Dates are stored as epoch milliseconds from getTime(), so a Date whose getTime() is 5000
      // is written as the long 5000. A null date becomes SQL NULL.
      if (obj.getStartDate() == null) {
        st.setObject(3, null);
      } else {
        st.setLong(3, obj.getStartDate().getTime());
      }
            st.setObject(4, obj.getTopicId());
            st.setObject(5, obj.getUseRatings());
            st.setObject(6, obj.getUseComments());
            st.setObject(7, obj.getCurrentRoundId());
            st.setObject(8, obj.getFinalRatingRouted());
      if (obj.getFinalRatingDate() == null) {
        st.setObject(9, null);
      } else {
        st.setLong(9, obj.getFinalRatingDate().getTime());
      }
            st.setObject(10, obj.getCompleted());
            st.setObject(11, obj.getExpelOnSkip());
      st.execute();
      } finally {
        st.close();
      }
      // The id must be set before the link-table inserts, because they read obj.getId() as the
      // rotisseries_id for each row.
      obj.setId(newId);
      // obj has a new primary key
      insertExpelledUsers(obj, db);
      insertIndividualUsers(obj, db);
      // reload the stored row into obj
      Rotisserie newObj = get(newId, db);
      obj.setId(newObj.getId());
      obj.setName(newObj.getName());
      obj.setStartDate(newObj.getStartDate());
      obj.setTopicId(newObj.getTopicId());
      obj.setUseRatings(newObj.getUseRatings());
      obj.setUseComments(newObj.getUseComments());
      obj.setCurrentRoundId(newObj.getCurrentRoundId());
      obj.setFinalRatingRouted(newObj.getFinalRatingRouted());
      obj.setFinalRatingDate(newObj.getFinalRatingDate());
      obj.setCompleted(newObj.getCompleted());
      obj.setExpelOnSkip(newObj.getExpelOnSkip());
      return newId;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }
    
    /**
     * Deletes only the rotisseries row with this id. It returns the id it was given whether or not
     * a row matched, and it does not check autocommit.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        
    try {
            String query = "delete from rotisseries where rotisseries_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled()) {
        logger.debug("delete: " + query + " [" + id + "]");
            }
            st.setObject(1, id);
      st.execute();
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
    return id;
    }

   /**
    * Requires a stored id and delegates to deleteById.
    */
   public static Integer delete(Rotisserie obj, Connection db) throws OrbException {
    if (obj.getId() == null) {
      throw new OrbParameterError("id is null");
    }
    return deleteById(obj.getId(),db);
   }
  
   /**
    * A null object returns null without running any SQL.
    */
   public static Integer deleteNull(Rotisserie obj, Connection db) throws OrbException {
    if (obj == null) {
      return null;
    }
    return delete(obj, db);
   }
   
   /**
    * Removes every expelled-user link row for obj's id. This is the first half of the rewrite done
    * in updateExpelledUsers.
    */
   private static void deleteExpelledUsers(Rotisserie obj, Connection db) throws OrbException {
    try {
            String query = "delete from rotisseries_users_expelled_map where rotisseries_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled()) {
        logger.debug("deleteExpelledUsers: " + query + " [" + obj.getId() + "]");
            }
            st.setObject(1, obj.getId());
      st.execute();
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }   
   }
  
   /**
    * Runs only when the object reports its expelled list changed. Deleting first and then
    * inserting the whole current list keeps rows from being duplicated. An empty list therefore
    * leaves no link rows.
    */
   private static void updateExpelledUsers(Rotisserie obj, Connection db) throws OrbException {
    // re-adds all expelledUsers
    if (obj.getExpelledUsersChanged()) {
      deleteExpelledUsers(obj,db);
      insertExpelledUsers(obj,db);
    }
   }
  
   /**
    * Removes every individual-user link row for obj's id, ahead of reinsertion.
    */
   private static void deleteIndividualUsers(Rotisserie obj, Connection db) throws OrbException {
    try {
            String query = "delete from rotisseries_users_individuals_map where rotisseries_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled()) {
        logger.debug("deleteIndividualUsers: " + query + " [" + obj.getId() + "]");
            }
            st.setObject(1, obj.getId());
      st.execute();
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }   
   }
  
   /**
    * Same delete-then-reinsert rewrite as updateExpelledUsers, gated on the individual-users
    * change flag.
    */
   private static void updateIndividualUsers(Rotisserie obj, Connection db) throws OrbException {
    // re-adds all individualUsers
    if (obj.getIndividualUsersChanged()) {
      deleteIndividualUsers(obj,db);
      insertIndividualUsers(obj,db);
    }
   }
  
   /**
    * Overwrites every column of the row matching obj's id, rewrites any changed link lists, then
    * reloads the row. If no row has this id, the UPDATE matches nothing. The reload in get then
    * throws RotisserieNotFoundException.
    */
   public static Integer update(Rotisserie obj, Connection db) throws OrbException {
     if (obj.getId() == null) {
       throw new OrbParameterError("id is null");
     }
    try {
      // Autocommit must be off for the same reason as in insert: the row update, the link rewrites
      // and the reload form one unit.
      if (db.getAutoCommit()) {
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      }
      String query = "update rotisseries set " +
                "rotisseries_id= ?,name= ?,start_date= ?,topics_id= ?,use_ratings= ?,use_comments= ?,current_rounds_id= ?,final_rating_routed= ?,final_rating_date= ?,completed= ?,expel_on_skip= ? " +
                 "where rotisseries_id = ?";
            PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled()) {
        logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getName() + "," + obj.getStartDate() + "," + obj.getTopicId() + "," + obj.getUseRatings() + "," + obj.getUseComments() + "," + obj.getCurrentRoundId() + "," + obj.getFinalRatingRouted() + "," + obj.getFinalRatingDate() + "," + obj.getCompleted() + "," + obj.getExpelOnSkip() + "," + obj.getId() + "]");
      }
            // Parameters 1 and 12 are both obj.getId(). The key column is therefore set to the
            // value it already has, and the other columns are bound exactly as in insert.
            st.setObject(1, obj.getId());
      CaseInsensitiveString cs = obj.getName();
      if (cs != null) {
              st.setString(2, obj.getName().toString());
      } else {
              st.setString(2, null);
      }
      if (obj.getStartDate() == null) {
        st.setObject(3, null);
      } else {
        st.setLong(3, obj.getStartDate().getTime());
      }
            st.setObject(4, obj.getTopicId());
            st.setObject(5, obj.getUseRatings());
            st.setObject(6, obj.getUseComments());
            st.setObject(7, obj.getCurrentRoundId());
            st.setObject(8, obj.getFinalRatingRouted());
      if (obj.getFinalRatingDate() == null) {
        st.setObject(9, null);
      } else {
        st.setLong(9, obj.getFinalRatingDate().getTime());
      }
            st.setObject(10, obj.getCompleted());
            st.setObject(11, obj.getExpelOnSkip());
            st.setObject(12, obj.getId());
      st.execute();
      } finally {
        st.close();
      }
      // Link tables are touched only when their change flags are set. Unchanged lists cost no
      // queries.
      updateExpelledUsers(obj, db);
      updateIndividualUsers(obj, db);
      // reload the stored row into obj
      Rotisserie newObj = get(obj.getId(), db);
      obj.setId(newObj.getId());
      obj.setName(newObj.getName());
      obj.setStartDate(newObj.getStartDate());
      obj.setTopicId(newObj.getTopicId());
      obj.setUseRatings(newObj.getUseRatings());
      obj.setUseComments(newObj.getUseComments());
      obj.setCurrentRoundId(newObj.getCurrentRoundId());
      obj.setFinalRatingRouted(newObj.getFinalRatingRouted());
      obj.setFinalRatingDate(newObj.getFinalRatingDate());
      obj.setCompleted(newObj.getCompleted());
      obj.setExpelOnSkip(newObj.getExpelOnSkip());
      return obj.getId();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
   }
  
   /**
    * A null id means insert, otherwise update. Either way the stored key is returned. The catch
    * block passes any OrbException through unchanged.
    */
   public static Integer save(Rotisserie obj, Connection db) throws OrbException {
    Integer id = obj.getId();
    try {
      if (id == null) {
        id = insert(obj, db);
      } else {
        id = update(obj, db);
      }
    } catch (OrbException e) {
      throw e;
    }
    return id;
   }

    /**
     * Loads the scalar columns for one id and reads only the first row. An empty result throws
     * RotisserieNotFoundException. Link lists are not loaded here.
     */
    public static Rotisserie get(Integer id, Connection db) throws OrbException {
    if (id == null) {
      throw new OrbParameterError("id is null");
    }
        try {
            String query = "select distinct t.rotisseries_id, t.name, t.start_date, t.topics_id, t.use_ratings, t.use_comments, t.current_rounds_id, t.final_rating_routed, t.final_rating_date, t.completed, t.expel_on_skip, 1 from rotisseries t where t.rotisseries_id = ?";
      if (logger.isDebugEnabled()) {
        logger.debug("get: " +query + " [" + id + "]");
            }
      PreparedStatement st = db.prepareStatement(query);
      try {
            st.setObject(1, id);
            ResultSet rs = st.executeQuery();
            if (!rs.next()) {
                throw new RotisserieNotFoundException("Unable to find object " + id);
        }
            Rotisserie obj = new Rotisserie(rs);
            return obj;
      } finally {
        st.close();
      }
        } catch (SQLException e) {
      throw DBBase.getOrbException(e);
        }
  }

   /**
    * Builds a select from the builder's clauses and returns the open ResultSet. Its statement is
    * left open for the caller to close through rs.getStatement(). Each clause string must be
    * non-null, and an empty one is skipped. Extra tables in the from clause follow a comma after
    * the table aliased t.
    */
   private static ResultSet getResults(RotisserieQueryBuilder qb, Connection db) throws OrbException {
        try {
            String query = "select distinct t.rotisseries_id, t.name, t.start_date, t.topics_id, t.use_ratings, t.use_comments, t.current_rounds_id, t.final_rating_routed, t.final_rating_date, t.completed, t.expel_on_skip, 1 from rotisseries t ";
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        query += "," + fromClause;
      }
      String whereClause = qb.getWhereClause();
      if (whereClause.length() > 0) {
        query += " where " + whereClause;
      }
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query += " order by " + orderByClause;
        // Only ORDER_DESC produces DESC, and any other direction gives ASC. When an order-by
        // clause is present the direction must be non-null, because equals is called on it.
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(RotisserieQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        } else {
          query += " ASC";
        }
      }
      // Example: limit 10 and offset 20 append " limit 10 offset 20", and ordering by t.name
      // descending comes before them.
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        query += " limit " + rowLimit;
      }
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query += " offset " + rowOffset;
      }
      if (logger.isDebugEnabled()) {
        logger.debug("getResults: " + query);
      }
      PreparedStatement st = db.prepareStatement(query);
      ResultSet rs = st.executeQuery();
            return rs;
        } catch (SQLException e) {
      throw DBBase.getOrbException(e);
        }
    }
   
   /**
    * Sets the row limit to 1 on the caller's own builder, which changes it for any later use.
    * Returns the first match or throws RotisserieNotFoundException.
    */
   public static Rotisserie get(RotisserieQueryBuilder qb, Connection db) throws OrbException {
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb, db);
    if (objs.size() > 0) {
      return (Rotisserie) objs.get(0);
    }
    throw new RotisserieNotFoundException("no matching records");
   }
   
   /**
    * Builds one Rotisserie per result row. For each attach flag it runs one more query per row, so
    * 5 rows with both flags set cost 1 + 2×5 = 11 queries.
    */
   public static ArrayList getList(RotisserieQueryBuilder qb, Connection db) throws OrbException {
    ResultSet rs = getResults(qb, db);
        try {
        ArrayList list = new ArrayList();
        try {
            while (rs.next()) {
                Rotisserie obj = new Rotisserie(rs);
        if (qb.getAttachExpelledUsers()) {
          obj.setExpelledUsers(getExpelledUsers(obj,db));
        }
        if (qb.getAttachIndividualUsers()) {
          obj.setIndividualUsers(getIndividualUsers(obj,db));
        }
        list.add(obj);
            }
        } finally {
          // Closes the statement that getResults left open, which also closes the ResultSet, even
          // if building an object fails.
          rs.getStatement().close();
        }
            return list;
        } catch (SQLException e) {
      throw DBBase.getOrbException(e);
        }
    }

   /**
    * Returns the user ids linked as expelled for obj's id, as the raw objects JDBC returns, in
    * whatever order the database gives. With no links the list is empty, not null.
    */
   public static ArrayList getExpelledUsers(Rotisserie obj, Connection db) throws OrbException {
    try {
            String query = "select users_id from rotisseries_users_expelled_map  where rotisseries_id = ?";
      if (logger.isDebugEnabled()) {
        logger.debug("get{ExpelledUsers}: " + query + " [" + obj.getId() + "]");
      }
            PreparedStatement st = db.prepareStatement(query);
      try {
            st.setObject(1, obj.getId());
            ResultSet rs = st.executeQuery();
      ArrayList ids = new ArrayList();
            while (rs.next()) {
                Object id = rs.getObject(1);
        ids.add(id);
            }
      return ids;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
   }

   /**
    * Same as getExpelledUsers, reading from the individual-users link table.
    */
   public static ArrayList getIndividualUsers(Rotisserie obj, Connection db) throws OrbException {
    try {
            String query = "select users_id from rotisseries_users_individuals_map  where rotisseries_id = ?";
      if (logger.isDebugEnabled()) {
        logger.debug("get{IndividualUsers}: " + query + " [" + obj.getId() + "]");
      }
            PreparedStatement st = db.prepareStatement(query);
      try {
            st.setObject(1, obj.getId());
            ResultSet rs = st.executeQuery();
      ArrayList ids = new ArrayList();
            while (rs.next()) {
                Object id = rs.getObject(1);
        ids.add(id);
            }
      return ids;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
   }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be used in the
   * static field initialiser above.
   */
  static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
