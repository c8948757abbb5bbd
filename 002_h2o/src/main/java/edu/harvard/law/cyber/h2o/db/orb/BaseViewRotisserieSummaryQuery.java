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
 * This class is used to retrieve rotisserie information from the database.
 */
public abstract class BaseViewRotisserieSummaryQuery {

  /**
   * The logger is named after the concrete subclass ViewRotisserieSummaryQuery, whose class object
   * is looked up once by name and cached. A failed lookup raises NoClassDefFoundError during class
   * initialization.
   */
  protected static Category logger = Category.getInstance(
    BaseViewRotisserieSummaryQuery.viewRotisserieSummaryQueryClass == null
      ? (BaseViewRotisserieSummaryQuery.viewRotisserieSummaryQueryClass =
        classForName("edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery"))
        : BaseViewRotisserieSummaryQuery.viewRotisserieSummaryQueryClass);

//******** Public getters *********

  /**
   * Run the query described by the builder and return the raw result set
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the result set
   */
  private static ResultSet getResults(ViewRotisserieSummaryQueryBuilder qb, Connection db)
    throws OrbException {
    try {
      // Each rotisserie is joined to its topic, project, project owner and first round
      // (round_order 0). A rotisserie without a round 0 row is left out. The current round is an
      // outer join, so a rotisserie without one still appears with null round columns. Column
      // order must match the ViewRotisserieSummary(rs) constructor.
      String query = "select rot.name, rot.rotisseries_id, rot.start_date, rot.use_ratings, rot.use_comments, rot.final_rating_routed, rot.final_rating_date, rot.completed, top.topics_id, top.name, top.start_date, proj.projects_id, proj.name, proj.start_date, usr.users_id, usr.name, rot.current_rounds_id, first_rnd.question, cur_rnd.due_date, cur_rnd.collect_date, cur_rnd.round_order, 1 from rotisseries rot left outer join rounds cur_rnd on rot.current_rounds_id = cur_rnd.rounds_id,          rounds first_rnd,          topics top,          projects proj,          users usr     where (rot.topics_id = top.topics_id        and top.projects_id = proj.projects_id        and proj.owner_users_id = usr.users_id        and rot.rotisseries_id = first_rnd.rotisseries_id        and first_rnd.round_order = 0)";
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        int wherePos = query.indexOf("     where (");
        query = query.substring(0, wherePos) + ","
        + fromClause + query.substring(wherePos);
      }
      String whereClause = qb.getWhereClause();
      // Builder restrictions are ANDed onto the fixed join conditions, so they can only narrow the
      // result.
      if (whereClause.length() > 0) {
        query = query + " and "
        + whereClause;
      }
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query = query + " order by "
        + orderByClause;
        // One direction applies after the whole order-by list. Anything other than ORDER_DESC
        // gives ASC.
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(ViewRotisserieSummaryQueryBuilder.ORDER_DESC)) {
          query = query + " DESC";
        } else {
          query = query + " ASC";
        }
      }
      // Limit comes before offset. For example, limit 5 offset 10 returns rows 11 through 15.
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
      return st.executeQuery();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Return a single ViewRotisserieSummary object
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the object
   */
  public static ViewRotisserieSummary get(ViewRotisserieSummaryQueryBuilder qb, Connection db) throws OrbException {
    // This overwrites any row limit on qb, and the limit of 1 remains set after the call.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb, db);
    if (objs.size() > 0) {
      return (ViewRotisserieSummary) objs.get(0);
    }
    // No match throws, so get() never returns null.
    throw new ViewRotisserieSummaryNotFoundException("no matching records");
  }

  /**
   * Return a list of ViewRotisserieSummary objects
   * @param qb describes the search criteria
   * @param db low-level database connection
   * @return the list
   */
  public static ArrayList getList(ViewRotisserieSummaryQueryBuilder qb, Connection db) throws OrbException {
    ResultSet rs = getResults(qb, db);
    try {
      ArrayList list = new ArrayList();
      // One object per row, in query order. No rows gives an empty list.
      while (rs.next()) {
        ViewRotisserieSummary obj = new ViewRotisserieSummary(rs);
        list.add(obj);
      }
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      try {
        rs.getStatement().close();
      } catch (SQLException e) {
        logger.warn("getList: " + e);
      }
    }
  }

  /**
   * Cached class object and loader used for the logger lookup above.
   */
  static Class viewRotisserieSummaryQueryClass;
  /**
   * Turns the checked ClassNotFoundException into an Error so the static logger initializer can
   * call it.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
