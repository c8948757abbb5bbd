/*
 * Static data-access routines map Poll objects to rows of the polls table over a JDBC Connection
 * supplied by the caller. insert and update require autocommit to be off and write the row with a
 * prepared statement. Both then re-read the row through get(Integer, Connection) and copy each
 * column back into the caller's object, so it matches what was stored. save chooses insert or
 * update by whether the id is null, and the delete methods remove a row by primary key.
 * Builder-based lookups assemble a select from the builder's from, where, order-by, limit and
 * offset parts in getResults; getList turns those rows into Poll objects and closes the statement.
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

public abstract class BasePollQuery {

  /**
   * The logger is keyed by the PollQuery class, which loadClass resolves lazily and caches in
   * pollQueryClass; a missing class surfaces as NoClassDefFoundError while this class initialises.
   */
  protected static Category logger = Category.getInstance( BasePollQuery.pollQueryClass == null ? (BasePollQuery.pollQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.PollQuery")) : BasePollQuery.pollQueryClass);
  /**
   * Has no initializer, so the value assigned while the logger above is initialised is kept rather
   * than reset.
   */
  static Class pollQueryClass;

  /**
   * Returns the id taken from DBUtil.getNextId for polls. The object's id must be null beforehand,
   * otherwise OrbParameterError is thrown, and the connection must be inside a transaction.
   * SQLExceptions are converted through DBBase.getOrbException.
   */
  public static Integer insert(Poll obj, Connection db) throws OrbException {
    Integer newId;

    if(obj.getId() != null) {
      throw new OrbParameterError("id must not be set");
    }

    try {

      if(db.getAutoCommit()) {
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      }

      // The key is allocated before the insert so it can be bound as the first column value.
      newId = DBUtil.getNextId(db, "polls");

      String query = "insert into polls (polls_id,rounds_id,question,selection_type,type) values(?,?,?,?,?)";
      PreparedStatement st = db.prepareStatement(query);
      try {


      if (logger.isDebugEnabled()) {
        logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getRoundId() + "," + obj.getQuestion() + "," + obj.getSelectionType() + "," + obj.getType() + "," + "]");
      }

      st.setObject(1,newId);
      st.setObject(2,obj.getRoundId());
      st.setString(3,obj.getQuestion());
      st.setObject(4,obj.getSelectionType());
      st.setObject(5,obj.getType());

      st.execute();
      } finally {
        // Closing in finally releases the statement even when execute throws.
        st.close();
      }

      // The id is set before the re-read, so obj carries it even if get then fails.
      obj.setId(newId);
      // Reads the stored row back so obj holds the values exactly as the database kept them.
      Poll newObj = BasePollQuery.get(newId,db);

      obj.setId(newObj.getId());
      obj.setRoundId(newObj.getRoundId());
      obj.setQuestion(newObj.getQuestion());
      obj.setSelectionType(newObj.getSelectionType());
      obj.setType(newObj.getType());

    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
    return newId;
  }

  /**
   * Returns the id it was given whether or not a row matched; an id with no row deletes nothing
   * and raises no error. Unlike insert and update, it does not check autocommit.
   */
  public static Integer deleteById(Integer id, Connection db) throws OrbException {
    try {
      String query = "delete from polls where polls_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {

      if (logger.isDebugEnabled()) {
        logger.debug("delete: " + query + " [" + id + "]");
      }

      st.setObject(1,id);

      st.execute();
      } finally {
        st.close();
      }


    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
    return id;
  }

  /**
   * Rejects a null id with OrbParameterError, then deletes by that id.
   */
  public static Integer delete(Poll obj, Connection db) throws OrbException {

    if(obj.getId() == null) {
      throw new OrbParameterError("id is null");
    }

    return deleteById(obj.getId(),db);
  }

  /**
   * A null obj returns null without touching the database.
   */
  public static Integer deleteNull(Poll obj, Connection db) throws OrbException {

    if(obj == null) {
      return null;
    }

    return delete(obj,db);
  }

  /**
   * Writes every column of obj to the row keyed by its id, then reloads that row into obj. The id
   * is bound both in the set list and in the where clause, so the key is rewritten to its own
   * value.
   */
  public static Integer update(Poll obj, Connection db) throws OrbException {

    if(obj.getId() == null) {
      throw new OrbParameterError("id is null");
    }

    try {

      if(db.getAutoCommit()) {
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      }

      String query = "update polls set polls_id= ?,rounds_id= ?,question= ?,selection_type= ?,type= ? where polls_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {

      if (logger.isDebugEnabled()) {
        logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getRoundId() + "," + obj.getQuestion() + "," + obj.getSelectionType() + "," + obj.getType() + "," + obj.getId() + "]");
      }


      st.setObject(1,obj.getId());
      st.setObject(2,obj.getRoundId());
      st.setString(3,obj.getQuestion());
      st.setObject(4,obj.getSelectionType());
      st.setObject(5,obj.getType());
      st.setObject(6,obj.getId());

      st.execute();
      } finally {
        st.close();
      }

      // If no row had that id, the re-read throws PollNotFoundException, so updating a missing
      // poll fails here rather than at execute.
      Poll newObj = BasePollQuery.get(obj.getId(),db);

      obj.setId(newObj.getId());
      obj.setRoundId(newObj.getRoundId());
      obj.setQuestion(newObj.getQuestion());
      obj.setSelectionType(newObj.getSelectionType());
      obj.setType(newObj.getType());


    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }

    return obj.getId();
  }

  /**
   * A null id routes to insert, which allocates a new id; any other id routes to update. The id
   * returned by that call is passed back.
   */
  public static Integer save(Poll obj, Connection db) throws OrbException {

    Integer id = obj.getId();
    try {
      if(id == null) {
        id = BasePollQuery.insert(obj,db);
      } else {
        id = BasePollQuery.update(obj,db);
      }
    }
    catch (OrbException e) {
      throw e;
    }
    return id;
  }


  /**
   * Throws OrbParameterError for a null id and PollNotFoundException when no row matches. The
   * nested finally blocks close the result set first and the statement second.
   */
  public static Poll get(Integer id, Connection db) throws OrbException {

    if(id == null) {
      throw new OrbParameterError("id is null");
    }

    try {
      String query = "select distinct t.polls_id, t.rounds_id, t.question, t.selection_type, t.type, 1 from polls t where t.polls_id = ?";


      if (logger.isDebugEnabled()) {
        logger.debug("get: " + query + " [" + id + "]");
      }

      PreparedStatement st = db.prepareStatement(query);
      try {
      st.setObject(1,id);

      ResultSet rs = st.executeQuery();
      try {

      if(rs.next()) {
        Poll obj = new Poll(rs);
        return obj;
      } else {
        throw new PollNotFoundException("Unable to find object " + (id));
      }
      } finally {
        rs.close();
      }
      } finally {
        st.close();
      }
    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }


  /**
   * Example: a where clause "t.rounds_id = 3", order by "t.question" with ORDER_DESC, and a row
   * limit of 1 produce "... from polls t  where t.rounds_id = 3 order by t.question DESC limit 1".
   * The statement is left open; callers reach it through rs.getStatement().
   */
  private static ResultSet getResults(PollQueryBuilder qb, Connection db) throws OrbException {
    try {
      String query = "select distinct t.polls_id, t.rounds_id, t.question, t.selection_type, t.type, 1 from polls t ";
      String fromClause = qb.getFromClause();
      // Extra tables are appended with a comma after "polls t", so any join conditions must come
      // in through the where clause.
      if (fromClause.length() > 0) query += "," + fromClause;      
      String whereClause = qb.getWhereClause();
      if (whereClause.length()> 0) query += " where " + whereClause;
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query += " order by " + orderByClause;
        Integer dir = qb.getOrderByDirection();
        // Any direction other than ORDER_DESC yields ASC.
        if (dir.equals(PollQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        } else {
          query += " ASC";
        }
      }
      Integer rowLimit = qb.getRowLimit();
      // limit and offset are appended as literal text, after the order-by part.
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

    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }

  }


  public static Poll get(PollQueryBuilder qb, Connection db) throws OrbException {
    // Sets a row limit of 1 on the caller's builder, and that limit stays set after this call
    // returns.
    qb.setRowLimit(1);
    ArrayList objs = getList(qb,db);
    if (objs.size() > 0) return (Poll) objs.get(0);
    throw new PollNotFoundException("no matching records");
  }

  public static ArrayList getList(PollQueryBuilder qb, Connection db) throws OrbException {

    ResultSet rs = getResults(qb,db);
    try {
      ArrayList list = new ArrayList();
      try {
      while(rs.next()) {
        Poll obj = new Poll(rs);
        list.add(obj);
      }
      } finally {
        // Closing the statement reached through the result set releases the statement that
        // getResults left open.
        rs.getStatement().close();
      }
      return list;
    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so it can be thrown from a static
   * initializer.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }



} // end class BasePollQuery
