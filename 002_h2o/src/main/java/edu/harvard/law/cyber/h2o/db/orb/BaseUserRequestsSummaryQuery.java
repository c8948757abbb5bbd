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
 * This class is used to retrieve aggregated information for the user's requests
 * from the database.
 */
public abstract class BaseUserRequestsSummaryQuery {

  /**
   * The logger is named after the concrete subclass UserRequestsSummaryQuery. Its class object is
   * looked up by name once and kept in userRequestsSummaryQueryClass. If that class cannot be
   * loaded, the NoClassDefFoundError from classForName aborts initialization of this class.
   */
  protected static Category logger = Category.getInstance(
    BaseUserRequestsSummaryQuery.userRequestsSummaryQueryClass == null
      ? (BaseUserRequestsSummaryQuery.userRequestsSummaryQueryClass =
        classForName("edu.harvard.law.cyber.h2o.db.orb.UserRequestsSummaryQuery"))
        : BaseUserRequestsSummaryQuery.userRequestsSummaryQueryClass);

//******** Public getters *********

  /**
   * Run the query described by the builder and return the raw result set
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the result set
   */
  private static ResultSet getResults(UserRequestsSummaryQueryBuilder qb, Connection db)
    throws OrbException {
    try {
      // The column order here is the order UserRequestsSummary(rs) receives them in. Adding,
      // dropping or moving a column shifts every later column for that constructor.
      String query = "select r.joiner_users_id, u.name, r.requests_id, r.last_updated, r.activity_projects_id, r.type, r.status, 1 from requests r, users u";
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        query = query + ","
        + fromClause;
      }
      query = query + " where (r.joiner_users_id = u.users_id)";
      String whereClause = qb.getWhereClause();
      // Builder restrictions are ANDed onto the fixed requests-to-users join condition, so they
      // can only narrow the join, never replace it.
      if (whereClause.length() > 0) {
        query = query + " and "
        + whereClause;
      }
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query = query + " order by "
        + orderByClause;
        // One direction applies after the whole order-by list. Any value other than ORDER_DESC
        // gives ASC.
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(UserRequestsSummaryQueryBuilder.ORDER_DESC)) {
          query = query + " DESC";
        } else {
          query = query + " ASC";
        }
      }
      // Limit is written before offset. For example, limit 10 offset 20 returns rows 21 through 30
      // of the ordered result.
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        query = query + " limit " + rowLimit;
      }
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query = query  + " offset " + rowOffset;
      }
      if (logger.isDebugEnabled()) {
        logger.debug("getResults: " + query);
      }
      PreparedStatement st = db.prepareStatement(query);
      try {
        return st.executeQuery();
      } catch (SQLException e) {
        st.close();
        throw e;
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Return a single UserRequestsSummary object
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the object
   */
  public static UserRequestsSummary get(UserRequestsSummaryQueryBuilder qb, Connection db) throws OrbException {
    // This overwrites any row limit already set on qb, and the limit of 1 stays on the builder
    // after the call.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb, db);
    if (objs.size() > 0) {
      return (UserRequestsSummary) objs.get(0);
    }
    // An empty result throws rather than returning null, so callers never get a null from get().
    throw new UserRequestsSummaryNotFoundException("no matching records");
  }

  /**
   * Return a list of UserRequestsSummary objects
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the list
   */
  public static ArrayList getList(UserRequestsSummaryQueryBuilder qb, Connection db) throws OrbException {
    ResultSet rs = getResults(qb, db);
    try {
      ArrayList list = new ArrayList();
      // One object per row, in query order. No matching rows gives an empty list, not an
      // exception.
      while (rs.next()) {
        UserRequestsSummary obj = new UserRequestsSummary(rs);
        list.add(obj);
      }
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      try {
        Statement st = rs.getStatement();
        rs.close();
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        logger.warn("getList: close failed", e);
      }
    }
  }

  /**
   * Cached class object and loader used for the logger lookup above.
   */
  static Class userRequestsSummaryQueryClass;
  /**
   * Turns the checked ClassNotFoundException into an Error so this can be called inside the static
   * logger initializer.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
