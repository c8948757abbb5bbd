/*
 * Runs the participant-count query. getResults starts from a fixed subquery that counts rows of
 * projects_users_participant_map for each project, adds the builder's where, order, limit and
 * offset parts, then prepares and executes the result. getList turns each row into a
 * ProjectParticipantCount and closes the result set and its statement, and get runs the same path
 * limited to one row. The builder has to be filled before either call.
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

/**
 * The base ProjectParticipantCountQuery class.<br><br>
 *
 */
public abstract class BaseProjectParticipantCountQuery  {

  /**
   * Static initializers run in source order, so the class field below is still null here and the
   * logger's class is looked up by name; if that class is absent, loading ends in
   * NoClassDefFoundError.
   */
  protected static Category logger = Category.getInstance(
    BaseProjectParticipantCountQuery.classProjectParticipantCountQuery == null 
      ? (classProjectParticipantCountQuery = classForName("edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantCountQuery")) 
      : BaseProjectParticipantCountQuery.classProjectParticipantCountQuery
  );

  static Class classProjectParticipantCountQuery;
 
  private static ResultSet getResults(
    ProjectParticipantCountQueryBuilder qb,
    Connection db
  ) throws OrbException
  {
    try {
      
      // The result alias and its pid and count columns are what the builder's restrictions and
      // orderings name, and where (1=1) lets each further condition be added with a leading and.
      String query = "select result.pid, result.count, 1 from  (select p.projects_id as pid, count(p.projects_id) as count from projects_users_participant_map p group by p.projects_id) result where (1=1)";
      
      String fromClause = qb.getFromClause();
      if (fromClause.length()>0) {
        query += ("," + fromClause);
      }

      String whereClause = qb.getWhereClause();
      if (whereClause.length()>0) {
        query += (" and " + whereClause);
      }
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length()>0) {
        query += (" order by " + orderByClause);
        Integer dir = qb.getOrderByDirection();
        // Any direction other than ORDER_DESC sorts ascending.
        if (dir.equals(ProjectParticipantCountQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        } else {
          query += " ASC";
        }
      }
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        query += (" limit " + rowLimit);
      }
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query += (" offset " + rowOffset);
      }

      if (logger.isDebugEnabled()) {
        logger.debug("getResults: " + query);
      }

      // On success the open statement goes to the caller along with its result set, and getList
      // closes both; if execution fails, the statement is closed here before the exception is
      // rethrown.
      PreparedStatement st = db.prepareStatement(query);

      try {
        ResultSet rs = st.executeQuery();
        return rs;
      } catch (SQLException e) {
        st.close();
        throw e;
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  // get single result
  public static ProjectParticipantCount get(
    ProjectParticipantCountQueryBuilder qb, 
    Connection db
  ) throws OrbException
  {
    // This sets the limit on the caller's builder, so a builder reused after get still carries a
    // limit of 1; an empty result ends in ProjectParticipantCountNotFoundException.
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb, db);
    if (objs.size()>0) {
      ProjectParticipantCount obj = (ProjectParticipantCount)objs.get(0);
      return obj;
    }
    throw new ProjectParticipantCountNotFoundException("no matching records");
  }

  // get result list
  public static ArrayList getList(ProjectParticipantCountQueryBuilder qb, Connection db)
    throws OrbException
  {
    ResultSet rs = getResults(qb, db);
    try {
      ArrayList list = new ArrayList();
      while (rs.next()) {
        ProjectParticipantCount obj = new ProjectParticipantCount(rs);
        list.add(obj);
      }
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      try {
        rs.close();
        rs.getStatement().close();
      } catch (SQLException e) {
        logger.warn("getList: close failed", e);
      }
    }
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
