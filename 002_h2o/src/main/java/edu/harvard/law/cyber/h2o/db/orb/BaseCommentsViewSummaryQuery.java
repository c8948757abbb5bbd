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

public abstract class BaseCommentsViewSummaryQuery {

  /**
   * Performs setup of the query and gets a result set.
   */
  private static ResultSet getResults(CommentsViewSummaryQueryBuilder qb, Connection db)
      throws OrbException {
    try {
      // tables, joins, and restrictions
      String query = "select " + "comments.users_id, " + "users.name, " + "users.first_name, "
          + "users.last_name, " + "users.real_name_visibility, " + "comments.topics_id, "
          + "comments.root_comments_id, " + "comments.parent_comments_id, "
          + "comments.comments_id, " + "comments.title, " + "comments.body, "
          + "comments.submitted_date, " + 1
          + " from comments, users                ";

      // get table list
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        query += "," + fromClause;
      }
      query += " where (comments.users_id = users.users_id)";
      // get where clause
      String whereClause = qb.getWhereClause();
      if (whereClause.length() > 0) {
        query += " and " + whereClause;
      }

      // orderby clause
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query += " order by " + orderByClause;
        // order by direction (asc or desc)
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(CommentsViewSummaryQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        } else {
          query += " ASC";
        }
      }

      // limit output to n rows, for large result sets
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        query += " limit " + rowLimit;
      }

      // start output after row n, for large result sets
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query += " offset " + rowOffset;
      }

      if (logger.isDebugEnabled()) {
        logger.debug("getResults: " + query);
      }

      // create statement and execute it
      PreparedStatement st = db.prepareStatement(query);
      try {
        return st.executeQuery();
      } catch (SQLException e) {
        try {
          st.close();
        } catch (SQLException ignored) {
        }
        throw e;
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Uses the query builder to perform a query and get a CommentsViewSummary object.
   */
  public static CommentsViewSummary get(CommentsViewSummaryQueryBuilder qb, Connection db)
      throws OrbException {

    // limit result set to a single row - uniqueness
    qb.setRowLimit(new Integer(1));

    // hand off to getList()
    ArrayList objs = getList(qb, db);

    // return the first object, if any was found
    if (objs.size() > 0) {
      return (CommentsViewSummary) objs.get(0);
    } else {
      throw new CommentsViewSummaryNotFoundException("no matching records");
    }
  }

  /**
   * Uses the query builder to perform a query and get a list of CommentsViewSummary
   * objects.
   */
  public static ArrayList getList(CommentsViewSummaryQueryBuilder qb, Connection db)
      throws OrbException {

    // perform query to get initial result set
    ResultSet rs = getResults(qb, db);

    try {
      // create arraylist of objects from result set
      ArrayList list = new ArrayList();
      while (rs.next()) {
        CommentsViewSummary obj = new CommentsViewSummary(rs);
        list.add(obj);
      }

      // return value
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      try {
        Statement st = rs.getStatement();
        try {
          rs.close();
        } finally {
          if (st != null) {
            st.close();
          }
        }
      } catch (SQLException e) {
        logger.warn("getList: close failed", e);
      }
    }
  }

  // class fields
  protected static Category logger = Category.getInstance(
      BaseCommentsViewSummaryQuery.commentsViewSummaryQueryClass == null
      ? (BaseCommentsViewSummaryQuery.commentsViewSummaryQueryClass =
          loadClass("edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQuery"))
      : BaseCommentsViewSummaryQuery.commentsViewSummaryQueryClass);

  static Class commentsViewSummaryQueryClass;


  /**
   * Loads a class by name; used to initialize the logger with the concrete subclass.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
