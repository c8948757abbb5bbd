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

/**
 * This base query class is intended to perform queries for a single
 * edu.harvard.law.cyber.h2o.db.orb.PostSummary object.
 * To
 * modify how the system interacts with the object, don't change this
 * class. Instead, change the
 * edu.harvard.law.cyber.h2o.db.orb.PostSummaryQuery class.
 */
public abstract class BasePostSummaryQuery {
  /**
   * Initialising the logger also caches the PostSummaryQuery class in postSummaryQueryClass. A
   * missing class makes class initialisation fail with NoClassDefFoundError.
   */
  protected static Category logger =
    Category.getInstance(BasePostSummaryQuery.postSummaryQueryClass == null ?
    (BasePostSummaryQuery.postSummaryQueryClass =
    loadClass("edu.harvard.law.cyber.h2o.db.orb.PostSummaryQuery")) :
    BasePostSummaryQuery.postSummaryQueryClass);


  //// ********* Query Methods ********* ////


  private static ResultSet getResults(PostSummaryQueryBuilder qb,
                                      Connection db) throws OrbException {
    try {
      // The join on rounds_id is always in the where clause, so builder conditions are joined to
      // it with "and". The column order here must match the order BasePostSummary reads them in.
      String query = "select p.posts_id, p.users_id, p.parent_posts_id, "+
        "p.rounds_id, p.title, p.body, p.submitted_date, p.rating, "+
        "p.self_rating, r.round_order, p.root_posts_id, r.rotisseries_id, "+
        "p.thread_rating_total, p.thread_count, 1 from posts p, rounds r";
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        query += ","+fromClause;
      }
      query += " where (p.rounds_id = r.rounds_id) ";
      String whereClause = qb.getWhereClause();
      if (whereClause.length() > 0) {
        query += " and "+whereClause;
      }
      // The direction is added once, after the whole order-by clause. Anything other than
      // ORDER_DESC sorts ascending, and the direction must not be null whenever an order-by clause
      // exists.
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query += " order by "+orderByClause;
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(PostSummaryQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        }
        else {
          query += " ASC";
        }
      }
      // The limit is added before the offset, and either one may be left out on its own.
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        query += " limit "+rowLimit;
      }
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query += " offset "+rowOffset;
      }
      if (logger.isDebugEnabled()) {
        logger.debug("getResults: "+query);
      }
      PreparedStatement st = db.prepareStatement(query);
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
   * Get a single matching PostSummary object based on the criteria
   * specified in the provided PostSummaryQueryBuilder.
   * @param qb The PostSummaryQueryBuilder object that
   * specifies what records should
   * be returned by the query
   * @param db A valid orb database connection object.
   * @return A PostSummary object based on the results of
   * this query.
   * @throws PostSummaryNotFoundException If the no object
   * can be found that matches the specified criteria
   */
  public static PostSummary get(PostSummaryQueryBuilder qb,
                           Connection db) throws OrbException {
    // This overwrites any row limit the caller set on qb, and the new limit stays on the builder
    // after the call.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb, db);
    if (objs.size() > 0) {
      return (PostSummary)objs.get(0);
    }
    else {
      throw new PostSummaryNotFoundException("no matching records");
    }
  }

  /**
   * Get an array list of PostSummary objects based on the
   * criteria specified in the provided
   * PostSummaryQueryBuilder.
   * @param qb The PostSummaryQueryBuilder object that
   * specifies what records should
   * be returned by the query
   * @param db A valid orb database connection object.
   * @return An array list of PostSummary objects based on
   * the results of this query.
   */
  public static ArrayList getList(PostSummaryQueryBuilder qb,
                             Connection db) throws OrbException {
    ResultSet rs = getResults(qb, db);
    try {
      ArrayList list = new ArrayList();
      // No rows gives an empty list, not an exception. Only get() treats an empty result as an
      // error.
      while (rs.next()) {
        PostSummary obj = new PostSummary(rs);
        list.add(obj);
      }
      return list;
    }
    catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
    finally {
      closeResults(rs);
    }
  }

  private static void closeResults(ResultSet rs) {
    try {
      Statement st = rs.getStatement();
      rs.close();
      if (st != null) {
        st.close();
      }
    }
    catch (SQLException e) {
      logger.warn("closeResults: "+e.getMessage());
    }
  }

  /**
   * This field must stay without an initialiser. The logger initialiser above assigns it first,
   * and an "= null" here would run afterwards and clear the cached class.
   */
  static Class postSummaryQueryClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
