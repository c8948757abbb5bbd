/*
 * Runs a fixed summary query over rotisseries, their rounds and their projects, narrowed and
 * sorted by a ProjectRoundsSummaryQueryBuilder, and turns each row into a ProjectRoundsSummary.
 * getResults builds the SQL text and executes it. getList walks the rows and then closes both the
 * result set and its statement. get reuses getList with a row limit of one.
 */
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

public abstract class BaseProjectRoundsSummaryQuery {

  protected static Category logger = Category.getInstance(ProjectRoundsSummaryQuery.class);


  // Private Methods
  private static ResultSet getResults(ProjectRoundsSummaryQueryBuilder qb, Connection db) throws OrbException {
    try {
    	// The inner query joins each rotisserie to every one of its rounds, so a rotisserie with
    	// three rounds yields three rows and count gives a round_count of 3; min picks a single
    	// value per group for columns outside the group by. A null current round becomes -1, and
    	// where (1=1) lets builder conditions always begin with and. The trailing constant 1 is
    	// not read by ProjectRoundsSummary.
    	String query = "select meta.pid, meta.rid, meta.round_count, (case when meta.current_round is null then -1 else meta.current_round end), meta.completed, meta.board_visibility, meta.rotisserie_visibility, meta.system_show, 1 from (select min(proj.projects_id) as pid, " +
    			"rot.rotisseries_id as rid, count(rot.rotisseries_id) as round_count, min(current_round.round_order) as current_round, rot.completed as completed, " +
    			"     min(proj.board_visibility) as board_visibility, " + 
    			"     min(proj.rotisserie_visibility) as rotisserie_visibility, " + 
    			"     proj.system_show as system_show " +
    			"from rotisseries rot" +
    			"     join topics top using (topics_id)" +
    			"     join projects proj on (top.projects_id = proj.projects_id)" +
    			"     join rounds all_rounds on (rot.rotisseries_id = all_rounds.rotisseries_id)" +
    			"     left outer join rounds current_round on (rot.current_rounds_id = current_round.rounds_id)" +
    			"    group by rot.rotisseries_id, rot.completed, proj.system_show) meta " +
    			"   where (1=1)";
      
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        query = query + "," + fromClause;
      }
  
      String whereClause = qb.getWhereClause();
      if (whereClause.length() > 0) {
        query = query + " and " + whereClause;
      }
  
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query = query + " order by " + orderByClause;
        // The direction is applied once, after the whole order by list; any value other than
        // ORDER_DESC sorts ascending.
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(ProjectRoundsSummaryQueryBuilder.ORDER_DESC)) {
          query = query + " DESC";
        } else {
          query = query + " ASC";
        }
      }

      Integer rowLimit = qb.getRowLimit();
      // limit and offset are added only when the builder has set them.
      if (rowLimit != null) {
        query = query + " limit " + rowLimit;
      }

      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query = query + " offset " + rowOffset;
      }

      if (logger.isDebugEnabled()) {
        logger.debug("getResults: " + query);
      }

      // On success the open statement travels with the result set to the caller, which must close
      // both; if execution fails, the statement is closed here before the error is rethrown.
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

  // Public methods
  public static ProjectRoundsSummary get(ProjectRoundsSummaryQueryBuilder qb, Connection db) throws OrbException {
    // limit the query to just one item
    qb.setRowLimit(new Integer(1));
    // The caller's builder now carries a row limit of 1, and it stays set after this returns; an
    // empty result raises ProjectRoundsSummaryNotFoundException rather than returning null.
    ArrayList objs = getList(qb, db);

    if (objs.size() > 0) {
      return (ProjectRoundsSummary)objs.get(0);
    } else {
      throw new ProjectRoundsSummaryNotFoundException("no matching records");
    }
  }

  public static ArrayList getList(ProjectRoundsSummaryQueryBuilder qb, Connection db) throws OrbException {
    ResultSet rs = getResults(qb, db);
    try {
      ArrayList list = new ArrayList();
      while (rs.next()) {
        // Each row becomes a summary through its ResultSet constructor, which reads the first
        // eight columns by position.
        ProjectRoundsSummary obj = new ProjectRoundsSummary(rs);
        list.add(obj);
      }
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      // This runs in finally on every path, including a failure while reading rows; a close
      // failure is only logged, so it never replaces the returned list or the original exception.
      try {
        Statement st = rs.getStatement();
        rs.close();
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        logger.warn("getList: failed to close statement", e);
      }
    }
  }
  
}
